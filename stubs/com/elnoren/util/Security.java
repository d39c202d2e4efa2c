package com.elnoren.util;

/**
 * Stand-in for the reader engine's native certificate code (JNI), which is not built here. It makes
 * no auth code, so no certificate checks as valid.
 */
public class Security {

    /** The auth code of a certificate's fields; the stand-in has none. */
    public String MakeAuthCodeV2(String fields) {
        return null;
    }

    /** Decodes a borrow-machine code with its key; the stand-in decodes nothing. */
    public String Decode(String code, String key, int mode) {
        return null;
    }
}
