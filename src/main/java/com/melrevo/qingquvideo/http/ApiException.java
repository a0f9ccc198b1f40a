package com.melrevo.qingquvideo.http;

/**
 * A response whose envelope code is not ok. Carries the server's code and message.
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    /**
     * The envelope code, e.g. -994 for a missing or bad token.
     */
    public int getResult() {
        return code;
    }
}
