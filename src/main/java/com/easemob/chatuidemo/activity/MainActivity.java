/*
 * Main screen with three tabs in one container plus a me button: fragments for nearby and venues,
 * and a card bag view inflated straight into the container and shown or hidden next to them.
 * selectTab is the only place the tab changes: it hides everything, creates a fragment the first
 * time its tab is chosen, shows the chosen tab and records currentTab. Login state is read again
 * from the login cache on resume and before card or profile actions, and the static isLogin flag
 * copies it. The card bag is fetched with a signed JSON request whenever its tab is selected or
 * the screen resumes on it. The venues fragment sends search results back through two public
 * callbacks.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.cardBag.CardDetailsActivitynew;
import com.veltero.constant.CardStatus;
import com.veltero.entity.BusinessCardTypeInfo;
import com.veltero.entity.CardPackageItemCB;
import com.veltero.entity.GetBusinessByNameV2Ack;
import com.veltero.entity.GetNearbyBusinessInfo;
import com.veltero.entity.GetUserCardOfAllBusinessRequest;
import com.veltero.entity.MemberCardDetail;
import com.veltero.entity.ResponseMessage;
import com.veltero.login.SLoginActivity;
import com.veltero.person.PersonCenterActivity;
import com.veltero.tab.NearbyActivity;
import com.veltero.tab.NearbyNewActivity;
import com.veltero.utils.EncryptJsonStr;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyToast;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 主界面：底部四个标签 附近、场馆、卡包、我
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/** 是否已登录，登录成功置true，退出登录置false */
	public static boolean isLogin = false;

	/**
	 * Tab indexes are also positions in the tabs array, so their order must match the buttons
	 * built in onCreate.
	 */
	private static final int TAB_NEARBY = 0;
	private static final int TAB_VENUES = 1;
	private static final int TAB_CARDBAG = 2;
	/** 卡包一次取的卡数 */
	private static final int CARD_ITEM_NUM = 200;

	private Button[] tabs;
	private Button btnMe;
	/**
	 * Restored from saved state, or forced to the card bag by a buyover action; onResume and
	 * dispatchTouchEvent read it.
	 */
	private int currentTab = TAB_NEARBY;
	private NearbyActivity nearbyFragment;
	private NearbyNewActivity venuesFragment;

	private View cardBagView;
	private ListView lvCardBag;
	private TextView textCardHint;
	private Button btnCardLogin;
	private CardBagAdapter cardBagAdapter;
	/**
	 * The card rows are shared by the request callback, the adapter and the item click listener.
	 */
	private List<CardPackageItemCB> cards = new ArrayList<CardPackageItemCB>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The button ids are in tab order: nearby, then btn_conversation for venues, then
		// btn_address_list for the card bag.
		tabs = new Button[] { (Button) findViewById(R.id.btn_nearby),
				(Button) findViewById(R.id.btn_conversation),
				(Button) findViewById(R.id.btn_address_list) };
		btnMe = (Button) findViewById(R.id.btn_setting);
		for (Button tab : tabs) {
			tab.setOnClickListener(this);
		}
		btnMe.setOnClickListener(this);

		// 卡包不是Fragment，和两个Fragment放在同一个容器里，切换时显示或隐藏
		ViewGroup container = (ViewGroup) findViewById(R.id.fragment_container);
		// Inflated with attachToRoot false and added by hand, so the view is in the container
		// before any fragment transaction; selectTab switches its visibility.
		cardBagView = getLayoutInflater().inflate(R.layout.tab_cardbag_activity, container, false);
		container.addView(cardBagView);
		lvCardBag = (ListView) cardBagView.findViewById(R.id.lv_card_bag);
		textCardHint = (TextView) cardBagView.findViewById(R.id.text_nothing_hint);
		btnCardLogin = (Button) cardBagView.findViewById(R.id.btn_login);
		btnCardLogin.setOnClickListener(this);
		cardBagAdapter = new CardBagAdapter();
		lvCardBag.setAdapter(cardBagAdapter);
		lvCardBag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainActivity.this, CardDetailsActivitynew.class);
				Bundle bundle = new Bundle();
				// The tapped card and its position go to the detail screen in a bundle.
				bundle.putSerializable("mCardPackageItem", cards.get(position));
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager has already restored the fragments, so they are
		// found by tag instead of being created again, which would stack duplicates in the
		// container.
		if (savedInstanceState != null) {
			nearbyFragment = (NearbyActivity) fm.findFragmentByTag("nearby");
			venuesFragment = (NearbyNewActivity) fm.findFragmentByTag("venues");
			currentTab = savedInstanceState.getInt("currentTab", TAB_NEARBY);
		}
		// 支付成功后回到主界面(action为buyover)，显示卡包
		if ("buyover".equals(getIntent().getAction())) {
			// The buyover action overrides the saved tab: restoring with tab 1 and a buyover
			// intent ends on tab 2.
			currentTab = TAB_CARDBAG;
		}
		// This sets up the view only; when starting on the card bag, the card data is loaded by
		// onResume.
		selectTab(currentTab);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so getIntent returns the newest intent. Selecting the card bag is enough here
		// because onResume follows and loads the cards.
		setIntent(intent);
		if ("buyover".equals(intent.getAction())) {
			selectTab(TAB_CARDBAG);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes isLogin each time the screen comes back, for example after the login screen.
		checkLogin();
		// 从登录、卡详情、购卡回来时重新取卡包
		if (currentTab == TAB_CARDBAG) {
			loadCardBag();
		}
	}

	/**
	 * 附近页的轮播图左右滑动翻页：触摸事件先交给附近页的手势识别
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Events are also fed to the nearby fragment's gesture detector and are then dispatched
		// normally either way, so the detector only watches and never consumes them.
		if (currentTab == TAB_NEARBY && nearbyFragment != null && nearbyFragment.gestureDetector != null) {
			nearbyFragment.gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so a recreated activity restores the same tab.
		outState.putInt("currentTab", currentTab);
	}

	@Override
	public void onClick(View v) {
		if (v == tabs[TAB_NEARBY]) {
			selectTab(TAB_NEARBY);
		} else if (v == tabs[TAB_VENUES]) {
			selectTab(TAB_VENUES);
		} else if (v == tabs[TAB_CARDBAG]) {
			selectTab(TAB_CARDBAG);
			// Tapping the card bag tab always reloads, even when that tab is already selected.
			loadCardBag();
		} else if (v == btnMe) {
			// Logged-in users open the personal center for a result; everyone else goes to the
			// login screen.
			if (checkLogin()) {
				startActivityForResult(new Intent(this, PersonCenterActivity.class), 0);
			} else {
				startActivity(new Intent(this, SLoginActivity.class));
			}
		} else if (v == btnCardLogin) {
			startActivity(new Intent(this, SLoginActivity.class));
		}
	}

	/**
	 * 自动登录在后台完成，登录状态以登录缓存为准
	 */
	private boolean checkLogin() {
		// Also updates the static flag read by other code.
		isLogin = LoginInfoManage.getInstance().isLoginSuccess();
		return isLogin;
	}

	private void selectTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Both existing fragments are hidden first, so the add or show below leaves exactly one
		// fragment visible, or none for the card bag.
		if (nearbyFragment != null) {
			ft.hide(nearbyFragment);
		}
		if (venuesFragment != null) {
			ft.hide(venuesFragment);
		}
		cardBagView.setVisibility(View.GONE);
		switch (index) {
		case TAB_NEARBY:
			if (nearbyFragment == null) {
				nearbyFragment = new NearbyActivity();
				ft.add(R.id.fragment_container, nearbyFragment, "nearby");
			} else {
				ft.show(nearbyFragment);
			}
			break;
		case TAB_VENUES:
			// 场馆页一创建就开始定位和请求，所以第一次点到时才创建
			if (venuesFragment == null) {
				venuesFragment = new NearbyNewActivity();
				ft.add(R.id.fragment_container, venuesFragment, "venues");
			} else {
				ft.show(venuesFragment);
			}
			break;
		case TAB_CARDBAG:
			cardBagView.setVisibility(View.VISIBLE);
			break;
		}
		// commit applies the fragment changes later, while the card bag visibility has already
		// changed.
		ft.commit();
		currentTab = index;
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab's text is blue and the others are gray; btnMe is not in tabs and
			// keeps its color.
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.bluemy : R.color.gray));
		}
	}

	/**
	 * 场馆页(NearbyNewActivity)通过反射回调：附近场馆的结果交给场馆页的列表
	 */
	public void onNearbyVenuesResult(GetNearbyBusinessInfo nearbyBusinessInfo) {
		// Results that arrive before the venues fragment exists are dropped.
		if (venuesFragment != null) {
			venuesFragment.refresh(nearbyBusinessInfo);
		}
	}

	/**
	 * 场馆页通过反射回调：按名字搜索的结果交给场馆页的列表
	 */
	public void onBSNameResult(GetBusinessByNameV2Ack ack) {
		// A null ack or any status other than 1 shows a toast instead: a fixed string for null,
		// the server message otherwise.
		if (ack == null || ack.getStatus() != 1) {
			MyToast.showToast(this, ack == null ? getString(R.string.not_get_data) : ack.getMessage(), Toast.LENGTH_SHORT);
			return;
		}
		if (venuesFragment != null) {
			// Name-search results are repackaged as a nearby-result object, so the fragment's
			// single refresh method handles both kinds.
			GetNearbyBusinessInfo info = new GetNearbyBusinessInfo();
			info.setStatus(ack.getStatus());
			info.setMessage(ack.getMessage());
			info.setBusinessInfo(ack.getBusinessInfo());
			venuesFragment.refresh(info);
		}
	}

	/**
	 * 取登录用户在所有场馆的卡
	 */
	private void loadCardBag() {
		// When logged out, no request is made: the cards are cleared and the not-logged-in hint
		// and a login button are shown.
		if (!checkLogin()) {
			cards.clear();
			cardBagAdapter.notifyDataSetChanged();
			textCardHint.setText(R.string.no_login);
			textCardHint.setVisibility(View.VISIBLE);
			btnCardLogin.setVisibility(View.VISIBLE);
			return;
		}
		btnCardLogin.setVisibility(View.GONE);
		GetUserCardOfAllBusinessRequest request = new GetUserCardOfAllBusinessRequest();
		request.setUid(LoginInfoManage.getInstance().getUid());
		// Requests page 0 with up to CARD_ITEM_NUM cards; only this first page is fetched.
		request.setItemNum(CARD_ITEM_NUM);
		request.setPageNo(0);
		// The request time uses the device clock and local time zone.
		request.setRequestTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// 请求内容为JSON，带签名，和赠卡等请求一样
		String content = JsonOperate.toJSon(request);
		RequestParams params = new RequestParams();
		params.put("uid", request.getUid());
		params.put("version", "1.0");
		params.put("content", content);
		// The signature is computed over the exact JSON string sent as content, so content must
		// not change after it is signed.
		params.put("signInfo", EncryptJsonStr.encryptJson(content));
		HttpUtil.get("https://api.service.example/User/GetUserCardOfAllBusiness?", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				GetUserCardOfAllBusinessAck ack = JsonOperate.readValue(
						new String(responseBody, Charset.forName("UTF-8")), GetUserCardOfAllBusinessAck.class);
				if (ack == null) {
					MyToast.showToast(getApplicationContext(), R.string.data_exception, Toast.LENGTH_SHORT);
				} else if (ack.getStatus() == 1) {
					cards.clear();
					if (ack.getCardPackageInfo() != null) {
						cards.addAll(ack.getCardPackageInfo());
					}
					cardBagAdapter.notifyDataSetChanged();
					textCardHint.setText("卡包里还没有卡，去场馆买一张吧");
					// The hint view is reused with the no-cards text and is visible only when the
					// reply has no cards.
					textCardHint.setVisibility(cards.size() == 0 ? View.VISIBLE : View.GONE);
				} else {
					// Other statuses keep the current cards and show the server message.
					MyToast.showToast(getApplicationContext(), ack.getMessage(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * /User/GetUserCardOfAllBusiness 的应答：用户的卡列表
	 */
	public static class GetUserCardOfAllBusinessAck extends ResponseMessage {
		/**
		 * Filled by JSON parsing in loadCardBag; it is null when the reply has no card list.
		 */
		private List<CardPackageItemCB> cardPackageInfo;		//卡包里的卡

		public List<CardPackageItemCB> getCardPackageInfo() {
			return cardPackageInfo;
		}
		public void setCardPackageInfo(List<CardPackageItemCB> cardPackageInfo) {
			this.cardPackageInfo = cardPackageInfo;
		}
	}

	private class CardBagAdapter extends BaseAdapter {

		/**
		 * Formats only the date part of the validity end time.
		 */
		private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		@Override
		public int getCount() {
			return cards.size();
		}

		@Override
		public Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// There is no view holder, so child views are looked up on every call.
				convertView = getLayoutInflater().inflate(R.layout.tab_cardbag_item, parent, false);
			}
			TextView textVenueName = (TextView) convertView.findViewById(R.id.text_venue_name);
			TextView textCardType = (TextView) convertView.findViewById(R.id.text_card_type);
			TextView textSurplus = (TextView) convertView.findViewById(R.id.text_card_surplus);
			TextView textDateValid = (TextView) convertView.findViewById(R.id.text_date_valid);
			TextView textStatus = (TextView) convertView.findViewById(R.id.text_card_status);

			CardPackageItemCB item = cards.get(position);
			String venueName = "";
			// The venue name stays empty unless both nested business objects are present.
			if (item.getNearbyBusinessInfo() != null && item.getNearbyBusinessInfo().getBusinessInfo() != null) {
				venueName = item.getNearbyBusinessInfo().getBusinessInfo().getName();
			}
			textVenueName.setText(venueName);
			MemberCardDetail cardInfo = item.getCardInfo();
			BusinessCardTypeInfo cardType = item.getCardTypeInfo();
			String surplus = "";
			if (cardInfo != null && cardType != null) {
				// 储值卡显示余额，次卡显示剩余次数，积分卡显示积分
				if (cardType.getEnableCashValue() == 1) {
					surplus = "余额" + cardInfo.getCurrentBalance() + "元";
				} else if (cardType.getEnableTimes() == 1) {
					surplus = "剩余" + cardInfo.getCurrentTimes() + "次";
				} else if (cardType.getEnablePoints() == 1) {
					surplus = "积分" + cardInfo.getCurrentPoint();
				}
			}
			textSurplus.setText(surplus);
			if (cardInfo != null) {
				textCardType.setText(cardInfo.getCardTypeName());
				// A null end time gives an empty label instead of a formatted date.
				textDateValid.setText(cardInfo.getValidEndtTime() == null ? ""
						: "有效期至" + dateFormat.format(cardInfo.getValidEndtTime()));
				String status = CardStatus.getStatusString(cardInfo.getStatus());
				// A status that maps to null is shown as empty text.
				textStatus.setText(status == null ? "" : status);
			} else {
				// Without card info all three fields are cleared, so a recycled row does not keep
				// an older card's text.
				textCardType.setText("");
				textDateValid.setText("");
				textStatus.setText("");
			}
			return convertView;
		}
	}
}
