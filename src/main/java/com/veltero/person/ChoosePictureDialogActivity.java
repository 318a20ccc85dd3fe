/*
 * Lets a subclass get a picture from the gallery or the camera through a three-button dialog,
 * sends it through the system crop screen, and hands the cropped bitmap to the abstract
 * LastPictureHandler. choosePictureDialogInitView must run before choosePictureDialogShow or
 * setDialogWidth, because both use the dialog it builds. Between the first result and the crop
 * result, mCapturePicturePath holds the chosen or captured file and mXiangJiOrXiangCe holds its
 * source. Both fields therefore carry state across two onActivityResult calls.
 */
package com.veltero.person;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.veltero.R;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.MemoryAllMsgTool;

import java.io.File;

public abstract class ChoosePictureDialogActivity extends HideKeyboardActivity
{
	private Dialog mHeaderDialog;
	/**
	 * These codes let onActivityResult tell capture, gallery and crop results apart. A subclass
	 * that starts other activities for a result needs different codes, or its results are handled
	 * here as picture steps.
	 */
	public static final int REQUEST_CODE_IMAGE_CAPTURE = 0x1000;
	
	public static final int REQUEST_CODE_IMAGE_SELECTE = 0x2000;
	
	public static final int REQUEST_CODE_IMAGE_CROP = 0x3000;
	
	private TextView mHeaderDialogStartPictureLibrary;
	private TextView mHeaderDialogStartCamera;
	private TextView mHeaderDialogQuXiao;
	
	//目前已经存在的图片文件的位置初值为null
	//拍照图片或相册选择之后获得图片路径，拍照路径通过临时文件的方式
	//相册选择通过Uri获得路径
	private File mCapturePicturePath;
	
	//如果是相机为true，否则为false
	
	private boolean mXiangJiOrXiangCe;
	
