/*
 * Asks for a phone number, rejects a blank entry with a toast, stores the trimmed number under
 * "tel" in "userinfo", then reopens the main web page so it reloads with that number.
 */
package com.talridor.tongchengwang.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talridor.tongchengwang.R;
import com.talridor.tongchengwang.base.BaseActivity;
import com.talridor.tongchengwang.mainweb.x5app.X5WebViewActivity;

/**
 * 作用：绑定手机号，保存后重新打开主页面
 */
public class BindTelActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_tel);
        final EditText tel = findViewById(R.id.tel);
        findViewById(R.id.bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String telStr = tel.getText().toString().trim();
                if (TextUtils.isEmpty(telStr)) {
                    Toast.makeText(BindTelActivity.this, R.string.tel_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // commit, unlike apply, writes before returning, so the relaunched page's read
                // already sees the number.
                getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("tel", telStr).commit();
                // 主页面重新创建，onCreate中加载带tel的地址
                Intent intent = new Intent(getApplicationContext(), X5WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing keeps this screen off the back stack, so back from the reloaded page
                // does not return here.
                finish();
            }
        });
    }
}
