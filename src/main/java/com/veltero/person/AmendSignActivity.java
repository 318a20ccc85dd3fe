/*
 * Edits the user's signature in a WordCountsNotifyEditText limited to 85 through
 * setwordcountslimit and prefilled from the "sign" extra, then returns the text with result code 2
 * on save. Without loaded user info, the screen only shows a toast and leaves the save button
 * unwired.
 */
package com.veltero.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.veltero.business.LoginInfoManage;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.MyToast;

/**
 * @ClassName AmendSignActivity
 * @Description 修改签名activity
 */
public class AmendSignActivity extends HideKeyboardActivity
{
	private TextView textTitle;
	private WordCountsNotifyEditText editSign;
	private Button btnSave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_amend_sign_activity);
		textTitle = (TextView) findViewById(R.id.textTitle);
		editSign = (WordCountsNotifyEditText) findViewById(R.id.edit_sign);
		editSign.setwordcountslimit(85);
		String str = getIntent().getStringExtra("sign");
		// A null or empty extra leaves the field as the layout set it up.
		if (str != null && !str.equals(""))
		{
			editSign.settext(str);
		}
		// Runs whether or not text was prefilled, placing the cursor after any existing text.
		editSign.getEditText().setSelection(editSign.gettext().toString().length());
		btnSave = (Button) findViewById(R.id.btn_save);

		if (LoginInfoManage.getInstance().getUserInfo() == null)
		{

			MyToast.showToast(getApplicationContext(), "你还未登陆", Toast.LENGTH_SHORT);

		}
		
		else
		{
			
			textTitle.setText("修改签名");
			btnSave.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.putExtra("sign", editSign
							.gettext());
					AmendSignActivity.this.setResult(2, intent);
					AmendSignActivity.this.finish();
				}
			});

		}
	}


}
