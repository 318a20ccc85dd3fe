/*
 * Base activity that creates two shared dialogs in onCreate and hides the soft keyboard when a
 * press lands outside the focused text field. Subclasses must call super.onCreate before using
 * loadingDialog or dialogprogress, since both are null until then.
 */
package com.veltero.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.example.veltero.R;

/**
 * 应用界面的基类：点击输入框以外的地方时收起软键盘，并准备好加载框和进度框
 */
public class HideKeyboardActivity extends Activity {

	public LoadingDialog loadingDialog;		//带文字的加载框
	public Dialog dialogprogress;		//不带文字的进度框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new LoadingDialog(this);
		dialogprogress = new MyDialogProgress(this, R.style.MyDialog);
		dialogprogress.setCancelable(false); // 后退键失效
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the initial press is checked, so a drag that starts inside the field does not hide
		// the keyboard when it moves out.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View focus = getCurrentFocus();
			// When focus is on anything but a text field, nothing is hidden.
			if (focus instanceof EditText) {
				Rect rect = new Rect();
				focus.getGlobalVisibleRect(rect);
				// 点在输入框外面就收起软键盘
				if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}
			}
		}
		// The event is always passed on, so the touched view still receives it after the keyboard
		// is hidden.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 标题栏返回按钮
	 */
	public void back(View v) {
		// The View parameter lets a layout name this method as its click handler.
		finish();
	}
}
