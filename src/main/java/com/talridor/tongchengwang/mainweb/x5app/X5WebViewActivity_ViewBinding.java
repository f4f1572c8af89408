/*
 * ButterKnife view binding for X5WebViewActivity. A constructor finds R.id.webview under the given
 * view, or under the window's decor view by default, and stores it in target.webView. unbind
 * clears both references.
 */
package com.talridor.tongchengwang.mainweb.x5app;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talridor.tongchengwang.R;

public class X5WebViewActivity_ViewBinding implements Unbinder {
    private X5WebViewActivity target;

    public X5WebViewActivity_ViewBinding(X5WebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public X5WebViewActivity_ViewBinding(X5WebViewActivity target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", X5WebView.class);
    }

    @Override
    public void unbind() {
        X5WebViewActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
    }
}
