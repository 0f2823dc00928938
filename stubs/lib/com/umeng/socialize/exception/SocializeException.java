package com.umeng.socialize.exception;

/**
 * Stand-in for Umeng social's error type (the share and sign-in SDK is not rebuilt here).
 */
public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
