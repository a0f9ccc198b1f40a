package com.melrevo.qingquvideo.http;

import com.melrevo.qingquvideo.bean.ExtData;

/**
 * Pairs a parsed payload with its extData so the subscriber can pass both on.
 */
public class ResponseDataWrapper<T> {

    private T t;
    private ExtData extData;

    public ResponseDataWrapper(T t, ExtData extData) {
        this.t = t;
        this.extData = extData;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    public ExtData getExtData() {
        return extData;
    }

    public void setExtData(ExtData extData) {
        this.extData = extData;
    }
}
