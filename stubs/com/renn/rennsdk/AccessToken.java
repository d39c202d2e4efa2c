package com.renn.rennsdk;

/**
 * Stand-in for the Renren SDK's token, which no registry serves. expiresIn is in seconds.
 */
public class AccessToken {
    public String accessToken;
    public long expiresIn;
}
