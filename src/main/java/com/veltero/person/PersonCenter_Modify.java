/*
 * Lets the logged-in user edit their head picture, nickname, signature, birthday and hobbies,
 * starting from the cached user info held by LoginInfoManage. Nickname, signature and hobbies are
 * edited in child activities and come back through onActivityResult. The birthday is edited in a
 * date picker dialog, and a new picture arrives through LastPictureHandler. Saving goes through
 * amendImageHead, which uploads a new picture first and gets the resulting URL reflectively
 * through onReceivedUrl. upPersonInfo then sends every field and, on success, copies them into the
 * cached user info. Each edit sets mAlreadyModify, which makes finish ask whether to save before
 * leaving.
 */
package com.veltero.person;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.constant.HobbyConstant;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserBasicInfo;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MemoryBitmapOOM_Tool;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;
import com.veltero.utils.view.DialogHelper;
import com.upyun.UploadTask;

import java.io.File;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

/**
 * 个人中心->修改个人信息界面
 */
public class PersonCenter_Modify extends ChoosePictureDialogActivity implements View.OnClickListener{
	
	private ImageView mBackImg;					//后退按钮
	
	private TextView yongHuMingtv;				//用户名
	private Button mSaveBtn;					//保存按键
	
	//头像
	private RelativeLayout mHeaderBg;
	private ImageView mHeaderImg;
	/**
	 * Stays null until a picture is picked; amendImageHead treats null as keep the current head
	 * URL, otherwise it holds the compressed file path returned by compressBitmap.
	 */
	private String mHeaderPath;					//用户头像存放手机中的路径
	
	//用户昵称
	private RelativeLayout mNiChengBg;
	private TextView mNiChengTv;
	
	//个性签名
	private RelativeLayout mSignBg;
	private TextView mSignTv;
	
	//生日
	private RelativeLayout mBirthBg;
	private TextView mBirthTv;
	
	//爱好
	private RelativeLayout mHobbyBg;
	private TextView mHobbyTv;
	
	/**
	 * Read only to fill the screen in onCreate; saved values are written back through
	 * LoginInfoManage instead.
	 */
	private UserBasicInfo mBasicInfos;
	
	/**
	 * Request codes passed to startActivityForResult and matched in the onActivityResult switch.
	 */
	public static final int NickNameValue = 1;
	public static final int SignValue = 2;
	public static final int HobbyValue = 3;

	public float mScreenWidth;
	
	/**
	 * Set by every edit path and checked in finish to decide whether to prompt; starts false in
	 * onCreate.
	 */
	private boolean mAlreadyModify;
	
	//设置生日初始日期信息
	private int birthYear = 1950;
	private int birthMonth = 1;
	private int birthDay = 1;
	/**
	 * Comma-separated hobby numbers, sent unchanged as the interest parameter.
	 */
	private String mHobbyStr;
	private ImageLoader imageLoader;
	
