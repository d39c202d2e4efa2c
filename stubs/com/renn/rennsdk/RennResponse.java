package com.renn.rennsdk;

/**
 * Stand-in for the Renren SDK's response, which no registry serves: the answer's body.
 */
public class RennResponse {
    public final String body;

    public RennResponse(String body) {
        this.body = body;
    }
}
