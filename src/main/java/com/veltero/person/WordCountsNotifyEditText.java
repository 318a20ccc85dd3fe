/*
 * Wraps an EditText and a counter TextView in a LinearLayout and shows the current length over a
 * limit, such as 0/12. setwordcountslimit enforces the limit with a LengthFilter. A TextWatcher
 * updates the counter on each change and rolls back any edit whose text EditTextBool reports as
 * containing emoji.
 */
package com.veltero.person;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.veltero.R;
import com.veltero.utils.view.EditTextBool;

public class WordCountsNotifyEditText extends LinearLayout{

	private EditText mediText;
	private TextView mtextView;
	private LinearLayout linearLayout;
	Context context;
	/**
	 * Default limit applied by the constructor; setwordcountslimit replaces it.
	 */
	private int limitnum=12;//初始化可设范围内

	
	public WordCountsNotifyEditText(Context context) {
		// Delegates to the two-argument constructor; the context field is set only on this path.
		this(context, null);
		this.context=context;
	}

	public WordCountsNotifyEditText(final Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflates into this view, so the edit field and counter become its children.
		linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.wordcountsnotifyedittext, this, true);
		mediText = (EditText) linearLayout.findViewById(R.id.et_id);
		mtextView = (TextView) linearLayout.findViewById(R.id.tv_id);

		setwordcountslimit(limitnum);
	
		mediText.addTextChangedListener(new TextWatcher() {

			private String oldStr;
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 输入含表情时恢复为修改前的文本
				if (EditTextBool.isContainEmoji(context,s.toString())) {
					// beforeTextChanged saved the prior text in oldStr, so the emoji edit is
					// undone and the cursor moves to the end; this setText fires the watcher again
					// with the restored text.
					mediText.setText(oldStr);
					mediText.setSelection(mediText.getText().toString().length());
				}
				mtextView.setText(String.valueOf(mediText.length()) + "/" + limitnum);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				oldStr = mediText.getText().toString();
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}
	/**
	 * 在组件初始化的时候需要调用该方法
	 * @param limitnum 设置字数上线
	 */
	public void setwordcountslimit(int limitnum) {
		// Existing text is cleared first, so the counter reads 0 over the new limit, e.g. 0/20.
		mediText.setText("");
		this.limitnum = limitnum;
		mediText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.limitnum) });
		mediText.setSelection(mediText.length());
		mtextView.setText(String.valueOf(mediText.length()) + "/" + this.limitnum);
	}

	/**
	 * 获取该组件的EditText输入句柄
	 */
	public EditText getEditText(){
		return mediText;
	}

	/**
	 * Leading and trailing spaces are dropped; a null argument throws.
	 */
	public void settext(String str){
		mediText.setText(str.trim());
	}
	/**
	 * 
	 * @return 获取该组件的EditText的值
	 */
	public String gettext(){
		return mediText.getText().toString().trim();
	}
}
