/*
 * Dialog with a text label for loading messages. Touches outside do not close it, but the back key
 * still can, since it is not made uncancelable here.
 */
package com.veltero.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.example.veltero.R;

/**
 * 带文字的加载框
 */
public class LoadingDialog extends Dialog {

	private TextView textContent;

	public LoadingDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		setContentView(R.layout.dialog_progresss);
		setCanceledOnTouchOutside(false);
		textContent = (TextView) findViewById(R.id.tv_loaing);
	}

	/**
	 * 设置显示的文字
	 */
	public void setContent(String content) {
		// Can be called before or after the dialog is shown, since the label is looked up in the
		// constructor.
		textContent.setText(content);
	}
}
