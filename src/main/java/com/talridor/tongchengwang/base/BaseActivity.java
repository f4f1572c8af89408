package com.talridor.tongchengwang.base;

import android.app.Activity;

/**
 * 作用：所有页面的基类
 */
public class BaseActivity extends Activity {
}
