/*
 * Shows one venue's detail page, built from the NearbyBusinessInfo that the launching Intent
 * carries under the key "businessInfo". initdate fills the header, price, sold count, address,
 * phone and introduction from that object. For a non-zero business code it then starts
 * asynchronous CommManagerNearby requests for favourite state, services, coaches and comments.
 * Each request is handed a public callback method of this class, found by name through reflection,
 * and each callback updates views or appends to a list that an adapter shares. onClick routes taps
 * to the favourite toggle, other activities or the phone dialer, and setOnScrollY shows or hides a
 * second, pinned buy bar.
 */
package com.veltero.venuesInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.adapter.PerVenuesInfosJiaoLianAdapter;
import com.easemob.chatuidemo.adapter.PerVenuesInfosPingLunAdapter;
import com.example.veltero.R;
import com.veltero.business.CommManagerNearby;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.BusinessCoachInfo;
import com.veltero.entity.BusinessCommentInfoItem;
import com.veltero.entity.GetBusinessCoachInfoV2Ack;
import com.veltero.entity.GetBusinessCommentAck;
import com.veltero.entity.GetBusinessServiceV2Ack;
import com.veltero.entity.GetBusinessStadiumServiceAck;
import com.veltero.entity.NearbyBusinessInfo;
import com.veltero.entity.ResponseMessage;
import com.veltero.listview.PerVenuesInfosListView;
import com.veltero.listview.PerVenuesInfosScrollView;
import com.veltero.login.BaiduMapActivity;
import com.veltero.utils.Dip_Pixel;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.MyToast;
import com.veltero.utils.ServiceViewGroup;
import com.veltero.utils.view.DialogHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PerVenuesInfosActivity extends Activity implements PerVenuesInfosScrollView.PerVenuesInfosScrollViewListener, View.OnClickListener
{
	private ImageView backImageView;
	private TextView shouCangTextView;
	private PerVenuesInfosScrollView scrollView;
	private ImageView mVenuesTopPic_ImageView;
	private TextView mVenuesTopName_TextView;
	private TextView mVenuesTopSite_TextView;
	private TextView mVenuesTopPicNum_TextView;
	/**
	 * Buy bar inside the scrolling content. The fields ending in top below form a second copy that
	 * setOnScrollY shows once the header picture has scrolled out of view.
	 */
	private RelativeLayout mVenuesLiJiGouMai_RelativeLayout;
	private TextView mVenuesCiKaValue_TextView;
	private TextView mVenuesLiJiGouMai_TextView;
	private TextView mVenuesSign_TextView;
	private TextView mVenuesYiShouNum_TextView;
	
	/**
	 * Pinned copy of the buy bar. initdate writes the same price and sold count into it, and
	 * onClick treats its clicks exactly like clicks on the in-content bar.
	 */
	private RelativeLayout mVenuesLiJiGouMai_RelativeLayouttop;
	private TextView mVenuesCiKaValue_TextViewtop;
	private TextView mVenuesLiJiGouMai_TextViewtop;
	private TextView mVenuesSign_TextViewtop;
	private TextView mVenuesYiShouNum_TextViewtop;
	
	/**
	 * getVenuesZhiChiDeFuWuDataMethodEndNew fills this container with one TextView per service
	 * name, then resizes it from its own getmViewHeight.
	 */
	private ServiceViewGroup serviceViewGroup;
	/**
	 * These six fixed views are only recoloured by initZhiChiDeFuWu, called from the older
	 * per-flag service callback getVenuesZhiChiDeFuWuDataMethodEnd.
	 */
	private TextView mVenuesMianFeiTingChe_TextView;// 场馆是否支持免费停车:0-不支持，1-支持
	private TextView mVenuesGongGongWiFi_TextView;// 公共wifi:0-不支持，1-支持
	private TextView mVenuesMianFeiChuWuGui_TextView;// 是否免费储物柜:0-不支持，1-支持
	private TextView mVenuesMianFeiSangNaXiYu_TextView;// 是否支持免费桑拿洗浴:0-不支持，1-支持
	private TextView mVenuesShouCiSongTiCeBaoGao_TextView;// 是否支持首次送体测报告:0-不支持，1-支持
	private TextView mVenuesMianFeiXunChangJiaoLian_TextView;// 是否支持免费巡场教练:0-不支持，1-支持
	
	private TextView mVenuesXiangXiSite_TextView;
	
	private TextView pervenuesinfos_venuestel;
	private ImageView mVenuesXiangXiSitePhone_ImageView;
	private TextView mVenuesJianJie_TextView;
	private LinearLayout mVenuesJianJieFlagBg_LinearLayout;
	private LinearLayout mVenuesJianJieFlag_CheckBoxll;
	/**
	 * Its checked state records whether the introduction is expanded; onClick toggles it through
	 * the surrounding row rather than by direct taps.
	 */
	private CheckBox mVenuesJianJieFlag_CheckBox;
	private LinearLayout mVenuesKeCheng_LinearLayout;
	
	private PerVenuesInfosListView mVenuesJiaoLian_ListView;
	private PerVenuesInfosJiaoLianAdapter mVenuesCoachListViewAdapter;
	private LinearLayout mVenuesJiaoLianMore_LinearLayout;
	
	private LinearLayout mVenuesGengDuoYouHui_LinearLayout;
	
	private PerVenuesInfosListView mVenuesPingLun_ListView;
	private PerVenuesInfosPingLunAdapter mVenuesPingLunListViewAdapter;
	
	private TextView mVenuesPingLunNumUp_TextView;
	private TextView mVenuesPingLunNumDown_TextView;
	private LinearLayout mVenuesPingLunXiangQing_LinearLayout;
	
	/**
	 * Backing lists given to the two adapters in initdate. Callbacks append to these same objects
	 * and then notify the adapters, so replacing them with new lists would detach them from what
	 * is on screen.
	 */
	private List<BusinessCoachInfo> mCoachInfosArrayList;
	private List<BusinessCommentInfoItem> mPingLunInfosArrayList;
	
	private NearbyBusinessInfo businessInfo;
	
	/**
	 * This activity's Class, looked up by name on first use and cached. Every Start method calls
	 * getMethod on it to find its public callback.
	 */
	private Class<?> perVenuesInfosActivityClass;
	private CommManagerNearby commManagerNearby;
	/**
	 * Favourite state: 0 not a favourite, 1 favourite, 2 the status query returned no response. It
	 * stays at the default 0 until getShouCangChangGuanYesNoEnd or a toggle callback changes it.
	 */
	private int mShouCangChangGuan_YesNo;
	private ImageLoader mOrgImageLoader = new ImageLoader("NORMAL");
	
	/**
	 * Next coach page to request. It starts at 0, and getVenuesCoachDataMethodStart increments it
	 * after every request, so the first load asks for page 0 and the first press of the more row
	 * asks for page 1.
	 */
	private int mVenuesCoachPageNum = 0;
	/**
	 * Comment page index passed to GetBSComment. Nothing in this class changes it, so every
	 * comment request, including the refresh in onActivityResult, asks for page 0.
	 */
	private int mVenuesPinglunPageNum = 0;
	
	/**
	 * Binds every view, then calls initdate before adding the layout listener and the click
	 * listeners. That order means the introduction text is already set when its height is first
	 * measured.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pervenuesinfos);
		// Records this screen's name in the application singleton's currentLoginActivity field.
		DemoApplication.getInstance().currentLoginActivity = "PerVenuesInfosActivity";
		
		backImageView = (ImageView)findViewById(R.id.leftoftitle);
		shouCangTextView = (TextView)findViewById(R.id.rightoftitle);
		
		scrollView = (PerVenuesInfosScrollView)findViewById(R.id.pervenuesinfos_venuesscrollview);
		mVenuesTopPic_ImageView = (ImageView)findViewById(R.id.pervenuesinfos_venuespic);
		mVenuesTopName_TextView = (TextView)findViewById(R.id.pervenuesinfos_venuesname);
		mVenuesTopSite_TextView = (TextView)findViewById(R.id.pervenuesinfos_venuesdian);
		mVenuesTopPicNum_TextView = (TextView)findViewById(R.id.pervenuesinfos_venuespicnum);		
		mVenuesLiJiGouMai_RelativeLayout = (RelativeLayout)findViewById(R.id.pervenuesinfos_venueslijigoumairl);
		mVenuesCiKaValue_TextView = (TextView)findViewById(R.id.pervenuesinfos_venuescikavalue);
		mVenuesLiJiGouMai_TextView = (TextView)findViewById(R.id.pervenuesinfos_venueslijigoumai);
		mVenuesSign_TextView = (TextView)findViewById(R.id.pervenuesinfos_venuesshoppingtishi);
		mVenuesYiShouNum_TextView = (TextView)findViewById(R.id.pervenuesinfos_venuesyishoustr);
		
		mVenuesLiJiGouMai_RelativeLayouttop = (RelativeLayout)findViewById(R.id.pervenuesinfos_venueslijigoumairltop);
		mVenuesCiKaValue_TextViewtop = (TextView)findViewById(R.id.pervenuesinfos_venuescikavaluetop);
		mVenuesLiJiGouMai_TextViewtop = (TextView)findViewById(R.id.pervenuesinfos_venueslijigoumaitop);
		mVenuesSign_TextViewtop = (TextView)findViewById(R.id.pervenuesinfos_venuesshoppingtishitop);
		mVenuesYiShouNum_TextViewtop = (TextView)findViewById(R.id.pervenuesinfos_venuesyishoustrtop);
		
		serviceViewGroup = (ServiceViewGroup)findViewById(R.id.allservice);
		mVenuesMianFeiTingChe_TextView = (TextView)findViewById(R.id.pervenuesinfos_venuesmftc);
		mVenuesGongGongWiFi_TextView = (TextView)findViewById(R.id.pervenuesinfos_venuesggwifi);
		mVenuesMianFeiChuWuGui_TextView = (TextView)findViewById(R.id.pervenuesinfos_venuesmfcwg);
		mVenuesMianFeiSangNaXiYu_TextView = (TextView)findViewById(R.id.pervenuesinfos_venuesmfsnxy);
		mVenuesShouCiSongTiCeBaoGao_TextView = (TextView)findViewById(R.id.pervenuesinfos_venuesscstcbg);
		mVenuesMianFeiXunChangJiaoLian_TextView = (TextView)findViewById(R.id.pervenuesinfos_venuesmfxcjl);
		
		mVenuesXiangXiSite_TextView = (TextView)findViewById(R.id.pervenuesinfos_venuessite);
		
		pervenuesinfos_venuestel = (TextView)findViewById(R.id.pervenuesinfos_venuestel);
		mVenuesXiangXiSitePhone_ImageView = (ImageView)findViewById(R.id.pervenuesinfos_venueshomephone);
		mVenuesJianJie_TextView = (TextView)findViewById(R.id.pervenuesinfos_venuescgjjstr);
		mVenuesJianJieFlagBg_LinearLayout = (LinearLayout) findViewById(R.id.pervenuesinfos_venuescgjjstrflagll);
		mVenuesJianJieFlag_CheckBoxll = (LinearLayout)findViewById(R.id.pervenuesinfos_venuescgjjstrflaglll);
		mVenuesJianJieFlag_CheckBox = (CheckBox)findViewById(R.id.pervenuesinfos_venuescgjjstrflag);
		mVenuesKeCheng_LinearLayout = (LinearLayout)findViewById(R.id.pervenuesinfos_venuescgkc);
		
		mVenuesJiaoLian_ListView = (PerVenuesInfosListView)findViewById(R.id.pervenuesinfos_venuescgjllistview);
		mVenuesJiaoLianMore_LinearLayout = (LinearLayout)findViewById(R.id.pervenuesinfos_venuescgjllistviewmore);
		
		mVenuesGengDuoYouHui_LinearLayout = (LinearLayout)findViewById(R.id.pervenuesinfos_venueszs);
		
		mVenuesPingLunNumUp_TextView = (TextView)findViewById(R.id.pervenuesinfos_venuesplnumup);
		mVenuesPingLun_ListView = (PerVenuesInfosListView)findViewById(R.id.pervenuesinfos_venuespllistview);
		mVenuesPingLunXiangQing_LinearLayout = (LinearLayout)findViewById(R.id.pervenuesinfos_venuesplxq);
		mVenuesPingLunNumDown_TextView = (TextView)findViewById(R.id.pervenuesinfos_venuesplnumdown);
		
		initdate();
		// One-shot listener that runs after the first layout pass, while the introduction is still
		// drawn at full height, so the measured height reflects the whole text.
		ViewTreeObserver vto = mVenuesJianJie_TextView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{
				// Removed first so that later layouts do not run this again and collapse an
				// introduction the user has expanded.
				mVenuesJianJie_TextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				// The threshold is three lines of 15sp text, ignoring line spacing. If 15sp
				// converts to 45 px, any introduction shorter than 135 px hides the expand toggle.
				// In every case the text is then clamped to 3 lines.
				if (mVenuesJianJie_TextView.getHeight() < Dip_Pixel.Sp_To_Pixel(PerVenuesInfosActivity.this, 15)*3)
				{
					mVenuesJianJieFlag_CheckBoxll.setVisibility(View.GONE);
				} 
				
				mVenuesJianJie_TextView.setMaxLines(3);
				
			}
		});
		
		// arg2 is the tapped row position and is used directly as an index into
		// mCoachInfosArrayList, the same list the coach adapter shows.
		mVenuesJiaoLian_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				Intent intent = new Intent(PerVenuesInfosActivity.this,VenueInfoActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("coachinfos", mCoachInfosArrayList.get(arg2));
				intent.putExtras(bd);
				startActivity(intent);
			}
		});
		
		// All taps on these views are handled in onClick, which tells them apart by identity.
		scrollView.setPerVenuesInfosScrollViewListener(this);
        backImageView.setOnClickListener(this);
        shouCangTextView.setOnClickListener(this);
        mVenuesTopPic_ImageView.setOnClickListener(this);
        mVenuesTopPicNum_TextView.setOnClickListener(this);
        mVenuesLiJiGouMai_RelativeLayout.setOnClickListener(this);
        mVenuesLiJiGouMai_RelativeLayouttop.setOnClickListener(this);
        mVenuesLiJiGouMai_TextView.setOnClickListener(this);
        mVenuesLiJiGouMai_TextViewtop.setOnClickListener(this);
        mVenuesXiangXiSitePhone_ImageView.setOnClickListener(this);
        mVenuesJianJieFlagBg_LinearLayout.setOnClickListener(this);
        mVenuesKeCheng_LinearLayout.setOnClickListener(this);
        mVenuesJiaoLianMore_LinearLayout.setOnClickListener(this);
        mVenuesPingLunXiangQing_LinearLayout.setOnClickListener(this);
        mVenuesXiangXiSite_TextView.setOnClickListener(this);
        pervenuesinfos_venuestel.setOnClickListener(this);
        new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				scrollView.smoothScrollTo(0,  0);
			}
		}).start();
	}
	
	private boolean isFirstValue = false;
	/**
	 * Reads the venue from the Intent extras; getExtras() must not be null. If the "businessInfo"
	 * extra is null, nothing is filled, no request starts, and the two lists and adapters are
	 * never created.
	 */
	private void initdate()
	{
		businessInfo = (NearbyBusinessInfo)getIntent().getExtras().getSerializable("businessInfo");
		if (businessInfo!=null)
		{
			// The intro picture URLs arrive as one comma-separated string, and only the first
			// entry is loaded into the header; for example "a.jpg,b.jpg" shows a.jpg.
			if (businessInfo.getBusinessInfo().getIntroPicURL()!=null && strIsNotEmpty(businessInfo.getBusinessInfo().getIntroPicURL().split(",")[0]))
			{
				mOrgImageLoader.DisplayImage(businessInfo.getBusinessInfo().getIntroPicURL().split(",")[0], mVenuesTopPic_ImageView);
			}
			
			if (businessInfo.getBusinessInfo().getName()!=null && strIsNotEmpty(businessInfo.getBusinessInfo().getName()))
			{
				mVenuesTopName_TextView.setText(businessInfo.getBusinessInfo().getName());
			}
			
			if (businessInfo.getBusinessInfo().getIntroPicURL()!=null)
			{
				// The count is the number of comma-separated entries, so "a.jpg,b.jpg,c.jpg" shows
				// 共 3 张. An empty string still splits into one empty entry and shows 1.
				if (businessInfo.getBusinessInfo().getIntroPicURL().split(",").length != 0)
				{
					mVenuesTopPicNum_TextView.setText("共 "+businessInfo.getBusinessInfo().getIntroPicURL().split(",").length + " 张");
				}
			}
			
			// The price is turned into text by concatenation with "", so a numeric price such as 0
			// becomes "0" and passes the check.
			if (strIsNotEmpty((businessInfo.getSingleTimesCardPrice())+""))
			{
				mVenuesCiKaValue_TextView.setText((businessInfo.getSingleTimesCardPrice())+"");
			}
			
			if (strIsNotEmpty((businessInfo.getSaledCount())+""))
			{
				mVenuesYiShouNum_TextView.setText("已售 "+businessInfo.getSaledCount() + " 张");
			}
			
			// The same price and sold count are written into the pinned bar so that both bars
			// always show equal values.
			if (strIsNotEmpty((businessInfo.getSingleTimesCardPrice())+""))
			{
				mVenuesCiKaValue_TextViewtop.setText((businessInfo.getSingleTimesCardPrice())+"");
			}
			
			if (strIsNotEmpty((businessInfo.getSaledCount())+""))
			{
				mVenuesYiShouNum_TextViewtop.setText("已售 "+businessInfo.getSaledCount() + " 张");
			}
			
			if (businessInfo.getBusinessInfo().getAddress()!=null && strIsNotEmpty(businessInfo.getBusinessInfo().getAddress()))
			{
				mVenuesXiangXiSite_TextView.setText(businessInfo.getBusinessInfo().getAddress());
			}
			
			if (businessInfo.getBusinessInfo().getTel()!=null && strIsNotEmpty(businessInfo.getBusinessInfo().getTel()))
			{
				pervenuesinfos_venuestel.setText(businessInfo.getBusinessInfo().getTel());
			}
			
			if (businessInfo.getBusinessInfo().getIntroduction()!=null && strIsNotEmpty(businessInfo.getBusinessInfo().getIntroduction()))
			{
				mVenuesJianJie_TextView.setText(businessInfo.getBusinessInfo().getIntroduction());
			}
			
			// The favourite lookup runs only for a logged-in user with a non-zero uid, and only
			// for a non-zero business code.
			if (LoginInfoManage.getInstance().isLoginSuccess())
			{
				if (LoginInfoManage.getInstance().getUid()!=0)
				{
					if (businessInfo.getBusinessInfo().getBusinessCode()!=0)
					{
						getShouCangChangGuanYesNoStart();// 异步 获取是否是已收藏的场馆
					}
				}
			}
			
			// 获取支持的服务
			if (businessInfo.getBusinessInfo().getBusinessCode()!=0)
			{
				// Only the V2 service call is started here. Its reply fills serviceViewGroup with
				// names, while the six fixed flag views keep the styling they have in the layout.
				getVenuesZhiChiDeFuWuDataMethodStartNew();// V2接口，异步 获取场馆支持的服务
			}
			
			// 获取教练
			mCoachInfosArrayList = new ArrayList<BusinessCoachInfo>();
			// The adapter is built over the empty list before any request is sent, so the callback
			// can simply append. The screen width is passed to the adapter.
			mVenuesCoachListViewAdapter = new PerVenuesInfosJiaoLianAdapter(this, getWindowManager().getDefaultDisplay().getWidth(), mCoachInfosArrayList);
			mVenuesJiaoLian_ListView.setAdapter(mVenuesCoachListViewAdapter);
			if (businessInfo.getBusinessInfo().getBusinessCode()!=0)
			{
				getVenuesCoachDataMethodStart();// 异步 获取场馆教练
			}
			
			// 获取评论
			mPingLunInfosArrayList = new ArrayList<BusinessCommentInfoItem>();
			mVenuesPingLunListViewAdapter = new PerVenuesInfosPingLunAdapter(this, getWindowManager().getDefaultDisplay().getWidth(), mPingLunInfosArrayList);
			// The comment list is shown without divider lines between rows.
			mVenuesPingLun_ListView.setDivider(null);
			mVenuesPingLun_ListView.setAdapter(mVenuesPingLunListViewAdapter);
			if (businessInfo.getBusinessInfo().getBusinessCode()!=0)
			{
				getVenuesPingLunDataMethodStart();// 异步 获取场馆评论
			}
		}
	}

	/**
	 * Handles every registered view by comparing the clicked view against the fields bound in
	 * onCreate. Exactly one branch runs per click.
	 */
	@Override
	public void onClick(View v)
	{
		if (backImageView == v)
		{
			finish();
		}else if (shouCangTextView == v)
		{
			if (LoginInfoManage.getInstance().isLoginSuccess())
			{
				// A request is sent only in state 0 (add) or 1 (remove). State 2 means the earlier
				// status query got no response, so the user is asked to reopen the venue instead.
				if(mShouCangChangGuan_YesNo == 0)
				{
					try
					{
						if (perVenuesInfosActivityClass == null)
						{
							perVenuesInfosActivityClass = Class.forName("com.veltero.venuesInfo.PerVenuesInfosActivity");
						}
						if (commManagerNearby == null)
						{
							commManagerNearby = CommManagerNearby.getInstance();
						}
						// The callback is looked up by its name and a single ResponseMessage
						// parameter. If that method is renamed or its signature changes, getMethod
						// throws, the catch below only prints the error, and no request is sent.
						Method venuesGuanZhuMethod = perVenuesInfosActivityClass.getMethod("setVenuesGuanZhuYesMethodEnd", new Class[]{ResponseMessage.class});
						// The favourite state is not changed here. It changes only when
						// setVenuesGuanZhuYesMethodEnd receives status 1.
						commManagerNearby.CollectVenues(LoginInfoManage.getInstance().getUid(), businessInfo.getBusinessInfo().getBusinessCode(), true, PerVenuesInfosActivity.this, venuesGuanZhuMethod);// 异步 场馆收藏，true表示收藏
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}else if(mShouCangChangGuan_YesNo == 1)
				{
					try
					{
						if (perVenuesInfosActivityClass == null)
						{
							perVenuesInfosActivityClass = Class.forName("com.veltero.venuesInfo.PerVenuesInfosActivity");
						}
						if (commManagerNearby == null)
						{
							commManagerNearby = CommManagerNearby.getInstance();
						}
						Method venuesGuanZhuMethod = perVenuesInfosActivityClass.getMethod("setVenuesGuanZhuNoMethodEnd", new Class[]{ResponseMessage.class});
						// Mirrors the add branch. The state returns to 0 only when
						// setVenuesGuanZhuNoMethodEnd receives status 1.
						commManagerNearby.CollectVenues(LoginInfoManage.getInstance().getUid(), businessInfo.getBusinessInfo().getBusinessCode(), false, PerVenuesInfosActivity.this, venuesGuanZhuMethod);// 异步 场馆收藏，false表示不收藏（取消收藏）
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}else
				{
					MyToast.showToast(this, "网络出现问题，请重新进入该场馆进行收藏", Toast.LENGTH_SHORT);
					return;
				}
				
			}else
			{
				MyToast.showToast(this, "请您登录后再收藏该场馆", Toast.LENGTH_SHORT);
				
			}
			
		}else if (v == mVenuesTopPic_ImageView)
		{
			Intent intent = new Intent(this, PerVenuesAllPicInfosActivity.class);
			intent.putExtra("businessInfo", businessInfo);
			startActivity(intent);
		}else if (mVenuesTopPicNum_TextView == v)
		{
			Intent intent = new Intent(this, PerVenuesAllPicInfosActivity.class);
			intent.putExtra("businessInfo", businessInfo);
			startActivity(intent);
		}else if (mVenuesLiJiGouMai_RelativeLayout == v || mVenuesLiJiGouMai_RelativeLayouttop == v)
		{
			Intent intent = new Intent(this, SingleCardBuyActivity.class);
			intent.putExtra("businessInfo", businessInfo);
			if (getIntent().getBooleanExtra("isFirstValue", false))
			{
				intent.putExtra("isfirstpay", true);
			}else
			{
				intent.putExtra("isfirstpay", false);
			}
			startActivity(intent);
		}else if (mVenuesLiJiGouMai_TextView == v || mVenuesLiJiGouMai_TextViewtop == v)
		{
			Intent intent = new Intent(this, SingleCardBuyActivity.class);
			intent.putExtra("businessInfo", businessInfo);
			if (getIntent().getBooleanExtra("isFirstValue", false))
			{
				intent.putExtra("isfirstpay", true);
			}else
			{
				intent.putExtra("isfirstpay", false);
			}
			startActivity(intent);
		}else if (mVenuesXiangXiSitePhone_ImageView == v)// 打电话
		{
			// Keeps only the ASCII digits of the phone number. For example "010-12345678" becomes
			// "01012345678" (11 digits), and "+86 138 0000 0000" becomes "8613800000000" (13
			// digits).
			String tel = businessInfo.getBusinessInfo().getTel();
			char[] telchar = (tel == null ? "" : tel).toCharArray();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < telchar.length; i++)
			{
				if (telchar[i]>='0' && telchar[i]<='9')
				{
					buffer.append(telchar[i]);
				}
			}
			
			final String telStr = buffer.toString();
			// Only lengths of 8, 11 or 13 digits are dialled; any other length, including an empty
			// number, shows the no-phone toast. The digits-only string has no spaces, so trim
			// changes nothing here.
			if (telStr.trim().length()!=11 && telStr.trim().length()!=13 && telStr.trim().length()!=8)
			{
				MyToast.showToast(this, "该场馆没有联系电话", Toast.LENGTH_SHORT);
				return;
			}
			DialogHelper.showDialog(this, -1, "拨打电话提示：", "您确定要播打此场馆的电话吗？", "确定", "取消", true, true, false,
			new DialogHelper.NegtiveButtonClickListener()
			{
				
				@Override
				public void negtiveButtonClicked()
				{
				}
			}, new DialogHelper.PositiveButtonClickListener()
			{
				
				@Override
				public void positiveeButtonClicked(String input)
				{
					// ACTION_CALL dials at once without showing the dialer, which requires the
					// CALL_PHONE permission.
					Intent callPhoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telStr));
					startActivity(callPhoneIntent);
				}
			});
		}else if (mVenuesKeCheng_LinearLayout == v)
		{
			Intent intent = new Intent(this, VenuesCourseActivity.class);
			intent.putExtra("businessInfo", businessInfo);
			startActivity(intent);
		}else if (mVenuesJianJieFlagBg_LinearLayout == v)
		{
			// Flips the checkbox, then sets the line limit. 250 lines serves as expanded and 3 as
			// collapsed, matching the clamp applied by the layout listener.
			mVenuesJianJieFlag_CheckBox.setChecked(!mVenuesJianJieFlag_CheckBox.isChecked());
			if (mVenuesJianJieFlag_CheckBox.isChecked())
			{
				mVenuesJianJie_TextView.setMaxLines(250);
			}else
			{
				mVenuesJianJie_TextView.setMaxLines(3);	
			}
		}else if (mVenuesJiaoLianMore_LinearLayout == v)
		{
			// Loads the next coach page. The reply is appended below the coaches already shown.
			getVenuesCoachDataMethodStart();
		}else if (mVenuesPingLunXiangQing_LinearLayout == v)
		{
			Intent intent = new Intent(this, PerVenuesPingLunInfosActivity.class);
			Bundle bd = new Bundle();
			bd.putSerializable("businessInfo", businessInfo);
			intent.putExtras(bd);
			// Request code 10000 is the code that onActivityResult checks before reloading
			// comments.
			startActivityForResult(intent, 10000);
		}else if (mVenuesXiangXiSite_TextView == v)
		{
			// Refuses the map when either coordinate is negative. A value of exactly 0 passes.
			if ((0 > businessInfo.getBusinessInfo().getLatitude()) || (0 > businessInfo.getBusinessInfo().getLongitude()))
			{
				MyToast.showToast(this, "获取商家位置信息失败", 1000);
				return;
			}
			
			Intent intent = new Intent(this, BaiduMapActivity.class);
			// Passes the inner business object rather than the NearbyBusinessInfo wrapper that the
			// other screens receive.
			intent.putExtra("businessInfo", businessInfo.getBusinessInfo());
			startActivity(intent);
			
		}else if (pervenuesinfos_venuestel == v)
		{
			// Tapping the number text follows the same digit filtering, length check and
			// confirmation dialog as the phone icon.
			String tel = businessInfo.getBusinessInfo().getTel();
			char[] telChar = (tel == null ? "" : tel).toCharArray();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < telChar.length; i++)
			{
				if (telChar[i]>='0' && telChar[i]<='9')
				{
					buffer.append(telChar[i]);
				}
			}
			
			final String telStr = buffer.toString();
			if (telStr.trim().length()!=11 && telStr.trim().length()!=13 && telStr.trim().length()!=8)
			{
				MyToast.showToast(this, "该场馆没有联系电话", Toast.LENGTH_SHORT);
				return;
			}
			
			DialogHelper.showDialog(this, -1, "拨打电话提示：", "您确定要播打此场馆的电话吗？", "确定", "取消", true, true, false,
			new DialogHelper.NegtiveButtonClickListener()
			{
				
				@Override
				public void negtiveButtonClicked()
				{
				}
			}, new DialogHelper.PositiveButtonClickListener()
			{
				
				@Override
				public void positiveeButtonClicked(String input)
				{
					Intent callPhoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telStr));
					startActivity(callPhoneIntent);
				}
			});
		}
	}
	
	/**
	 * Reloads comments only when the comment screen returns RESULT_PINGLUN_CHANGED for request
	 * 10000. The list is cleared and the adapter notified first, so old rows vanish at once, and
	 * the new reply is appended to the empty list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10000 && resultCode == PerVenuesPingLunInfosActivity.RESULT_PINGLUN_CHANGED)
		{
			mPingLunInfosArrayList.clear();
			mVenuesPingLunListViewAdapter.notifyDataSetChanged();
			getVenuesPingLunDataMethodStart();
		}
	}
	
	/**
	 * Called only from initdate, once the login and business-code checks have passed.
	 * getShouCangChangGuanYesNoEnd receives the reply.
	 */
	public void getShouCangChangGuanYesNoStart()// 获取该场馆是否是收藏的
	{
		try
		{
			if (perVenuesInfosActivityClass == null)
			{
				perVenuesInfosActivityClass = Class.forName("com.veltero.venuesInfo.PerVenuesInfosActivity");
			}
			if (commManagerNearby == null)
			{
				commManagerNearby = CommManagerNearby.getInstance();
			}
			Method ShouCangChangGuanYesNoMethod = perVenuesInfosActivityClass.getMethod("getShouCangChangGuanYesNoEnd", new Class[]{ResponseMessage.class});
			commManagerNearby.isCollect(LoginInfoManage.getInstance().getUid(), businessInfo.getBusinessInfo().getBusinessCode(), PerVenuesInfosActivity.this, ShouCangChangGuanYesNoMethod);// 异步 是否收藏此场馆
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Callback for the favourite status query; it must stay public with exactly one
	 * ResponseMessage parameter, because getMethod finds it that way. A null result sets state 2,
	 * status 1 sets state 1, and any other status sets state 0.
	 */
	public void getShouCangChangGuanYesNoEnd(ResponseMessage result)
	{
		if (result == null)
		{
			mShouCangChangGuan_YesNo = 2;
			shouCangTextView.setText("收藏");
			MyToast.showToast(getApplicationContext(), "网络有问题，无法进行收藏操作", Toast.LENGTH_SHORT);
			return;
		}
		if (result.getStatus() == 1)
		{
			mShouCangChangGuan_YesNo = 1; // 已收藏
			shouCangTextView.setText("取消收藏");
		}else
		{
			mShouCangChangGuan_YesNo = 0;
			shouCangTextView.setText("收藏");
		}
	}
	
	/**
	 * Callback after adding a favourite. Only status 1 moves the state to 1 and relabels the title
	 * button. Any other status keeps the current state and shows the server's message.
	 */
	public void setVenuesGuanZhuYesMethodEnd(ResponseMessage result)
	{
		if (result == null)
		{
			MyToast.showToast(getApplicationContext(), "收藏失败", Toast.LENGTH_SHORT);
			return;
		}
		if(result.getStatus() == 1)
		{
			MyToast.showToast(this, "收藏成功", Toast.LENGTH_SHORT);
			mShouCangChangGuan_YesNo = 1; // 已收藏
			shouCangTextView.setText("取消收藏");
		}else
		{
			MyToast.showToast(this, result.getMessage(), Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Callback after removing a favourite. Status 1 moves the state back to 0; otherwise the state
	 * is kept and the server's message is shown.
	 */
	public void setVenuesGuanZhuNoMethodEnd(ResponseMessage result)
	{
		if (result == null)
		{
			MyToast.showToast(getApplicationContext(), "取消收藏失败", Toast.LENGTH_SHORT);
			return;
		}
		if(result.getStatus() == 1)
		{
			MyToast.showToast(this, "取消收藏成功", Toast.LENGTH_SHORT);
			mShouCangChangGuan_YesNo = 0; // 取消收藏
			shouCangTextView.setText("收藏");
		}else
		{
			MyToast.showToast(this, result.getMessage(), Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Styles one service tag: orange text and background when supported, grey when not.
	 */
	public void initZhiChiDeFuWu(TextView view,boolean flag)
	{
		if (flag)
		{
			view.setTextColor(getResources().getColor(R.color.orange));
			view.setBackgroundResource(R.drawable.pervenuesmfzc_orangebg);
		}else
		{
			view.setTextColor(getResources().getColor(R.color.gray_pressed));
			view.setBackgroundResource(R.drawable.pervenuesmfzc_graybg);
		}
	}
	
	/**
	 * Older service request whose reply carries one flag per service. The callback
	 * getVenuesZhiChiDeFuWuDataMethodEnd maps those flags onto the six fixed views.
	 */
	public void getVenuesZhiChiDeFuWuDataMethodStart()
	{
		try
		{
			if (perVenuesInfosActivityClass == null)
			{
				perVenuesInfosActivityClass = Class.forName("com.veltero.venuesInfo.PerVenuesInfosActivity");
			}
			if (commManagerNearby == null)
			{
				commManagerNearby = CommManagerNearby.getInstance();
			}
			Method venuesZhiChiDeFuWuDataMethod = perVenuesInfosActivityClass.getMethod("getVenuesZhiChiDeFuWuDataMethodEnd", new Class[]{GetBusinessStadiumServiceAck.class});
			commManagerNearby.GetBSService(businessInfo.getBusinessInfo().getBusinessCode(), PerVenuesInfosActivity.this, venuesZhiChiDeFuWuDataMethod);// 异步 获取场馆服务信息
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Only a flag value of exactly 1 counts as supported; 0 or any other value greys that tag out.
	 * With status 1, getBusinessStadiumServiceInfo() must be non-null. On any other status every
	 * tag is greyed and the server's message is shown.
	 */
	public void getVenuesZhiChiDeFuWuDataMethodEnd(GetBusinessStadiumServiceAck result)
	{
		if (result == null)
		{
			MyToast.showToast(getApplicationContext(), R.string.data_exception, Toast.LENGTH_SHORT);
			return;
		}
		if (result.getStatus() == 1)// 获取支持的服务 成功
		{
			if (result.getBusinessStadiumServiceInfo().getStop_car() == 1)// 0代表不支持免费停车，1支持。
			{
				initZhiChiDeFuWu(mVenuesMianFeiTingChe_TextView, true);
			}else
			{
				initZhiChiDeFuWu(mVenuesMianFeiTingChe_TextView, false);
			}
			
			if (result.getBusinessStadiumServiceInfo().getWifi() == 1)// 0代表不支持公共WIFI，1支持。
			{
				initZhiChiDeFuWu(mVenuesGongGongWiFi_TextView, true);
			}else
			{
				initZhiChiDeFuWu(mVenuesGongGongWiFi_TextView, false);
			}
			
			if (result.getBusinessStadiumServiceInfo().getLockers() == 1)// 0代表不支持免费储物柜，1支持。
			{
				initZhiChiDeFuWu(mVenuesMianFeiChuWuGui_TextView, true);
			}else
			{
				initZhiChiDeFuWu(mVenuesMianFeiChuWuGui_TextView, false);
			}
			
			if (result.getBusinessStadiumServiceInfo().getSauna() == 1)// 0代表不支持免费桑拿洗浴，1支持。
			{
				initZhiChiDeFuWu(mVenuesMianFeiSangNaXiYu_TextView, true);
			}else
			{
				initZhiChiDeFuWu(mVenuesMianFeiSangNaXiYu_TextView, false);
			}
			
			if (result.getBusinessStadiumServiceInfo().getPhysical_report() == 1)// 0代表不支持免费体测，1支持。
			{
				initZhiChiDeFuWu(mVenuesShouCiSongTiCeBaoGao_TextView, true);
			}else
			{
				initZhiChiDeFuWu(mVenuesShouCiSongTiCeBaoGao_TextView, false);
			}
			
			if (result.getBusinessStadiumServiceInfo().getMake_rounds_coach() == 1)// 0代表不支持免费巡场教练，1支持。
			{
				initZhiChiDeFuWu(mVenuesMianFeiXunChangJiaoLian_TextView, true);
			}else
			{
				initZhiChiDeFuWu(mVenuesMianFeiXunChangJiaoLian_TextView, false);
			}
			
		}else // 获取支持的服务 失败
		{
			initZhiChiDeFuWu(mVenuesMianFeiTingChe_TextView, false);
			initZhiChiDeFuWu(mVenuesGongGongWiFi_TextView, false);
			initZhiChiDeFuWu(mVenuesMianFeiChuWuGui_TextView, false);
			initZhiChiDeFuWu(mVenuesMianFeiSangNaXiYu_TextView, false);
			initZhiChiDeFuWu(mVenuesShouCiSongTiCeBaoGao_TextView, false);
			initZhiChiDeFuWu(mVenuesMianFeiXunChangJiaoLian_TextView, false);
			
			MyToast.showToast(this, result.getMessage(), Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * V2 service request. Its reply is a list of service names, handled by
	 * getVenuesZhiChiDeFuWuDataMethodEndNew.
	 */
	public void getVenuesZhiChiDeFuWuDataMethodStartNew()
	{
		try
		{
			if (perVenuesInfosActivityClass == null)
			{
				perVenuesInfosActivityClass = Class.forName("com.veltero.venuesInfo.PerVenuesInfosActivity");
			}
			if (commManagerNearby == null)
			{
				commManagerNearby = CommManagerNearby.getInstance();
			}
			Method venuesZhiChiDeFuWuDataMethod = perVenuesInfosActivityClass.getMethod("getVenuesZhiChiDeFuWuDataMethodEndNew", new Class[]{GetBusinessServiceV2Ack.class});
			commManagerNearby.GetBSServiceNew(businessInfo.getBusinessInfo().getBusinessCode(), PerVenuesInfosActivity.this, venuesZhiChiDeFuWuDataMethod);// 异步 获取场馆服务信息
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * With status 1, getServiceNameList() must be non-null. Each name becomes a new orange tag
	 * appended to serviceViewGroup, and existing children are not removed first, so a second reply
	 * would add to the tags already there.
	 */
	public void getVenuesZhiChiDeFuWuDataMethodEndNew(GetBusinessServiceV2Ack result)
	{
		if (result == null)
		{
			MyToast.showToast(getApplicationContext(), R.string.data_exception, Toast.LENGTH_SHORT);
			return;
		}else 
		{
			if (result.getStatus() == 1)// 获取支持的服务 成功
			{
				List<String> dataList = result.getServiceNameList();
				int count = dataList.size();
				for (int i = 0; i < count; i++)
				{
					TextView tv = new TextView(this);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					tv.setLayoutParams(params);
					tv.setText(dataList.get(i));
					tv.setTextSize(12);
					tv.setTextColor(getResources().getColor(R.color.orange));
					tv.setBackgroundResource(R.drawable.venuesservicebackground);
					// The padding values are in pixels, not dp.
					tv.setPadding(8, 4, 8, 4);
					serviceViewGroup.addView(tv);
				}
				// 由于是延时操作，才确定ServiceViewGroup的大小
				@SuppressLint("HandlerLeak")
				Handler handler = new Handler()
				{

					@Override
					public void handleMessage(Message msg)
					{
						// Keeps the group's current width and sets its height to its own computed
						// content height plus 12 px; for example, getmViewHeight 88 gives 100 px.
						serviceViewGroup.setLayoutParams(new LinearLayout.LayoutParams(serviceViewGroup.getWidth(),serviceViewGroup.getmViewHeight() + 12));
					}
					
				};
				// The 200 ms delay lets the new tags be laid out before the height is read. The
				// Handler is created on the main thread, so handleMessage also runs there.
				handler.sendEmptyMessageDelayed(0, 200);
			}else
			{
				MyToast.showToast(this, result.getMessage(), Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * Requests the page held in mVenuesCoachPageNum. The End callback hides the more row when a
	 * page holds fewer than 2 coaches, the same number passed here as the second argument.
	 */
	public void getVenuesCoachDataMethodStart()
	{
		try
		{
			if (perVenuesInfosActivityClass == null)
			{
				perVenuesInfosActivityClass = Class.forName("com.veltero.venuesInfo.PerVenuesInfosActivity");
			}
			if (commManagerNearby == null)
			{
				commManagerNearby = CommManagerNearby.getInstance();
			}
			Method venuesCoachDataMethod = perVenuesInfosActivityClass.getMethod("getVenuesCoachDataMethodEnd", new Class[]{GetBusinessCoachInfoV2Ack.class});
			commManagerNearby.GetBSCoach(businessInfo.getBusinessInfo().getBusinessCode(), 2, mVenuesCoachPageNum, PerVenuesInfosActivity.this, venuesCoachDataMethod);// 异步 获取场馆教练
			// Incremented as soon as the request is issued, before any reply, so the next call
			// always asks for the following page.
			mVenuesCoachPageNum++;
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * A null result only shows a toast; adding an empty list changes nothing. With status 1, a
	 * missing list or one with fewer than 2 entries hides the more row. For example, a page with 1
	 * coach hides it, while a page with 2 keeps it so the next page can be loaded.
	 */
	public void getVenuesCoachDataMethodEnd(GetBusinessCoachInfoV2Ack result)
	{
		if (result == null)
		{
			mCoachInfosArrayList.addAll(new ArrayList<BusinessCoachInfo>());
			MyToast.showToast(getApplicationContext(), R.string.data_exception, Toast.LENGTH_SHORT);
			return;
		}
		if(result.getStatus() == 1)
		{
			if (result.getCoachInfo() == null || result.getCoachInfo().size()<2)
			{
				mVenuesJiaoLianMore_LinearLayout.setVisibility(View.GONE);
			}
			if (result.getCoachInfo() != null)
			{
				mCoachInfosArrayList.addAll(result.getCoachInfo());
			}else
			{
				mCoachInfosArrayList.addAll(new ArrayList<BusinessCoachInfo>());
			}
			
		}else
		{
			mCoachInfosArrayList.addAll(new ArrayList<BusinessCoachInfo>());
			MyToast.showToast(this, result.getMessage(), Toast.LENGTH_SHORT);
		}
		// Runs for every non-null reply, so rows appended on success appear at once.
		mVenuesCoachListViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * GetBSComment receives the same second argument 2 that the coach request uses, together with
	 * the fixed page index mVenuesPinglunPageNum.
	 */
	public void getVenuesPingLunDataMethodStart()
	{
		try
		{
			if (perVenuesInfosActivityClass == null)
			{
				perVenuesInfosActivityClass = Class.forName("com.veltero.venuesInfo.PerVenuesInfosActivity");
			}
			if (commManagerNearby == null)
			{
				commManagerNearby = CommManagerNearby.getInstance();
			}
			Method venuesPingLunDataMethod = perVenuesInfosActivityClass.getMethod("getVenuesPingLunDataMethodEnd", new Class[]{GetBusinessCommentAck.class});
			commManagerNearby.GetBSComment(businessInfo.getBusinessInfo().getBusinessCode(), 2, mVenuesPinglunPageNum, PerVenuesInfosActivity.this, venuesPingLunDataMethod);// 异步 获取场馆评论
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * A null result only shows a toast and leaves both counters as they were. Any non-null reply,
	 * even a failed status, rewrites both counters from getCommentTotalCount; for example 37 shows
	 * as (37).
	 */
	public void getVenuesPingLunDataMethodEnd(GetBusinessCommentAck result)
	{
		if (result == null)
		{
			mPingLunInfosArrayList.addAll(new ArrayList<BusinessCommentInfoItem>());
			MyToast.showToast(getApplicationContext(), R.string.data_exception, Toast.LENGTH_SHORT);
			return;
		}
		if(result.getStatus() == 1)
		{
			if (result.getCommentInfoList() != null)
			{
				mPingLunInfosArrayList.addAll(result.getCommentInfoList());
			}else
			{
				mPingLunInfosArrayList.addAll(new ArrayList<BusinessCommentInfoItem>());
			}
		}else
		{
			mPingLunInfosArrayList.addAll(new ArrayList<BusinessCommentInfoItem>());
			MyToast.showToast(this, result.getMessage(), Toast.LENGTH_SHORT);
		}
		mVenuesPingLunNumUp_TextView.setText("("+result.getCommentTotalCount() + ")");
		mVenuesPingLunNumDown_TextView.setText("("+result.getCommentTotalCount() + ")");
		mVenuesPingLunListViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns false only for null or exactly ""; a string of spaces such as " " counts as not
	 * empty.
	 */
	public boolean strIsNotEmpty(String str)
	{
		if (str != null && !"".equals(str))
		{
			return true;
		}
		return false;
	}

	/**
	 * Called by the scroll view with its current vertical offset. The pinned buy bar appears only
	 * once the offset is greater than the header picture's height; with a 600 px header, 601 shows
	 * the bar and 600 hides it.
	 */
	@Override
	public void setOnScrollY(int scrollY)
	{
		if (scrollY > mVenuesTopPic_ImageView.getHeight())
		{
			mVenuesLiJiGouMai_RelativeLayouttop.setVisibility(View.VISIBLE);
		}else
		{
			mVenuesLiJiGouMai_RelativeLayouttop.setVisibility(View.GONE);
		}
		
	}
}
