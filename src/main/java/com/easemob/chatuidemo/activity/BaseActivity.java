/*
 * Base activity that gives chat screens a back handler, which finishes the current screen.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.view.View;

/**
 * 聊天相关界面的基类
 */
public class BaseActivity extends Activity {

	/**
	 * 标题栏返回按钮
	 */
	public void back(View view) {
		finish();
	}
}
