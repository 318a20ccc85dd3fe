/*
 * Shows another user's profile. The uid arrives as a string extra, and the profile is requested
 * through CommManagerPerson with a reflected handle to onUserInfoResult. A successful reply fills
 * the views and stores the user in userInfo. init binds the views and attaches one shared click
 * listener, which routes the avatar, send-message and title buttons to the image pager, the chat
 * screen or FriendInfoMoreActivity. userInfo is the state shared between the reply and the clicks,
 * and uid is shared between onCreate and the clicks.
 */
package com.veltero.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.adapter.ContactAdapter;
import com.example.veltero.R;
import com.veltero.business.CommManagerPerson;
import com.veltero.constant.HobbyConstant;
import com.veltero.entity.GetMemberInfoAck;
import com.veltero.entity.UserBasicInfo;
import com.veltero.utils.DateUtil;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;
import com.veltero.venuesphoto.ImagePagerActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class FriendInfoActivity extends HideKeyboardActivity
{
	
	private ContactAdapter adapter;
	private UserBasicInfo userInfo=null;
	/**
	 * -1 means no uid extra was given. In that case no request is made and a toast is shown, but
	 * the chat and more buttons still pass -1 on.
	 */
	private int uid=-1;
    private Button send_message;
	private	TextView righttoftitle;
	 private ImageView personcenter_header;
	 //3个TextView
	 private TextView personcenter_name,personcenter_sign,personcenter_sexage;
	 private TextView textSignature;
	 private TextView textBrith;
	  private TextView textHobby;
	 private LinearLayout personcenter_sexbg;
	 private ImageView personcenter_sex;
	 ImageLoader imageLoader = new ImageLoader("CIRCLE");
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_info_activity);
		
	   GridView  gv = (GridView) findViewById(R.id.personcenter_gridview);
	   gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
		    public void onItemClick(AdapterView<?> parent_grid, View v, int position, long id) {  		        
	     }  
		}); 
	   
	     // The extra must be a decimal integer string, e.g. "42" gives uid 42; an absent extra
	     // leaves uid at -1.
	     if (getIntent().getStringExtra("uid") != null)
			uid=  Integer.valueOf(getIntent().getStringExtra("uid"));
	     
	     // Runs after setContentView, since findViewById needs the inflated layout, and before the
	     // request is sent.
	     init();
		
		if (uid==-1)
		{
			MyToast.showToast(getApplicationContext(), "没有该用户信息", Toast.LENGTH_SHORT);
		}
		else
		{
			try {
		    Class friendInfoClass = Class.forName("com.veltero.person.FriendInfoActivity");
			// getMethod finds only public methods by exact name and parameter type, so
			// onUserInfoResult must stay public and take a GetMemberInfoAck; if the lookup throws,
			// the catch is taken and no request is sent.
			Method method = friendInfoClass.getMethod("onUserInfoResult", GetMemberInfoAck.class);
				CommManagerPerson.getInstance().GetUserInfo(uid, this, method);
			}catch (Exception e) {
			}
		}

	}
	
	/**
	 * Reply handler for the profile request. Status 1 with a user stores it and fills the views;
	 * status 1 with no user, or a null ack, does nothing; any other status shows a failure toast.
	 */
	public void onUserInfoResult(GetMemberInfoAck basicInfoAck)
	{
		if(basicInfoAck!=null)
		{
			if(basicInfoAck.getStatus()==1)
			{
				if(basicInfoAck.getUserInfo()!=null)
				{
					userInfo=basicInfoAck.getUserInfo();
					paddingFriendsData(userInfo);
				}
			}
			else
				MyToast.showToast(getApplicationContext(), "获取用户信息失败！",Toast.LENGTH_SHORT);
		}
	}
	/**
	 * The listener field is initialised at construction, before onCreate runs, so it is non-null
	 * when attached here.
	 */
	private void init() {
		textHobby = (TextView) findViewById(R.id.textHobby);
	 personcenter_name= (TextView) findViewById(R.id.personcenter_name);
	 personcenter_sign= (TextView) findViewById(R.id.personcenter_sign);
	 textSignature = (TextView) findViewById(R.id.textSignature);
	 textBrith = (TextView) findViewById(R.id.textBrith);
	 send_message=(Button) findViewById(R.id.send_message);
	 personcenter_sexage= (TextView) findViewById(R.id.personcenter_sexage);
	 righttoftitle=(TextView) findViewById(R.id.righttoftitle);
	 //个人头像
	 personcenter_header= (ImageView) findViewById(R.id.personcenter_header);
	 personcenter_sex= (ImageView) findViewById(R.id.personcenter_sex);
	 personcenter_sexbg = (LinearLayout) findViewById(R.id.personcenter_sexbg);
	 personcenter_header.setOnClickListener(listener);
	 send_message.setOnClickListener(listener);
	 righttoftitle.setOnClickListener(listener);
	}
	
	private void paddingFriendsData(UserBasicInfo user) {
		user.getPersonType();
		
		personcenter_sign.setText(user.getPersonalSign());
		personcenter_name.setText(user.getNickName());
		textSignature.setText(user.getPersonalSign());
		// Only month and day are shown, e.g. month 5 and day 12 give "5月12日"; the year is used
		// only for the age below.
		textBrith.setText(user.getBithMonth()+"月"+user.getBithDay()+"日");
		
		personcenter_sexage.setText(DateUtil.ggetAge(user.getBithYear(), user.getBithMonth(), user.getBithDay()));
		imageLoader.DisplayImage(UrlSmall.thumbnail(user.getHeadPicUrl()), personcenter_header);
		
		// Interest is a comma-separated list of integer hobby ids, each mapped to a name followed
		// by two spaces: "3,7" becomes name(3) + "  " + name(7) + "  ". A null or empty value is
		// set on the view unchanged.
		String hoppy=user.getInterest();
		if (hoppy!=null&&!hoppy.equals(""))
		{
			String[] hoppys= hoppy.split(",");
			if(hoppys!=null&&hoppys.length>0)
			{
				hoppy="";
				for (int i = 0; i < hoppys.length; i++) 
				{
					hoppy+=HobbyConstant.getHobbyName(Integer.valueOf(hoppys[i]))+"  ";
				}
			}
		}
		textHobby.setText(hoppy);
		// Sex 0 picks the woman icons; every other value picks the man icons.
		if(user.getSex()==0){
			personcenter_sex.setBackgroundResource(R.drawable.woman_ic);
			personcenter_sexbg.setBackgroundResource(R.drawable.woman_ic_bg);
		}
		else{
			personcenter_sex.setBackgroundResource(R.drawable.man_ic);
			personcenter_sexbg.setBackgroundResource(R.drawable.man_ic_bg);
		}
		
	}

	/**
	 * The avatar needs userInfo, which stays null until a successful reply arrives, so it does
	 * nothing before then; the message and more buttons only need the uid from the extra.
	 */
	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.personcenter_header:
				if (userInfo == null)
					break;
				ArrayList<String> list = new ArrayList<String>();
					list.clear();
					list.add(userInfo.getHeadPicUrl());
					imageBrower(0, list);
                 break;
			case R.id.send_message:
			{
			    // Chat takes the uid as a string under "userId"; CLEAR_TOP reuses an existing
			    // ChatActivity in the task by closing the activities above it.
			    Intent intent =new Intent(FriendInfoActivity.this,ChatActivity.class).putExtra("userId", String.valueOf(uid));
		           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			   startActivity(intent);
			}
				                 break;
			case R.id.righttoftitle:
			{
				 
				Intent intent = new Intent();
				intent.setClass(FriendInfoActivity.this,
					FriendInfoMoreActivity.class);
				// Sent as an int, because FriendInfoMoreActivity reads this key with getIntExtra
				// and falls back to -1.
				intent.putExtra("username", uid);
				startActivity(intent);
		
			}
				 break;
			}
		}
	};
	/**
	 * Opens the image pager on urls starting at index position. position must be a valid index
	 * into urls.
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
}
