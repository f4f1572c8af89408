/*
 * A web view on the X5 core that turns on JavaScript as soon as it is inflated from layout.
 */
package com.talridor.tongchengwang.mainweb.x5app;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 作用：X5内核的WebView，页面通过"android"调用原生方法，所以开启JavaScript
 */
public class X5WebView extends WebView {
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        getSettings().setJavaScriptEnabled(true);
    }
}
