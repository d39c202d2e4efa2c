package com.tencent.android.tpush;

import java.util.HashMap;

/**
 * Stand-in for the push SDK's local notification: what it shows and the screen it opens.
 */
public class XGLocalMessage {
    public String title;
    public String content;
    public HashMap<String, Object> customContent;
    public String activity;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomContent(HashMap<String, Object> customContent) {
        this.customContent = customContent;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }
}
