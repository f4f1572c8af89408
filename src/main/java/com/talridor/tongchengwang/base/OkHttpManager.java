/*
 * Posts forms through one shared OkHttp client and hands every outcome back on the main thread.
 * postAsyncHttp enqueues the call on OkHttp's threads; both of its callbacks funnel into deliver,
 * which posts to a main-looper handler, so ReqCallBack code may touch views.
 */
package com.talridor.tongchengwang.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 作用：OkHttp网络请求的封装，全局一个实例，结果回到主线程
 */
public class OkHttpManager {
    private static OkHttpManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Creates the single instance on first use; synchronized so two threads asking first get the
     * same object.
     */
    public static synchronized OkHttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    /**
     * 异步POST表单
     */
    public <T> void postAsyncHttp(String url, Map<String, String> params, final ReqCallBack<T> callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, null, "请求失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status is checked; a non-2xx code becomes a failure
                // carrying the code, e.g. 500 gives "服务器错误：500".
                String result = response.body().string();
                deliver(callBack, response.isSuccessful() ? result : null, "服务器错误：" + response.code());
            }
        });
    }

    // 成功时result不为null
    private <T> void deliver(final ReqCallBack<T> callBack, final String result, final String errorMsg) {
        handler.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (result != null) {
                    // The result is always a String, so callers must use String for T or this cast
                    // fails in their callback.
                    callBack.onReqSuccess((T) result);
                } else {
                    callBack.onReqFailed(errorMsg);
                }
            }
        });
    }
}
