package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the old WeChat SDK's app message object, which no registry serves.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
