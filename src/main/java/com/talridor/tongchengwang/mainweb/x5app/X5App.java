/*
 * Starts the Tencent X5 web core for a given Context and lets it download over mobile data as well
 * as Wi-Fi. The view-ready callback logs whether the core loaded, and the core-ready callback does
 * nothing.
 */
package com.talridor.tongchengwang.mainweb.x5app;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

/**
 * 作用：初始化X5内核
 */
public class X5App {
    public void initX5app(Context context){
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {
                //X5内核初始化完成的回调，为true表示x5内核加载成功
                Log.d("app"," 内核加载 "+b);
            }
        });
    }
}
