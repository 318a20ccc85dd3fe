/*
 * Lets a logged-in user edit a nickname passed in through the "nickname" intent extra, and returns
 * the edited text to the caller with result code 1. Input is capped at 10 characters, and any
 * change that EditTextBool.isContainEmoji flags is rolled back to the text held before the edit.
 * When no user info is loaded, the screen only shows a toast and wires no listeners.
 */
package com.veltero.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.veltero.business.LoginInfoManage;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.MyToast;
import com.veltero.utils.view.EditTextBool;

/**
 * @ClassName AmendNickNameActivity
 * @Description 修改昵称activity
 */
public class AmendNickNameActivity extends HideKeyboardActivity
{
	private TextView textTitle;
	private EditText editNickName;
	private Button btnSave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_amend_nickname_activity);
		textTitle = (TextView) findViewById(R.id.textTitle);
		editNickName = (EditText) findViewById(R.id.edit_nickname);
		btnSave = (Button) findViewById(R.id.btn_save);

		if (LoginInfoManage.getInstance().getUserInfo() == null)
		{

			MyToast.showToast(getApplicationContext(), "你还未登陆", Toast.LENGTH_SHORT);

		}
		
		else
		{
			
			textTitle.setText("修改昵称");
			editNickName.setText(getIntent().getStringExtra("nickname"));
			// Puts the cursor after the prefilled text.
			editNickName.setSelection(editNickName.getText().toString().length());
			editNickName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			editNickName.addTextChangedListener(new TextWatcher() 
			{  
				// Snapshot taken in beforeTextChanged so that onTextChanged can restore the last
				// accepted text.
				private String oldStr;
				
				@Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) 
				{
					if (EditTextBool.isContainEmoji(AmendNickNameActivity.this.getBaseContext(), s.toString())) 
					{
						editNickName.setText(oldStr);  
						// Moves the cursor back to the end so that typing continues after the
						// restored text.
						editNickName.setSelection(editNickName.getText().toString().length());  
					}  
				}
				@Override  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{
					oldStr = editNickName.getText().toString();  
                 
				}
				@Override  
            public void afterTextChanged(Editable s) 
				{  
                 
				}   
			});  
			
			btnSave.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.putExtra("nickname", editNickName
							.getText().toString());
					// Result code 1 sets this reply apart from the signature screen's 2 and the
					// phone and password screens' 3.
					AmendNickNameActivity.this.setResult(1, intent);
					AmendNickNameActivity.this.finish();
				}
			});

		}
	}

}
