/*
 * Runs a WeChat sign-in as soon as it opens, with no layout of its own. On success it stores the
 * returned openid and unionid in "userinfo" and finishes with RESULT_OK; on error or cancel it
 * only finishes, so the caller gets the default canceled result.
 */
package com.talridor.tongchengwang.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talridor.tongchengwang.base.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 作用：微信登录，保存openid和unionid后返回RESULT_OK
 */
public class WechatActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
                // commit writes before the result is set, so the caller can read both ids as soon
                // as it sees RESULT_OK.
                getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                        .putString("openid", data.get("openid"))
                        .putString("unionid", data.get("unionid"))
                        .commit();
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                finish();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                finish();
            }
        });
    }
}
