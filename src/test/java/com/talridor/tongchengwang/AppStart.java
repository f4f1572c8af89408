package com.talridor.tongchengwang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as its Android host: `mvn -q test -Dtest=AppStart`. Saves
 * -Dtel, -Dopenid, -Dunionid in "userinfo", launches the manifest's launcher activity as Android
 * does and prints the address its page loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor userinfo = app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
        for (String key : new String[]{"tel", "openid", "unionid"}) {
            if (System.getProperty(key) != null) {
                userinfo.putString(key, System.getProperty(key));
            }
        }
        userinfo.commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        com.tencent.smtt.sdk.WebView page = activity.findViewById(R.id.webview);
        System.out.println(shadowOf((WebView) page.getView()).getLastLoadedUrl());
    }
}
