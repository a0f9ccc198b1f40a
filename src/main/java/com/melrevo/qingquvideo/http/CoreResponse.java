package com.melrevo.qingquvideo.http;

import com.melrevo.qingquvideo.bean.ExtData;

/**
 * The response envelope: {"code":0,"msg":"ok","data":...,"extData":{}}. Code 0 means ok.
 */
public class CoreResponse<T> {

    private int code;
    private String msg;
    private T data;
    private ExtData extData;

    public boolean isOk() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public ExtData getExtData() {
        return extData;
    }
}
