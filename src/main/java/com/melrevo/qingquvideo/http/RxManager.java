/*
 * Collects RxJava subscriptions in one CompositeSubscription so that they can be cancelled
 * together or one by one.
 */
package com.melrevo.qingquvideo.http;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RxManager {

    //管理observables 和  subscribers
    private Map<String, Observable<?>> mObservables = new HashMap<>();
    private CompositeSubscription mCompositeSubscription;

    public RxManager() {
        mCompositeSubscription = new CompositeSubscription();
    }

    /**
     * 添加到准备队列
     */
    public void add(Subscription s) {
        mCompositeSubscription.add(s);
    }

    /**
     * 取消这个请求
     */
    public void remove(Subscription s) {
        mCompositeSubscription.remove(s);
    }

    /**
     * 取消所有请求
     */
    public void clear() {
        // unsubscribe ends the composite for good: any subscription added afterwards is
        // unsubscribed at once, so reset is the call to use when the manager must stay usable.
        mCompositeSubscription.unsubscribe();
    }

    /**
     * 重置
     */
    public void reset() {
        // clear unsubscribes the current members but leaves the composite open for later add
        // calls.
        mCompositeSubscription.clear();
    }

    public void haveRequesting() {
        mCompositeSubscription.hasSubscriptions();
    }

}
