/*
 * Shows a feedback screen whose text box gets a limit of 120 through setwordcountslimit. The back
 * button closes the screen, and the submit button shows a notice and closes it without sending the
 * text.
 */
package com.veltero.person;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;

public class FeedBackActivity extends Activity implements View.OnClickListener
{
	private ImageView mBackFlag;
	
	private TextView  mTiJiaoFlag;
	
	private WordCountsNotifyEditText editText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menusetingyjfk);
		
		mBackFlag = (ImageView) this.findViewById(R.id.menusetingyjfk_back);
		
		mTiJiaoFlag = (TextView) this.findViewById(R.id.menusetingyjfk_save);
		
		editText = (WordCountsNotifyEditText) this.findViewById(R.id.menusetingyjfk_edittext);
		editText.setwordcountslimit(120);
		
		mBackFlag.setOnClickListener(this);
		mTiJiaoFlag.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		// Both buttons share this activity as their listener, so the clicked view is matched by
		// identity.
		if(v == mBackFlag)
		{
			this.finish();
		}
		else if(v == mTiJiaoFlag)
		{
			Toast.makeText(FeedBackActivity.this, "提交功能未开发，敬请期待!", 
					Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}
}
