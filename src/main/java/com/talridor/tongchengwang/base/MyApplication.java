/*
 * Starts the X5 web core when the process starts, and builds each API address from a configurable
 * host plus a fixed path per name.
 */
package com.talridor.tongchengwang.base;

import android.app.Application;

import com.talridor.tongchengwang.mainweb.x5app.X5App;

import java.util.Collections;
import java.util.Map;

/**
 * 作用：全局Application，启动时初始化X5内核，并给出各接口的地址
 */
public class MyApplication extends Application {
    // 接口名对应的路径
    private static final Map<String, String> API = Collections.singletonMap("UPLOADIMG", "Public/uploadimg");

    @Override
    public void onCreate() {
        super.onCreate();
        new X5App().initX5app(this);
    }

    /**
     * 接口地址：设置"settings"中的api_host（默认正式服务器）加上接口路径
     */
    public String getAPIUrl(String name) {
        // The stored host must end with "/" because the path is appended as is; without it the
        // host and "Public/uploadimg" would run together.
        String host = getSharedPreferences("settings", MODE_PRIVATE).getString("api_host", "https://adminapi.coursehub.example/");
        return host + API.get(name);
    }
}
