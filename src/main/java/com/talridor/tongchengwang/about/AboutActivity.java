/*
 * Builds the about screen: fetches this package's version name and fills the version text view
 * from the version format string with the app name and that version.
 */
package com.talridor.tongchengwang.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.talridor.tongchengwang.R;
import com.talridor.tongchengwang.base.BaseActivity;

/**
 * 作用：关于页面，显示应用名称和版本
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        String versionName;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves the version blank rather than failing the screen.
            versionName = "";
        }
        TextView version = findViewById(R.id.version);
        version.setText(getString(R.string.version, getString(R.string.app_name), versionName));
    }
}
