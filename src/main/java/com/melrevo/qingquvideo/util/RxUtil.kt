package com.melrevo.qingquvideo.util

import com.melrevo.qingquvideo.http.CoreResponse
import com.melrevo.qingquvideo.http.ResponseDataWrapper
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Unwraps each envelope into a [ResponseDataWrapper] of its data and extData, subscribes on the
 * io scheduler and delivers on the main thread. Envelopes with a bad code never get here: the
 * response converter turns them into an ApiException.
 *
 * The data is passed through as it is: for endpoints whose data is absent (often the String
 * ones) the wrapper holds null, so onNext still fires.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Observable<CoreResponse<T>>.schedulersAndHandleResult(): Observable<ResponseDataWrapper<T & Any>> {
    return map { response: CoreResponse<T> ->
        ResponseDataWrapper<T>(response.data, response.extData) as ResponseDataWrapper<T & Any>
    }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
