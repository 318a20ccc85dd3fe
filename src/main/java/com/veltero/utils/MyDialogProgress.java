/*
 * Progress dialog without text, using the caller's theme; touches outside it do not dismiss it.
 */
package com.veltero.utils;

import android.app.Dialog;
import android.content.Context;

import com.example.veltero.R;

/**
 * 不带文字的进度框
 */
public class MyDialogProgress extends Dialog {

	public MyDialogProgress(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.my_progressbar);
		setCanceledOnTouchOutside(false);
	}
}
