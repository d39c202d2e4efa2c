package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the old WeChat SDK's send request, which no registry serves.
 */
public class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        /** 0 a chat, 1 the timeline (moments). */
        public int scene;

        @Override
        public int getType() {
            return 2;
        }
    }
}
