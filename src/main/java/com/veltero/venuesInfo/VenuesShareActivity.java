/*
 * Lists the shares posted for one venue, loading them a page at a time from a remote service into
 * a pull-to-refresh list. onCreate fills the header from the intent's name and logo, binds an
 * adapter to the itemEntities list and requests the first page. getShareData sends businessCode,
 * itemNum and pageNo, turns each returned share into an ItemEntity appended to that shared list,
 * and tells the adapter to redraw. MyRefreshListener drives paging by resetting or advancing
 * pageNo before each request, and onActivityResult reloads the list when the static change flag is
 * set.
 */
package com.veltero.venuesInfo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.imagedemo.ItemEntity;
import com.example.imagedemo.ListItemAdapter;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.entity.BusinessShareInfo;
import com.veltero.entity.GetBusinessShareAck;
import com.veltero.listview.MyListViewPullDownAndUp;
import com.veltero.listview.MyListViewPullDownAndUp.RefreshListener;
import com.veltero.login.SLoginActivity;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.Header;

public class VenuesShareActivity extends HideKeyboardActivity implements
		OnClickListener {
	private MyListViewPullDownAndUp lvShare;
	private SharedPreferences sp = SLoginActivity.sp;
	private final int uid = -1;
	/**
	 * Page size, sent to the server as itemNum.
	 */
	private int itemNum = 32;
	/**
	 * Zero-based page index: reset to 0 on pull-down and incremented on pull-up.
	 */
	private int pageNo = 0;
	private String businessName = null;
	private int businessCode = -1;
	private String businessLogo = null;
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");

	private ImageView imageVenuesIcon;
	private TextView textBusinessName;
	private TextView textTitle;

	private ArrayList<ItemEntity> itemEntities = new ArrayList<ItemEntity>();
	private ListItemAdapter adapter = null;
	/**
	 * Static flag read by onActivityResult; while it is true, every returned result reloads the
	 * list.
	 */
	public static boolean change = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venues_share_activity);
		businessName = this.getIntent().getStringExtra("businessName");
		businessCode = this.getIntent().getIntExtra("businessCode", -1);
		businessLogo = this.getIntent().getStringExtra("businessLogo");

		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("场馆分享");

		textBusinessName = (TextView) findViewById(R.id.text_venues_name);
		imageVenuesIcon = (ImageView) findViewById(R.id.image_venues_icon);
		textBusinessName.setText(businessName);
		// The logo URL goes through UrlSmall.ALthumbnail before display by the ImageLoader built
		// with "CIRCLE".
		imageLoader.DisplayImage(UrlSmall.ALthumbnail(businessLogo),
				imageVenuesIcon);

		lvShare = (MyListViewPullDownAndUp) findViewById(R.id.lv_share);
		adapter = new ListItemAdapter(VenuesShareActivity.this, itemEntities);
		lvShare.setAdapter(adapter);
		lvShare.setRefreshListener(new MyRefreshListener());
		// The first load passes "up", so the pull-down indicator is the one completed when the
		// reply arrives.
		getShareData("up");
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Empties the list and redraws it before requesting, so the old rows disappear even if the
	 * request then fails.
	 */
	public void refresh() {
		itemEntities.clear();
		adapter.notifyDataSetChanged();
		getShareData("up");
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (change) {
			refresh();
		};
	}

	/**
	 * Up_Down picks which list indicator to complete: "up" completes the pull-down one and "down"
	 * the pull-up one; any other value completes neither.
	 */
	private void getShareData(final String Up_Down) {
		RequestParams params = new RequestParams();
		params.put("businessCode", businessCode);
		params.put("itemNum", itemNum);
		params.put("pageNo", pageNo);
		HttpUtil.get(
				"https://api.venuehub.example/business/GetBusinessShare?",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Done before parsing, so the indicator stops even when the body cannot be
						// read.
						if (Up_Down.equals("up")) {
							lvShare.onPulldownRefreshComplete();
						} else if (Up_Down.equals("down")) {
							lvShare.onPullupRefreshComplete();
						}
						String json = new String(responseBody);
						GetBusinessShareAck mGetBusinessShareAck = JsonOperate
								.readValue(json, GetBusinessShareAck.class);

						// A null result from readValue is handled like a failed request and shows
						// the generic failure toast.
						if (mGetBusinessShareAck == null) {
							MyToast.showToast(getApplicationContext(),
									R.string.request_failed_toast,
									Toast.LENGTH_SHORT);
						} else {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy.MM.dd HH:mm");
							// Status 1 appends rows, 0 shows the server's message, and 2 also
							// stores false under "auto"; any other status does nothing visible.
							if (mGetBusinessShareAck.getStatus() == 1) {
								if (mGetBusinessShareAck.getShareInfo() != null) {
									for (BusinessShareInfo shareInfo : mGetBusinessShareAck
											.getShareInfo()) {
										ItemEntity entity = null;
										// The picture field is a comma-separated URL string; for
										// example "a.jpg,b.jpg" becomes a two-item list, while a
										// null field gives the entity a null list.
										if (shareInfo.getSharePicUrl() != null) {
											ArrayList<String> urlList = new ArrayList<String>();
											String[] urlArray = shareInfo
													.getSharePicUrl().split(",");
											for (int i = 0; i < urlArray.length; i++) {
												urlList.add(urlArray[i]);
											}
											entity = new ItemEntity(
													sdf.format(shareInfo
															.getCreateTime()
															.getTime()),
													businessName,
													shareInfo.getShareContent(),
													urlList,
													shareInfo.getShareId(),
													shareInfo.getBusinessCode(),
													shareInfo.getShareUid());
										} else {
											entity = new ItemEntity(
													sdf.format(shareInfo
															.getCreateTime()
															.getTime()),
													businessName,
													shareInfo.getShareContent(),
													null,
													shareInfo.getShareId(),
													shareInfo.getBusinessCode(),
													shareInfo.getShareUid());
										}
										if (entity != null) {
											itemEntities.add(entity);
										}
									}
									// Rows are appended rather than replaced, so pull-up pages
									// accumulate below earlier ones; only pull-down and refresh()
									// clear the list first.
									adapter.notifyDataSetChanged();
								}
							} else if (mGetBusinessShareAck.getStatus() == 0) {
								MyToast.showToast(getApplicationContext(),
										mGetBusinessShareAck.getMessage(),
										Toast.LENGTH_SHORT);
							} else if (mGetBusinessShareAck.getStatus() == 2) {
								Editor editor = sp.edit();
								editor.putBoolean("auto", false);
								// commit writes the change synchronously, unlike apply.
								editor.commit();
								
								MyToast.showToast(getApplicationContext(),
										mGetBusinessShareAck.getMessage(),
										Toast.LENGTH_SHORT);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Same indicator handling as on success, so a failed load still ends the
						// refresh state.
						if (Up_Down.equals("up")) {
							lvShare.onPulldownRefreshComplete();
						} else if (Up_Down.equals("down")) {
							lvShare.onPullupRefreshComplete();
						}
						MyToast.showToast(getApplicationContext(),
								R.string.request_failed_toast,
								Toast.LENGTH_SHORT);
					}

				});
	}

	class MyRefreshListener implements RefreshListener {

		@Override
		public void pullDownRefresh() {
			itemEntities.clear();
			adapter.notifyDataSetChanged();
			// Goes back to the first page after clearing, so the reload starts from the top.
			pageNo = 0;
			getShareData("up");

		}

		@Override
		public void pullUpRefresh() {
			// Moves to the next page; its rows are appended after the existing ones.
			pageNo = pageNo + 1;
			getShareData("down");

		}
	}
}
