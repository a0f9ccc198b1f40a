/*
 * Mutable holder that pairs a response's payload with its ExtData, which
 * BaseResponseSubscriber.onNext hands to its two responseOnNext callbacks.
 */
package com.melrevo.qingquvideo.http;

import com.melrevo.qingquvideo.bean.ExtData;

public class ResponseDataWrapper<T> {

    private T data;
    private ExtData extData;

    public ResponseDataWrapper(T data, ExtData extData) {
        this.data = data;
        this.extData = extData;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ExtData getExtData() {
        return extData;
    }

    public void setExtData(ExtData extData) {
        this.extData = extData;
    }
}
