/*
 * Maps each CoreResponse to a ResponseDataWrapper holding its data and extData. The subscription
 * runs on the IO scheduler and results are delivered on the Android main thread.
 */
package com.melrevo.qingquvideo.util

import com.melrevo.qingquvideo.http.CoreResponse
import com.melrevo.qingquvideo.http.ResponseDataWrapper
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

fun <T> Observable<CoreResponse<T>>.schedulersAndHandleResult(): Observable<ResponseDataWrapper<T & Any>> {
    return map { ResponseDataWrapper<T & Any>(it.data, it.extData) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