	/**
	 * 初始化各组件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personcentermodify);

		//返回
		mBackImg = (ImageView) findViewById(R.id.personcenterleftoftitle);
		mSaveBtn = (Button) findViewById(R.id.personcenterrightofbettwen);
		
		yongHuMingtv = (TextView) findViewById(R.id.yhm_tv);

		//头像
		mHeaderBg = (RelativeLayout) findViewById(R.id.header_bg);
		mHeaderImg = (ImageView) findViewById(R.id.header_img);
		
		//用户昵称
		mNiChengBg = (RelativeLayout) findViewById(R.id.nichen_bg);
		mNiChengTv = (TextView) findViewById(R.id.nichen_tv);
		
		//个性签名
		mSignBg = (RelativeLayout) findViewById(R.id.sign_bg);
		mSignTv = (TextView) findViewById(R.id.sign_tv);
		
		//生日
		mBirthBg = (RelativeLayout) findViewById(R.id.birth_bg);
		mBirthTv = (TextView) findViewById(R.id.birth_tv);
		
		//爱好
		mHobbyBg = (RelativeLayout) findViewById(R.id.hobby_bg);
		mHobbyTv = (TextView) findViewById(R.id.hobby_tv);
		
		mAlreadyModify = false;
		
		choosePictureDialogInitView();
		
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		//初始化
		mBasicInfos = LoginInfoManage.getInstance().getUserInfo();
		
		// A stored year below 1950 is raised to 1950 to match the picker's minimum, e.g. 0 becomes
		// 1950; month and day are taken as stored.
		birthYear = mBasicInfos.getBithYear();
		//日期选择从1950年开始
		if(birthYear < 1950){
			birthYear = 1950;
		}
		birthMonth = mBasicInfos.getBithMonth();
		birthDay = mBasicInfos.getBithDay();
		mHobbyStr = mBasicInfos.getInterest();
		imageLoader = new ImageLoader("CIRCLE");
		mBasicInfos.getUserName();
		yongHuMingtv.setText(mBasicInfos.getUserName());
		// The stored URL goes through UrlSmall.thumbnail before loading; with no URL a placeholder
		// drawable is shown.
		if(!strIsEmpty(mBasicInfos.getHeadPicUrl()))
			imageLoader.DisplayImage(UrlSmall.thumbnail(mBasicInfos.getHeadPicUrl()), mHeaderImg);
		else
			mHeaderImg.setBackgroundResource(R.drawable.photographs_ic);
		if(!strIsEmpty(mBasicInfos.getNickName()))
			mNiChengTv.setText(mBasicInfos.getNickName());
		if(!strIsEmpty(mBasicInfos.getPersonalSign()))
			mSignTv.setText(mBasicInfos.getPersonalSign());
		// String.valueOf gives non-empty text for any value, so these checks pass and the month
		// and day label is always set.
		if(!strIsEmpty(String.valueOf(mBasicInfos.getBithYear())) && !strIsEmpty(String.valueOf(mBasicInfos.getBithMonth())) && !strIsEmpty(String.valueOf(mBasicInfos.getBithDay())))
			mBirthTv.setText(mBasicInfos.getBithMonth() + " 月 " + mBasicInfos.getBithDay() + " 日 ");
		
		//将爱好编号转换为文字显示
		if(!strIsEmpty(mHobbyStr)){
			String HobbyStr = "";
			// Each comma-separated token is parsed as an Integer (non-numeric text throws
			// NumberFormatException) and mapped to a name, names joined by tabs with none after
			// the last, e.g. "2,5" gives name(2) + "\t" + name(5).
			for(int index = 0; index < mHobbyStr.split(",").length; index++){
				if(index == mHobbyStr.split(",").length - 1)
					HobbyStr += HobbyConstant.getHobbyName(new Integer(mHobbyStr.split(",")[index]));
				else
					HobbyStr += HobbyConstant.getHobbyName(new Integer(mHobbyStr.split(",")[index])) + "\t";
			}
			mHobbyTv.setText(HobbyStr);
		}
		
		
		//初始化
		mBackImg.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		mHeaderBg.setOnClickListener(this);
		mHeaderImg.setOnClickListener(this);
		mNiChengBg.setOnClickListener(this);
		mNiChengTv.setOnClickListener(this);
		mSignBg.setOnClickListener(this);
		mSignTv.setOnClickListener(this);
		mBirthBg.setOnClickListener(this);
		mBirthTv.setOnClickListener(this);
		mHobbyBg.setOnClickListener(this);
		mHobbyTv.setOnClickListener(this);
	}
	
	/**
	 * 点击事件的处理
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		if(v == mBackImg){
			finish();
		}else if(v == mSaveBtn){
			// The save button and the save choice in finish share this path; a null mHeaderPath
			// skips the upload.
			amendImageHead(mHeaderPath);

		}else if(v == mHeaderBg || v == mHeaderImg){
			
			choosePictureDialogShow(getWindowManager().getDefaultDisplay().getWidth(), 2.0f, 3.0f);
			
		}else if(v == mNiChengBg || v == mNiChengTv){
			//修改用户昵称
			Intent intent = new Intent(PersonCenter_Modify.this, AmendNickNameActivity.class);
			// The current text is passed so the child screen can prefill it, and the edited value
			// is read back under the same key in onActivityResult.
			intent.putExtra("nickname", mNiChengTv.getText().toString().trim());
			startActivityForResult(intent, NickNameValue);
		}else if(v == mSignBg || v == mSignTv){
			Intent intent = new Intent(PersonCenter_Modify.this, AmendSignActivity.class);
			intent.putExtra("sign", mSignTv.getText().toString().trim());
			startActivityForResult(intent, SignValue);
		}else if(v == mBirthBg || v == mBirthTv){
			// The picker receives birthMonth - 1 and the callback adds 1 back, e.g. stored 3 opens
			// on picker month 2, and choosing picker month 3 stores 4.
			DatePickerDialog dialog = new DatePickerDialog(this,AlertDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    /* 用来取得目前时间 */
                    Calendar.getInstance();
                    birthYear = year;
                    birthMonth = month + 1;
                    birthDay = day;
                    mAlreadyModify = true;
                    mBirthTv.setText(birthMonth + "月" + birthDay + "日");
			}}, birthYear, birthMonth - 1, birthDay);
			dialog.setTitle("请选择出生日期:");
            // setMinDate and setMaxDate need API 11, so older devices get an unbounded picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
	            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  
	            Calendar c = Calendar.getInstance();  
	            try {  
	            	//可选日期范围：1950-1-1 至今天
	            	Date mindate = dateFormat.parse("1950-1-1");
	                // Today is rebuilt as year-month-day text with a 1-based month so both limits
	                // parse with one format; a parse failure is only logged and the dialog still
	                // opens.
	                Date maxdate = dateFormat.parse(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
	                dialog.getDatePicker().setMinDate(mindate.getTime());  
	                dialog.getDatePicker().setMaxDate(maxdate.getTime());  
	            } catch (ParseException e) {  
	                e.printStackTrace();  
	            }  
	        }
			dialog.show();  

		}else if(v == mHobbyBg || v == mHobbyTv){
			Intent intent = new Intent(PersonCenter_Modify.this, PersonHobbyActivity.class);
			intent.putExtra("hobby", mHobbyTv.getText().toString().trim());
			startActivityForResult(intent, HobbyValue);
		}
	}

	/**
	 * 在另外一个界面修改完之后跳转回来更新最新的数据
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A child that returns no Intent changes nothing; resultCode is not checked, so any
		// returned Intent is applied.
		if(data == null){
			return;
		}
		
		//根据不同的code对数据进行更新显示
		switch(requestCode){
		case NickNameValue:
			mNiChengTv.setText(data.getStringExtra("nickname"));
			mAlreadyModify = true;
			break;
		case SignValue:
			mSignTv.setText(data.getStringExtra("sign"));
			mAlreadyModify = true;
			break;
		// "".endsWith(x) is true only when x is empty, so this branch runs for any non-empty hobby
		// text; empty or missing hobbies clear both the stored string and the label.
		case HobbyValue:
			//若数据不为空进行更新
			if(data.getStringExtra("hobby") != null && !"".endsWith(data.getStringExtra("hobby"))){
				mHobbyStr = data.getStringExtra("hobby");
				String HB_str = "";
				for(int index = 0; index < mHobbyStr.split(",").length; index++){
					if(index == mHobbyStr.split(",").length - 1)
						HB_str += HobbyConstant.getHobbyName(new Integer(mHobbyStr.split(",")[index]));
					else
						HB_str += HobbyConstant.getHobbyName(new Integer(mHobbyStr.split(",")[index])) + "\t";
				}
				mHobbyTv.setText(HB_str);
			}else{
				//将初始数据置空,并将表面数值置空
				mHobbyStr = "";
				mHobbyTv.setText("");
			}
			mAlreadyModify = true;
			break;
		}
	}

	/**
	 * 如果用户有修改头像,就先更新图片,否则直接更新其他信息,有了图片之后再更新其他信息并且重新设置缓存
	 * @param imagePath
	 */
	private void amendImageHead(String imagePath) {
		// The progress dialog is shown first and cancelled on any exception, so a failure here
		// does not leave it on screen.
		try {
			//显示进度条
			dialogprogress.show();
			if(imagePath == null){
				//若图片路径为空,则直接更新其他信息
				upPersonInfo(LoginInfoManage.getInstance().getUserInfo().getHeadPicUrl());
			}else{
				try {
					//执行上传图片操作,结果通过onReceivedUrl回调
					Method urlcallback=PersonCenter_Modify.class.getMethod("onReceivedUrl",String.class,ImageView.class);
					UploadTask uploadTask = new UploadTask(this,imagePath,mHeaderImg,urlcallback);
					uploadTask.execute();
				} catch (Exception e) {
					dialogprogress.cancel();
				}
			}
		} catch (Exception e) {
			dialogprogress.cancel();
		}
	}
	
	/**
	 * 接口回调上传的结果
	 * @param strUrl
	 * @param imageHead
	 */
	public void onReceivedUrl(String strUrl,ImageView imageHead){
		dialogprogress.cancel();
		//若地址不为空,进行接下来的其他资料上传,若为空则提示网络出错
		if(!strIsEmpty(strUrl)){
			upPersonInfo(strUrl);
		}else{
			MyToast.showToast(getApplicationContext(),"亲，你的网络好像有点问题", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 接口判断是否为空
	 * @param str
	 * @return
	 */
	public static boolean strIsEmpty(String str) {
		if (str == null || "".equals(str)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 上传除图片之外个人资料的接口。
	 * 当用户仅更改资料且未更换图片时，url为原头像地址。
	 * 当用户更换图片并成功上传后，获得的strUrl即为图片路径。
	 * 当用户更换图片但上传图片失败时，不会提交其他资料，直接提示网络出错
	 * @param strUrl	上传或更换图片后服务器返回的地址
	 */
	private void upPersonInfo(final String strUrl){
		
		RequestParams params=new RequestParams();
		
		params.put("uid", LoginInfoManage.getInstance().getUid());
		// This is either the newly uploaded URL or the cached one, so the server always receives a
		// head URL alongside the other fields.
		params.put("headPicURL", strUrl);
		params.put("nickName", mNiChengTv.getText().toString());
		params.put("year", birthYear);
		params.put("month", birthMonth);
		params.put("day", birthDay);
		params.put("personalSign", mSignTv.getText().toString());
		params.put("interest", mHobbyStr);
		HttpUtil.get("https://api.example/User/UserUpdateInfo?",params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// The body is decoded with the platform default charset; a null result from
				// JsonOperate means it could not be parsed and is reported as a network problem.
				String responseString = new String(responseBody);
 			
				ResponseMessage message = JsonOperate.readValue(responseString,ResponseMessage.class);
				//解析数据
				if(message!=null)
				{
					// Status 1 means success: the cached user info gets the sent values so other
					// screens see them without reloading, result 1 is set, and super.finish skips
					// the save prompt in this class's finish.
					if(message.getStatus()==1)
					{
						//更改信息
						if(LoginInfoManage.getInstance().getUserInfo()!=null)
						{
							LoginInfoManage.getInstance().getUserInfo().setHeadPicUrl(strUrl);
							LoginInfoManage.getInstance().getUserInfo().setNickName(mNiChengTv.getText().toString());
							LoginInfoManage.getInstance().getUserInfo().setBithYear(birthYear);
							LoginInfoManage.getInstance().getUserInfo().setBithMonth(birthMonth);
							LoginInfoManage.getInstance().getUserInfo().setBithDay(birthDay);
							LoginInfoManage.getInstance().getUserInfo().setPersonalSign(mSignTv.getText().toString());
							LoginInfoManage.getInstance().getUserInfo().setInterest(mHobbyStr);
						}
						MyToast.showToast(getApplicationContext(), message.getMessage(), Toast.LENGTH_SHORT);
						PersonCenter_Modify.this.setResult(1);
						PersonCenter_Modify.super.finish();
					}
					else
					{
						// On any other status the server's message is shown and the screen stays
						// open so the user can retry.
						MyToast.showToast(getApplicationContext(), message.getMessage(), Toast.LENGTH_SHORT);
						dialogprogress.cancel();
					}	
				}
				else
				{
					MyToast.showToast(getApplicationContext(),"亲，你的网络好像有点问题", Toast.LENGTH_SHORT);
					dialogprogress.cancel();
				}	
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {	
				MyToast.showToast(getApplicationContext(),"亲，你的网络好像有点问题", Toast.LENGTH_SHORT);						
				dialogprogress.cancel();
			}
		});
	}

	/**
	 * 相机或者相册选择完图片之后判断并显示最终结果
	 */
	@Override
	public void LastPictureHandler(File mCapturePicturePath, Bitmap photo,
			boolean mXiangJiOrXiangCe) {
		// A null photo only shows a toast and leaves mHeaderPath as it was.
		if(photo != null){
			// A camera picture is compressed back onto its capture file, while an album picture is
			// written to personHeadFile.jpg in the app files directory, replacing any earlier one.
			if(mXiangJiOrXiangCe){		//代表是相机得到的图片
				//显示在头像上
				mHeaderImg.setImageBitmap(MySmallUtils.getRoundedCornerBitmap(photo));
				mHeaderPath = MemoryBitmapOOM_Tool.compressBitmap(PersonCenter_Modify.this, photo, mCapturePicturePath.getPath(), 120);
			}else{
				mHeaderImg.setImageBitmap(MySmallUtils.getRoundedCornerBitmap(photo));
				String purposeFilePath = getFilesDir().getAbsolutePath() + "/personHeadFile.jpg";
				mHeaderPath = MemoryBitmapOOM_Tool.compressBitmap(PersonCenter_Modify.this, photo, purposeFilePath, 120);
			}
			mAlreadyModify = true;
		}else{
			Toast.makeText(PersonCenter_Modify.this, "获取图片失败，请您重新操作", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void finish() {
		// Back and the back image both land here; the negative-button listener saves through
		// amendImageHead, while the positive-button listener leaves through super.finish without
		// saving.
		if(mAlreadyModify){
			DialogHelper.showDialog(this, -1, "提示：", "是否保存已做的修改？", "放弃", "保存", true, true, false, new DialogHelper.NegtiveButtonClickListener() {
				
				@Override
				public void negtiveButtonClicked() {
					amendImageHead(mHeaderPath);
				}
			}, new DialogHelper.PositiveButtonClickListener() {
				
				@Override
				public void positiveeButtonClicked(String callBackData) {
					PersonCenter_Modify.super.finish();
				}
			});
		}else{
			super.finish();
		}
	}
}
