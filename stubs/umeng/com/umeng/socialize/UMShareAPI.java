/*
 * Takes a WeChat account in a plain dialog and derives openid and unionid as name-based UUIDs of
 * the key plus the account, where Umeng's SDK signs in through WeChat; a blank account reports an
 * error.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Umeng's share SDK (not served). WeChat's sign-in cannot be had here: a plain dialog
 * takes the WeChat account, and the openid and unionid are computed from it.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final EditText account = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle("WeChat")
                .setView(account)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        if (name.isEmpty()) {
                            listener.onError(platform, 0, new IllegalArgumentException("no account"));
                            return;
                        }
                        Map<String, String> data = new HashMap<>();
                        for (String id : new String[]{"openid", "unionid"}) {
                            data.put(id, UUID.nameUUIDFromBytes((id + name).getBytes()).toString());
                        }
                        listener.onComplete(platform, 0, data);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel(platform, 0);
                    }
                })
                .show();
    }
}
