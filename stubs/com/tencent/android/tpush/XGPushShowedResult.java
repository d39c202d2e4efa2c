package com.tencent.android.tpush;

/**
 * Stand-in for the push SDK's report that a notification was shown.
 */
public class XGPushShowedResult {
    /**
     * Holds only title, content and custom content; the SDK's class also carries a message id
     * (getMsgId).
     */
    private final String title;
    private final String content;
    private final String customContent;

    public XGPushShowedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
