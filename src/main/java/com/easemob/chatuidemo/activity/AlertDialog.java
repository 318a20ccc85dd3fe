/*
 * Dialog-styled activity set up by intent extras: msg replaces the message text, titleIsCancel
 * hides the title, and editTextShow shows an input box and a cancel button. Tapping ok returns
 * RESULT_OK with the input text under "edittext". Cancel finishes without setting a result, so the
 * caller gets RESULT_CANCELED.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.veltero.R;

/**
 * 对话框样式的界面：显示 msg；editTextShow 时带输入框和取消按钮，titleIsCancel 时不显示标题。
 * 点确定返回 RESULT_OK，extra edittext 为输入的内容
 */
public class AlertDialog extends Activity {

	private TextView textTitle;
	private EditText editText;
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);

		textTitle = (TextView) findViewById(R.id.title);
		TextView textMessage = (TextView) findViewById(R.id.alert_message);
		editText = (EditText) findViewById(R.id.edit);
		btnCancel = (Button) findViewById(R.id.btn_cancel);

		String msg = getIntent().getStringExtra("msg");
		if (msg != null) {
			textMessage.setText(msg);
		}
		if (getIntent().getBooleanExtra("titleIsCancel", false)) {
			textTitle.setVisibility(View.GONE);
		}
		// 要输入内容时才可以取消
		if (getIntent().getBooleanExtra("editTextShow", false)) {
			editText.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
		}
	}

	/** 确定 */
	public void ok(View view) {
		// The text is returned even when the input box stayed hidden; it is then whatever that
		// hidden field holds.
		setResult(RESULT_OK, new Intent().putExtra("edittext", editText.getText().toString()));
		finish();
	}

	/** 取消 */
	public void cancel(View view) {
		finish();
	}
}