	/*
	 * 创建选择图片方式的对话框，用于客户点击头像选择方式
	 */
	public void choosePictureDialogInitView()
	{
		mHeaderDialog = new Dialog(this, R.style.headerDialogTheme);
		mHeaderDialog.setTitle("请选择获取图片的方式:");
		mHeaderDialog.setContentView(R.layout.picturechoosedialog);
		mHeaderDialog.setCanceledOnTouchOutside(true);
		
		mHeaderDialogStartPictureLibrary = (TextView)
				mHeaderDialog.findViewById(R.id.congtukuzhongxuanze);
		
		mHeaderDialogStartPictureLibrary.setOnClickListener(
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// The dialog is dismissed before the picker starts, so it is gone when the
						// user comes back.
						mHeaderDialog.dismiss();
						
						//相册
						Intent it_photo = new Intent(Intent.ACTION_PICK, null);
						it_photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			    		
						//获得图片之后的返回时按编号的方式返回
			    		startActivityForResult(it_photo, REQUEST_CODE_IMAGE_SELECTE);
					}
					
				});
		mHeaderDialogStartCamera = (TextView) mHeaderDialog.findViewById(R.id.qidongxiangji);
		mHeaderDialogStartCamera.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mHeaderDialog.dismiss();
				
				//文件夹不存在则创建
				File fileBag = new File(MemoryAllMsgTool.
						getStoragePath(ChoosePictureDialogActivity.this)
						+ "/yundongpai");
				
				if(!fileBag.exists())
				{
					fileBag.mkdirs();
				}
				// The camera always writes to the same temp.png, so each capture overwrites the
				// last one. This same File is passed on to the crop step and then to
				// LastPictureHandler.
				mCapturePicturePath = new File(MemoryAllMsgTool.
						getStoragePath(ChoosePictureDialogActivity.this)
						+ "/yundongpai/temp.png");
				
			    Intent it_camera = new Intent("android.media.action.IMAGE_CAPTURE");

			    //保存照片的Uri
			    it_camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCapturePicturePath));
			    
			    //获得图片之后的返回时按编号的方式返回
			    startActivityForResult(it_camera, REQUEST_CODE_IMAGE_CAPTURE);
			}
		});
		
		mHeaderDialogQuXiao = (TextView) mHeaderDialog.findViewById(R.id.quxiao);
		
		mHeaderDialogQuXiao.setOnClickListener(
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mHeaderDialog.dismiss();
					}
					
				});
		
	}
	/*
	 * 函数作用:显示选择图片方式的dialog并设置宽度
	 * 函数使用范围总结:点击事件的时候
	 */
	public void choosePictureDialogShow(float screenWidth,float fenzi,float fenmu)
	{
		mHeaderDialog.show();
		// setDialogWidth runs after show(), so it changes the window of the dialog that is already
		// on screen.
		setDialogWidth(screenWidth,fenzi,fenmu);
	}
	/*
	 * 函数作用:设置dialog宽度为屏幕宽度的fenzi/fenmu
	 */
	public void setDialogWidth(float screenWidth,float fenzi,float fenmu)
	{
		WindowManager.LayoutParams params = mHeaderDialog.getWindow().getAttributes();
		// With screenWidth 1080, fenzi 4 and fenmu 5, the width is (1080 / 5) * 4 = 864 pixels.
		// Any fraction is dropped by the int cast.
		params.width = (int)((screenWidth / fenmu) * fenzi);
		mHeaderDialog.getWindow().setAttributes(params);
	}
	
	/*
	 * 函数作用:获得图片之后按请求编号分别处理
	 * 拍照图片和从相册选择的图片先进入剪切，剪切完成后回调LastPictureHandler
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try
		{
			// Any exception below, such as a gallery result whose data is null, is caught and
			// printed, and LastPictureHandler is then not called.
			super.onActivityResult(requestCode, resultCode, data);
			
			if(resultCode != RESULT_CANCELED)
			{
				//选择图片或照相...完成之后resultCode = -1
				if(resultCode == RESULT_OK)
				{
					//照相返回
					if(requestCode == REQUEST_CODE_IMAGE_CAPTURE)
					{
						// This is null when no capture was started from the dialog in this
						// instance, so a stray capture result is ignored.
						if(mCapturePicturePath != null)
						{
							mXiangJiOrXiangCe = true;
							//把文件转成Uri
							startPhotoZoomm(Uri.fromFile(mCapturePicturePath));
						}
					}
		    		//选择图片返回
					else if(requestCode == REQUEST_CODE_IMAGE_SELECTE)
					{
						mXiangJiOrXiangCe = false;
						//从Uri获得路径
						mCapturePicturePath = new File(data.getData().getPath());
						startPhotoZoomm(data.getData());
					}
					else if(requestCode == REQUEST_CODE_IMAGE_CROP)
					{
						// 拿到剪切数据    
					    if (data != null) 
					    {    
					    	 // 获得图片    
						 	Bundle extras = data.getExtras();    
						 	if (extras != null) 
						 	{    
						 		// The crop intent asked for return-data, so the cropped bitmap
						 		// comes back inline in the "data" extra.
						 		Bitmap photo = extras.getParcelable("data");    
						 		//没有得到剪切图片时传空文件
						 		if(photo == null)
						 		{
						 			// When no bitmap comes back, the stored path is replaced by an
						 			// empty File, so LastPictureHandler gets an empty path and a
						 			// null bitmap.
						 			mCapturePicturePath = new File("");
									LastPictureHandler(mCapturePicturePath, null,mXiangJiOrXiangCe);
						 		}
						 		else
						 		{
									LastPictureHandler(mCapturePicturePath, photo,mXiangJiOrXiangCe);
						 		}
						 	}    
					    }    
					}
				}
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	/*
	 * 函数作用:跳转到系统剪切界面进行照片的剪切
	 * 拍照图片和相册图片都使用这个剪切函数
	 */
	public void startPhotoZoomm(Uri uri) {
		// Asks for a square 1:1 crop scaled to 300 by 300 pixels and returned as a bitmap in the
		// result rather than as a file. The result arrives under REQUEST_CODE_IMAGE_CROP.
		Intent intent = new Intent("com.android.camera.action.CROP");    
		intent.setDataAndType(uri, "image/*");    
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪    
		intent.putExtra("crop", "true");    
		intent.putExtra("crop", "true");    
		// aspectX aspectY 是宽高的比例    
		intent.putExtra("aspectX", 1);    
		intent.putExtra("aspectY", 1);    
		// outputX outputY 是裁剪图片宽高  
		intent.putExtra("outputX", 300);    
		intent.putExtra("outputY", 300);    
		intent.putExtra("return-data", true);    
		startActivityForResult(intent, REQUEST_CODE_IMAGE_CROP);   
	}
	
	/*
	 * 函数作用:最后获得图片的操作
	 * 函数使用范围总结:选择图片或拍照之后在onActivityResult方法中回调使用
	 */
    public  abstract void LastPictureHandler
	(File mCapturePicturePath,Bitmap smallPhoto,boolean useXiangjiOrxiangce);
}
