package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's response, which no registry serves: WeChat's answer code.
 */
public class BaseResp {
    /**
     * Only two of the WeChat SDK's codes are defined here.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String transaction;
}
