/*
 * The server's response envelope: a code, a message, the payload and extra data. Only code 0
 * counts as ok.
 */
package com.melrevo.qingquvideo.http;

import com.melrevo.qingquvideo.bean.ExtData;

public class CoreResponse<T> {

    private int code;
    private String msg;
    public T data;
    public ExtData extData;

    public boolean isOk() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
