package com.melrevo.qingquvideo.util

import com.melrevo.qingquvideo.http.CoreResponse
import com.melrevo.qingquvideo.http.ResponseDataWrapper
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@Suppress("UNCHECKED_CAST")
fun <T> Observable<CoreResponse<T>>.schedulersAndHandleResult(): Observable<ResponseDataWrapper<T & Any>> {
    return map { ResponseDataWrapper<T>(it.data, it.extData) as ResponseDataWrapper<T & Any> }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
