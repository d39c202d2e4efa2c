package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's request base, which no registry serves.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
