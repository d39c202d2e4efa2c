package com.renn.rennsdk.exception;

/**
 * Stand-in for the Renren SDK's exception, which no registry serves.
 */
public class RennException extends Exception {
    public RennException(String message) {
        super(message);
    }
}
