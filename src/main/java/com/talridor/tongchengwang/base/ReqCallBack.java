/*
 * Receives the outcome of one request: the body, or an error message.
 */
package com.talridor.tongchengwang.base;

/**
 * 作用：网络请求的回调，在主线程调用
 */
public interface ReqCallBack<T> {
    void onReqSuccess(T result);

    void onReqFailed(String errorMsg);
}
