package com.melrevo.qingquvideo.http;

/** An envelope whose code is not ok (-994: missing or bad token). */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getResult() {
        return code;
    }
}
