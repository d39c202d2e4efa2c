package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's result: one JSON piece of the dictation.
 */
public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
