/*
 * Fragment for a nearby tab that requests cover data for the user's stored location and fills a
 * coach card, an activity card and a picture carousel from the reply. It also routes taps to other
 * screens. onActivityCreated binds the views, disables both cards and calls getData. The
 * asynchronous reply sets coverInfo and calls padding, which enables each card only when its data
 * is present; when roll pictures exist, padding builds flipper pages with matching indicator dots
 * and starts AutoFlip. AutoFlip messages and fling gestures both move the carousel through
 * showNextView and showPreviousView, which keep currentImg and the highlighted dot in step until
 * onDestroy stops the thread.
 */
package com.veltero.tab;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.entity.GetCoverInfo;
import com.veltero.entity.GetCoverInfoAck;
import com.veltero.login.SLoginActivity;
import com.veltero.nearby.NearbyActivityActivity;
import com.veltero.nearby.NearbyCoachActivity;
import com.veltero.nearby.NearbyCoachInfoActivity;
import com.veltero.nearby.NearbyPeopleActivity;
import com.veltero.nearby.NearbyVenuesActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;
import com.veltero.venuesInfo.VenuesActivityInfoActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class NearbyActivity extends Fragment implements View.OnClickListener,GestureDetector.OnGestureListener{
	private LinearLayout linearNearPeople,linearNearVenue;
	private RelativeLayout relativeNearCoach,relativeNearActivity,relativeNearGroup;
	private TextView textTitle;
	private TextView textCoachName,textCoachSignature,textCoachType,textCoachDistance;
	private TextView textActivityName,textActivityTime,textActivityJoined;
	private TextView textGroupName,textGroupVenue,textGroupNotice;
	private ImageView imageCoachHead,imageCoachSex,imageActivityIcon,imageGroupIcon;
	/**
	 * Set only by a status 1 reply and null until then; the two cards stay disabled while it lacks
	 * their data, so onClick never reads it empty.
	 */
	private GetCoverInfo  coverInfo=null;
	public GestureDetector gestureDetector = null;
	public ViewFlipper viewFlipper = null;
	private LinearLayout linearLayout;
	private LinearLayout linearActivityShow,linearCoachShow,linearGroupShow;
	/**
	 * Message code shared by AutoFlip, which sends it, and handler, which reacts to it.
	 */
	private int SHOW_NEXT =1;
	/**
	 * Loop flag for AutoFlip, cleared by onDestroy or by an interrupt during its sleep.
	 */
	private boolean isRun = true;
	/**
	 * Index of both the shown flipper page and the highlighted dot; it wraps within 0 to
	 * imgviewList.size()-1.
	 */
	private int currentImg=0;
	private String[] scrollviewImg=null;
	private ArrayList<Bitmap> listBitmap=new ArrayList<Bitmap>();
	/**
	 * The "CIRCLE" loader fills the card thumbnails, and the "NORMAL" loader below fills the
	 * carousel pages.
	 */
	private ImageLoader imageLoader=new ImageLoader("CIRCLE");
	private ImageLoader normalImageLoader=new ImageLoader("NORMAL");
	/**
	 * Indicator dots, one per carousel page; while this is null, showNextView and showPreviousView
	 * do nothing.
	 */
	List<ImageView> imgviewList;
	/**
	 * Two fixed decimals, for example 1.234 gives "1.23".
	 */
	DecimalFormat df2=new DecimalFormat("##0.00"); 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_nearby_activity, container, false);
	}
	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When restoring with isConflict set, nothing is bound or fetched, so every view field
		// stays null.
		if (savedInstanceState != null&& savedInstanceState.getBoolean("isConflict", false))
			return;
		textTitle = (TextView) getView().findViewById(R.id.textTitle);
		textTitle.setText("附近");
		linearNearPeople = (LinearLayout) getView().findViewById(
				R.id.linear_people);
		linearNearVenue = (LinearLayout) getView().findViewById(
				R.id.linear_venue);
		relativeNearCoach = (RelativeLayout) getView().findViewById(
				R.id.relative_coach);
		relativeNearActivity = (RelativeLayout) getView().findViewById(
				R.id.relative_activity);
		linearActivityShow=(LinearLayout)getView().findViewById(R.id.linear_activity_show);
		linearCoachShow=(LinearLayout)getView().findViewById(R.id.linear_coach_show);
		
		imageActivityIcon =(ImageView)getView().findViewById(R.id.image_activity_icon);
		imageCoachHead=(ImageView)getView().findViewById(R.id.image_coach_head);
		imageCoachSex =(ImageView)getView().findViewById(R.id.image_sex);
		
		textActivityName =(TextView)getView().findViewById(R.id.text_activity_name);
		textCoachName =(TextView)getView().findViewById(R.id.text_coach_name);
		textActivityTime =(TextView)getView().findViewById(R.id.text_activity_time);
		textActivityJoined =(TextView)getView().findViewById(R.id.text_activity_joined);
		textCoachSignature =(TextView)getView().findViewById(R.id.text_coach_signature);
		textCoachType =(TextView)getView().findViewById(R.id.text_coach_type);
		textCoachDistance =(TextView)getView().findViewById(R.id.text_coach_distance);
		linearNearPeople.setOnClickListener(this);
		linearNearVenue.setOnClickListener(this);
		relativeNearCoach.setOnClickListener(this);
		relativeNearActivity.setOnClickListener(this);
		linearActivityShow.setOnClickListener(this);
		linearCoachShow.setOnClickListener(this);
		linearLayout = (LinearLayout)getView().findViewById(R.id.linearLayout);
		// An alpha of 100 out of 255 makes the dot strip's background partly see-through.
		linearLayout.getBackground().setAlpha(100);
		viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
		// Both cards start disabled so a tap can't reach coverInfo before padding has confirmed
		// that the card has data.
		linearActivityShow.setEnabled(false);
		linearCoachShow.setEnabled(false);
		getData();
		gestureDetector = new GestureDetector(this);
	}
	private void getData(){
		// Both coordinates must be stored; if either one is missing, both fall back to the
		// defaults below.
		String latitude=SLoginActivity.sp.getString("latitude", null);
		String longitude=SLoginActivity.sp.getString("longitude", null);
		Double Latitude=30.65;
		Double Longitude=104.1 ;
		if(latitude!=null && longitude !=null)
		{	
			// A stored value that isn't a number makes new Double throw a NumberFormatException
			// here.
			Latitude=new Double(latitude);
		 	Longitude=new Double(longitude);
		}
		RequestParams params=new RequestParams();
		params.put("longitude", Longitude);
		params.put("latitude", Latitude);
		
		HttpUtil.get("https://app.fitapp.example/User/GetCoverInfo?", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// 页面已离开（Fragment已分离）时不再显示
				if(getActivity()==null)
					return;
				// Decodes the body with the platform default charset before the JSON is parsed.
				String info=new String(responseBody);
				GetCoverInfoAck ack =JsonOperate.readValue(info, GetCoverInfoAck.class);
				// When readValue gives null, or the status is neither 0 nor 1, no toast appears
				// and nothing is updated.
				if(ack!=null)
				{
					if(ack.getStatus()==1)
					{
						// A status 1 reply with no cover info makes padding() show the same
						// failure toast as status 0.
						coverInfo = ack.getCoverInfo()==null?null:ack.getCoverInfo();
						padding();
					}
					if(ack.getStatus()==0)
						MyToast.showToast(getActivity(),"获取附近信息失败",Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				if(getActivity()==null)
					return;
				// A transport or HTTP failure shows the shared request-failed toast.
				MyToast.showToast(getActivity(),R.string.request_failed_toast,Toast.LENGTH_SHORT);
				
			}
			
		});
		
	}
	@SuppressLint("NewApi")
	private void padding(){
		if (coverInfo != null) {
			// For example, a start of March 5 and an end of March 12 show as "03.05-03.12".
			SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
			if(coverInfo.getActivityInfo()!=null){//如果附近活动不为空
				imageLoader.DisplayImage(UrlSmall.thumbnail(coverInfo.getActivityInfo().getActivityPicUrl()), imageActivityIcon);
				textActivityName.setText(coverInfo.getActivityInfo().getActivityName());
				String strTimeS=sdf.format(new Date(coverInfo.getActivityInfo().getStartTime().getTime()));
				String strTimeE=sdf.format(new Date(coverInfo.getActivityInfo().getEndTime().getTime()));
				textActivityTime.setText(strTimeS+"-"+strTimeE);
				textActivityJoined.setText(coverInfo.getActivityInfo().getJoinUserNum()+"人已参加");
				linearActivityShow.setEnabled(true);
			}else{//无活动
				// Placeholder text; the card is also disabled, so tapping it does nothing.
				textActivityName.setText("无");
				textActivityTime.setText("01.01-02.02");
				textActivityJoined.setText("0人已参加");
				linearActivityShow.setEnabled(false);
			}
			//教练
			if(coverInfo.getCoachInfo()!=null){
				imageLoader.DisplayImage(UrlSmall.thumbnail(coverInfo.getCoachInfo().getHeadPicUrl()),imageCoachHead);
				// A sex of 0 shows the woman icon and any other value shows the man icon.
				if(coverInfo.getCoachInfo().getSex() == 0)  
					imageCoachSex.setImageResource(R.drawable.woman_ic2);
				else
					imageCoachSex.setImageResource(R.drawable.man_ic2);
				textCoachName.setText(coverInfo.getCoachInfo().getNickName());
				// The distance is divided by 1000 before formatting, so 2500 shows as "2.50km".
				textCoachDistance.setText(df2.format(coverInfo.getCoachInfo().getDistance()/1000.0)+"km");
				textCoachSignature.setText(coverInfo.getCoachInfo().getPersonalSign());
				textCoachType.setText(coverInfo.getCoachInfo().getSubject());
				linearCoachShow.setEnabled(true);
			}else{//无教练
				textCoachName.setText("无");
				textCoachDistance.setText("0.0km");
				textCoachSignature.setText("无");
				textCoachType.setText("无");
				linearCoachShow.setEnabled(false);
			}
		
			if(coverInfo.getCoverRollPicture()!=null){//轮播图
				
				// Comma-separated picture URLs; for example "a,b,c" gives three flipper pages here
				// and three dots below.
				scrollviewImg=coverInfo.getCoverRollPicture().split(",");
				for(int i=0;i<scrollviewImg.length;i++){
					ImageView iv = new ImageView(getActivity());
					normalImageLoader.DisplayImage(scrollviewImg[i], iv);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					viewFlipper.addView(iv, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
				}
				imgviewList=new ArrayList<ImageView>();
				// The dot list must be the same length as the flipper pages, because currentImg
				// indexes both in step.
				for (int i= 0; i< scrollviewImg.length; i++) {
					ImageView iv = new ImageView(getActivity());
					// Only the dot at currentImg, which is 0 on the first build, gets the
					// highlighted point1 image.
					if(i==currentImg)
						iv.setImageResource(R.drawable.point1);
					else
						iv.setImageResource(R.drawable.point);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					// Each dot is 20 by 20 pixels with a 4 pixel margin on every side.
					android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20); 
					lp.setMargins(4, 4, 4, 4); 
					iv.setLayoutParams(lp);
					linearLayout.addView(iv);//在布局中显示图片
					linearLayout.setBackgroundColor(android.R.color.transparent);
					// This later call sets the strip's final background from R.color.transparent.
					linearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
					imgviewList.add(iv);
				}
				// From here on, a page change is posted every 5 seconds.
				AutoFlip.start();
			}
		}else
			MyToast.showToast(getActivity(),"获取附近信息失败",Toast.LENGTH_SHORT);
	}
	/**
	 * Posts SHOW_NEXT every 5 seconds until isRun is cleared or the thread is interrupted (onDestroy
	 * does both); the view is only touched on the handler's thread.
	 */
	Thread AutoFlip=new Thread(){
		public void run() {
			while(isRun){
				try {
					Thread.sleep(5000);
					Message msg = new Message();
					msg.what = SHOW_NEXT;  
			        handler.sendMessage(msg);  
				} catch (InterruptedException e) {
					// An interrupt while sleeping ends the loop at once instead of after the next
					// 5 second wait.
					isRun = false;
					e.printStackTrace();
				}
			}
		};
	};
	/**
	 * Created without a looper argument, so it runs handleMessage on the looper of the thread that
	 * constructs the fragment, and showNextView touches views only there.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==SHOW_NEXT)
				showNextView();
		};
	};
	public void showNextView() {
		// Drops the message when the fragment is detached or the carousel hasn't been built yet.
		if(getActivity()!=null&& imgviewList!=null){
			// The old dot is unhighlighted before currentImg moves, so exactly one dot stays lit.
			imgviewList.get(currentImg).setImageResource(R.drawable.point);
			Animation lInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in);
			Animation lOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out);
	 
			viewFlipper.setInAnimation(lInAnim);
			viewFlipper.setOutAnimation(lOutAnim);
			viewFlipper.showNext();
			// Wraps in step with ViewFlipper.showNext, which goes from the last page back to the
			// first; with 3 dots, 2 becomes 0.
			if(currentImg==imgviewList.size()-1)
				currentImg=0;
			else
				currentImg++;
			imgviewList.get(currentImg).setImageResource(R.drawable.point1);
		}
		
	}
	/**
	 * Mirror of showNextView going backward; from index 0 it wraps to the last index, for example
	 * 2 of 3.
	 */
	public void showPreviousView() {
		if(imgviewList!=null){
			imgviewList.get(currentImg).setImageResource(R.drawable.point);
			Animation rInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in);
			Animation rOutAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.push_right_out);
	 
			viewFlipper.setInAnimation(rInAnim);
			viewFlipper.setOutAnimation(rOutAnim);
			viewFlipper.showPrevious();
			if(currentImg==0)
				currentImg=imgviewList.size()-1;
			else
				currentImg--;
			imgviewList.get(currentImg).setImageResource(R.drawable.point1);
		}
		
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling of more than 80 pixels to the right shows the previous page and more than 80 to
		// the left shows the next, but only when it starts above the flipper's height plus 96; it
		// always returns false.
		if ((e2.getX() - e1.getX()) > 80 && e1.getY() < viewFlipper.getHeight()+96) {
			showPreviousView();
		} else if ((e2.getX() - e1.getX()) < -80 && e1.getY() < viewFlipper.getHeight()+96) {
			showNextView();
		}
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Drops a tap that isFastDoubleClick reports as coming too soon after the last one.
		if(MySmallUtils.isFastDoubleClick())
		{
			return;
		}
		if (v == linearNearPeople) {
			Intent intent = new Intent();
			intent.setClass(getActivity(),
					NearbyPeopleActivity.class);
			startActivity(intent);
		}
		if (v == linearNearVenue) {
			Intent intent = new Intent();
			intent.setClass(getActivity(),
					NearbyVenuesActivity.class);
			startActivity(intent);
		}
		if (v ==relativeNearCoach) {
			Intent intent = new Intent();
			intent.setClass(getActivity(),
					NearbyCoachActivity.class);
			startActivity(intent);
		}
		if(v==linearCoachShow){
			Intent intent =new Intent();
			intent.setClass(getActivity(), NearbyCoachInfoActivity.class);
			Bundle mBundle = new Bundle();
			// coverInfo and its coach are non-null here, because padding enables this card only
			// when getCoachInfo() is present.
			mBundle.putSerializable("nearbyCoachInfo", coverInfo.getCoachInfo());
			intent.putExtras(mBundle);
			startActivity(intent);
		}
		if (v == relativeNearActivity) {
			Intent intent = new Intent();
			intent.setClass(getActivity(),
					NearbyActivityActivity.class);
			startActivity(intent);
		}
		if(v==linearActivityShow){
			Intent intent = new Intent();
			intent.setClass(getActivity(),VenuesActivityInfoActivity.class);
			Bundle mBundle = new Bundle();
			// As with the coach card, this card is enabled only after padding found activity info.
			mBundle.putSerializable("activityInfo", coverInfo.getActivityInfo());
			intent.putExtras(mBundle);
			// Opens the activity detail screen with the serialized activity info, requesting a
			// result with request code 0.
			startActivityForResult(intent, 0);
		}
	}
	public void refresh(int index){
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 页面销毁时停止轮播线程
		isRun = false;
		AutoFlip.interrupt();
	}

}
