/*
 * Shows a venue's comments as a paged list and, on the same screen, a form for posting a comment
 * with up to four local pictures. onCreate inflates the form next to the list and hides it;
 * showFaBiao switches which one is visible and what the title bar says. Loading runs
 * getPingLunDataStart, then the server, then getPingLunDataEnd, with mUpDown and mPageNum carrying
 * the refresh mode and the next page between them. Posting runs faBiaoPingLun, then upLoadNextPic
 * and onReceivedUrl once per picture, then addPingLunStart and addPingLunEnd. Replies reach the
 * callbacks through reflection by name, and getMethod only finds public methods, so those names
 * and signatures must stay as they are.
 */
package com.veltero.venuesInfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.adapter.PerVenuesInfosPingLunAdapter;
import com.example.veltero.R;
import com.upyun.UploadTask;
import com.veltero.business.CommManagerNearby;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.AddBusinessCommentAck;
import com.veltero.entity.BusinessCommentInfoItem;
import com.veltero.entity.GetBusinessCommentAck;
import com.veltero.entity.NearbyBusinessInfo;
import com.veltero.listview.MyListViewPullDownAndUp;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 场馆的全部评论
 * 分页列出评论(下拉刷新, 上拉加载下一页), 右上角"发表评论"切换到发表界面:
 * 评论内容和最多4张本地图片, 图片先上传, 再提交评论;
 * 发表成功后返回10001, 场馆页据此重新获取评论
 */
public class PerVenuesPingLunInfosActivity extends HideKeyboardActivity implements View.OnClickListener {

	/**
	 * Sent as the page size with every request; mPageNum counts pages of this size.
	 */
	private static final int ITEM_NUM = 10;		//每页评论条数
	/**
	 * Limits both the picture list and the slot array; the array built in onCreate has exactly
	 * this many views.
	 */
	private static final int MAX_PIC = 4;		//最多配图张数
	private static final int REQUEST_PICK_PIC = 1;		//从相册选图
	private static final int REQUEST_LIULAN_PIC = 2;		//浏览(删除)已选的图片
	static final int RESULT_PINGLUN_CHANGED = 10001;		//评论有变化

	private ImageView backImageView;
	private TextView titleTextView;
	private TextView rightTextView;		//发表评论 / 发表
	private LinearLayout mListViewLayout;		//评论列表
	private MyListViewPullDownAndUp mListView;
	private View mFaBiaoView;		//发表评论
	private EditText mPingLunEditText;
	/**
	 * Slots fill in order: picked pictures first, then one slot with the add button.
	 */
	private ImageView[] mPicImageViews;

	private NearbyBusinessInfo businessInfo;
	private List<BusinessCommentInfoItem> mPingLunInfosArrayList = new ArrayList<BusinessCommentInfoItem>();
	private PerVenuesInfosPingLunAdapter mPingLunAdapter;
	/**
	 * Advanced only when a page comes back non-empty, so an empty "down" reply leaves it pointing
	 * at the same page.
	 */
	private int mPageNum = 0;		//下一次要取的页, 从0开始
	private int mPingLunTotalCount = 0;		//评论总数
	private String mUpDown = "up";		//"up"下拉刷新, "down"上拉加载
	private boolean mIsFaBiao = false;		//是否在发表评论界面
	private ArrayList<String> mPicArrayList = new ArrayList<String>();		//已选图片的本地路径
	/**
	 * Grows by one address per finished upload; its size is the index of the next picture to
	 * upload.
	 */
	private ArrayList<String> mPicUrlArrayList = new ArrayList<String>();		//已上传图片的地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pervenuespingluninfosactivity);
		backImageView = (ImageView) findViewById(R.id.leftoftitle);
		titleTextView = (TextView) findViewById(R.id.bettwenoftitle);
		rightTextView = (TextView) findViewById(R.id.rightoftitle);
		mListViewLayout = (LinearLayout) findViewById(R.id.pervenuespingluninfos_listviewlayout);
		mListView = (MyListViewPullDownAndUp) findViewById(R.id.pervenuespingluninfos_listview);

		// 发表评论的界面放在列表的位置, 二者只显示一个
		mFaBiaoView = LayoutInflater.from(this).inflate(R.layout.pervenuesfabiaopinglunlayout, null);
		((ViewGroup) mListViewLayout.getParent()).addView(mFaBiaoView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Hidden at first; showFaBiao always toggles this view and the list layout together.
		mFaBiaoView.setVisibility(View.GONE);
		mPingLunEditText = (EditText) mFaBiaoView.findViewById(R.id.pervenuesfabiaopinglun_edittext);
		mPicImageViews = new ImageView[] {
				(ImageView) mFaBiaoView.findViewById(R.id.pervenuesfabiaopinglun_add1),
				(ImageView) mFaBiaoView.findViewById(R.id.pervenuesfabiaopinglun_add2),
				(ImageView) mFaBiaoView.findViewById(R.id.pervenuesfabiaopinglun_add3),
				(ImageView) mFaBiaoView.findViewById(R.id.pervenuesfabiaopinglun_add4) };

		backImageView.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
		for (int i = 0; i < MAX_PIC; i++) {
			mPicImageViews[i].setOnClickListener(this);
		}
		titleTextView.setText("全部评论");
		rightTextView.setText("发表评论");
		// With no pictures yet, the first slot shows the add button and the other three are
		// invisible.
		showPics();

		businessInfo = (NearbyBusinessInfo) getIntent().getSerializableExtra("businessInfo");
		// Every request needs the business code, so the screen closes here instead of failing on a
		// later load or post.
		if (businessInfo == null || businessInfo.getBusinessInfo() == null) {
			MyToast.showToast(getApplicationContext(), "场馆信息有误", Toast.LENGTH_SHORT);
			finish();
			return;
		}

		// The adapter holds the same list instance that getPingLunDataEnd clears and fills, so
		// notifyDataSetChanged is enough after each reply.
		mPingLunAdapter = new PerVenuesInfosPingLunAdapter(this, getWindowManager().getDefaultDisplay().getWidth(),
				mPingLunInfosArrayList);
		mListView.setDivider(null);
		mListView.setAdapter(mPingLunAdapter);
		mListView.setRefreshListener(new MyListViewPullDownAndUp.RefreshListener() {
			@Override
			public void pullDownRefresh() {
				getPingLunDataStart("up");
			}

			@Override
			public void pullUpRefresh() {
				getPingLunDataStart("down");
			}
		});

		// The dialog is shown only for this first load; pull refreshes use the list's own
		// indicator, and getPingLunDataEnd cancels the dialog in either case.
		loadingDialog.show();
		loadingDialog.setContent("正在获取评论……");
		getPingLunDataStart("up");
	}

	@Override
	public void onClick(View v) {
		if (v == backImageView) {
			onBackPressed();
		} else if (v == rightTextView) {
			// The right button means "open the form" (login required) on the list and "submit" on
			// the form, chosen by mIsFaBiao.
			if (mIsFaBiao) {
				faBiaoPingLun();
			} else if (!LoginInfoManage.getInstance().isLoginSuccess()) {
				MyToast.showToast(getApplicationContext(), R.string.no_login, Toast.LENGTH_SHORT);
			} else {
				showFaBiao(true);
			}
		} else {
			for (int i = 0; i < MAX_PIC; i++) {
				if (v == mPicImageViews[i]) {
					// A slot holding a picture opens the viewer, where pictures can be removed;
					// the slot right after the last picture opens the gallery picker.
					if (i < mPicArrayList.size()) {
						// 浏览已选的图片, 可以删除
						Intent intent = new Intent(this, BenDiPicsLiuLan.class);
						// A copy is passed, so the viewer's list is separate from this screen's
						// list.
						intent.putStringArrayListExtra("picArrayList", new ArrayList<String>(mPicArrayList));
						intent.putExtra("index", i);
						startActivityForResult(intent, REQUEST_LIULAN_PIC);
					} else {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, REQUEST_PICK_PIC);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 发表界面返回到评论列表
		if (mIsFaBiao) {
			showFaBiao(false);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 切换发表评论界面和评论列表
	 */
	private void showFaBiao(boolean isFaBiao) {
		mIsFaBiao = isFaBiao;
		mFaBiaoView.setVisibility(isFaBiao ? View.VISIBLE : View.GONE);
		mListViewLayout.setVisibility(isFaBiao ? View.GONE : View.VISIBLE);
		// The list title shows the count saved by the latest successful load.
		titleTextView.setText(isFaBiao ? "发表评论" : "全部评论(" + mPingLunTotalCount + ")");
		rightTextView.setText(isFaBiao ? "发表" : "发表评论");
	}

	/**
	 * 已选的图片依次显示, 后面一格是添加图片, 其余不显示
	 */
	private void showPics() {
		for (int i = 0; i < MAX_PIC; i++) {
			// E.g. with 2 pictures, slots 0 and 1 show them, slot 2 shows the add button and slot
			// 3 is hidden; with 4 pictures no add button appears.
			if (i < mPicArrayList.size()) {
				mPicImageViews[i].setVisibility(View.VISIBLE);
				mPicImageViews[i].setImageBitmap(decodeSmall(mPicArrayList.get(i)));
			} else if (i == mPicArrayList.size()) {
				mPicImageViews[i].setVisibility(View.VISIBLE);
				mPicImageViews[i].setImageResource(R.drawable.add_picture_btn);
			} else {
				// INVISIBLE rather than GONE keeps the space, so the visible slots do not shift
				// position.
				mPicImageViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 缩小解码本地图片用于显示
	 */
	private Bitmap decodeSmall(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the image size and does not allocate pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		// Doubles the sample size until both sides fit within 200 px, e.g. 1600x1200 goes 2, 4, 8
		// and decodes at 200x150. If the bounds cannot be read they are not positive, the loop
		// does not run, and the decode below returns null.
		while (options.outWidth / scale > 200 || options.outHeight / scale > 200) {
			scale *= 2;
		}
		// Fresh options, so inJustDecodeBounds is off for the real decode.
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked picture is appended only while fewer than four are chosen; a path that cannot
		// be resolved shows a toast and leaves the list as it is.
		if (requestCode == REQUEST_PICK_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = getPicPath(data.getData());
			if (path == null) {
				MyToast.showToast(getApplicationContext(), "获取图片失败", Toast.LENGTH_SHORT);
			} else if (mPicArrayList.size() < MAX_PIC) {
				mPicArrayList.add(path);
			}
			showPics();
		} else if (requestCode == REQUEST_LIULAN_PIC && data != null && data.getExtras() != null
				&& data.getExtras().getStringArrayList("endpics") != null) {
			// 浏览时删剩的图片
			mPicArrayList = new ArrayList<String>(data.getExtras().getStringArrayList("endpics"));
			showPics();
		}
	}

	/**
	 * 选中图片的本地路径; 相册返回的内容地址先复制成本地文件
	 */
	private String getPicPath(Uri uri) {
		// file: URIs already name a readable path; other schemes are copied into the cache
		// directory so decoding and uploading can work from a plain file path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			// The timestamp keeps the names of separate picks apart, e.g. pinglun_<millis>.jpg.
			File file = new File(getCacheDir(), "pinglun_" + System.currentTimeMillis() + ".jpg");
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 发表评论: 先逐张上传图片, 全部上传后提交评论
	 */
	private void faBiaoPingLun() {
		if (!LoginInfoManage.getInstance().isLoginSuccess()) {
			MyToast.showToast(getApplicationContext(), R.string.no_login, Toast.LENGTH_SHORT);
			return;
		}
		// Text made only of whitespace counts as empty, and the method stops before any upload.
		if (mPingLunEditText.getText().toString().trim().length() == 0) {
			MyToast.showToast(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT);
			return;
		}
		dialogprogress.show();
		// Clearing restarts the upload chain at picture 0, because upLoadNextPic takes its index
		// from this list's size.
		mPicUrlArrayList.clear();
		upLoadNextPic();
	}

	private void upLoadNextPic() {
		// E.g. after two finished uploads the index is 2, which selects the third path and the
		// third slot.
		int index = mPicUrlArrayList.size();
		if (index < mPicArrayList.size()) {
			try {
				// getMethod only sees public methods, so onReceivedUrl must stay public with
				// exactly (String, ImageView).
				Method urlcallback = PerVenuesPingLunInfosActivity.class.getMethod("onReceivedUrl", String.class,
						ImageView.class);
				UploadTask uploadTask = new UploadTask(this, mPicArrayList.get(index), mPicImageViews[index],
						urlcallback);
				uploadTask.execute();
			} catch (Exception e) {
				// If the upload cannot be set up, only the progress dialog closes; no comment is
				// sent.
				dialogprogress.cancel();
			}
		} else {
			// Reached when there are no pictures or all of them are uploaded; only then is the
			// comment submitted.
			addPingLunStart();
		}
	}

	/**
	 * 一张图片上传的结果(UploadTask通过反射调用), 失败时地址为""
	 */
	public void onReceivedUrl(String strUrl, ImageView imageView) {
		// One failed upload stops the whole post; addresses already received stay until the next
		// post clears them.
		if (strUrl == null || strUrl.length() == 0) {
			dialogprogress.cancel();
			MyToast.showToast(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT);
			return;
		}
		mPicUrlArrayList.add(strUrl);
		// Each result starts the next upload, so pictures go up one at a time in list order.
		upLoadNextPic();
	}

	private void addPingLunStart() {
		try {
			// 评论内容原样提交, 服务器在评论列表中按utf-8编码返回, 列表显示时再解码
			String content = mPingLunEditText.getText().toString().trim();
			// Addresses are joined with commas, e.g. two give "a,b"; with no pictures picUrl stays
			// null.
			String picUrl = null;
			for (String url : mPicUrlArrayList) {
				picUrl = picUrl == null ? url : picUrl + "," + url;
			}
			Method addPingLunMethod = PerVenuesPingLunInfosActivity.class.getMethod("addPingLunEnd",
					AddBusinessCommentAck.class);
			CommManagerNearby.getInstance().addComment(LoginInfoManage.getInstance().getUid(),
					businessInfo.getBusinessInfo().getBusinessCode(), 0, content, picUrl, this, addPingLunMethod);
		} catch (Exception e) {
			// Any failure closes the progress dialog, so the form stays usable for another try.
			dialogprogress.cancel();
			e.printStackTrace();
		}
	}

	/**
	 * 发表评论的结果(CommManagerNearby通过反射调用)
	 */
	public void addPingLunEnd(AddBusinessCommentAck result) {
		dialogprogress.cancel();
		// Status 1 means success; otherwise the server's message, or a generic text when there is
		// no reply, is shown and the form keeps its content.
		if (result == null || result.getStatus() != 1) {
			MyToast.showToast(getApplicationContext(), result == null ? getString(R.string.data_exception)
					: result.getMessage(), Toast.LENGTH_SHORT);
			return;
		}
		MyToast.showToast(getApplicationContext(), "评论发表成功", Toast.LENGTH_SHORT);
		// Set before the reload, so the result code holds whether or not the reload succeeds.
		setResult(RESULT_PINGLUN_CHANGED);
		// The form is emptied for the next post before switching back to the list.
		mPingLunEditText.setText("");
		mPicArrayList.clear();
		mPicUrlArrayList.clear();
		showPics();
		showFaBiao(false);
		loadingDialog.show();
		loadingDialog.setContent("正在获取评论……");
		// Reloads from page 0 and replaces the list, which also updates the total in the title.
		getPingLunDataStart("up");
	}

	/**
	 * 取评论, 结果由getPingLunDataEnd回调
	 * @param Up_Down "up"从第0页重新取, "down"取下一页
	 */
	private void getPingLunDataStart(String Up_Down) {
		// Stored for getPingLunDataEnd, which uses it to pick the indicator to stop and to choose
		// between replacing and appending.
		mUpDown = Up_Down;
		if ("up".equals(Up_Down)) {
			// "down" keeps mPageNum, which already points past the last page received, e.g. after
			// pages 0 and 1 it is 2.
			mPageNum = 0;
		}
		try {
			Method pingLunDataMethod = PerVenuesPingLunInfosActivity.class.getMethod("getPingLunDataEnd",
					GetBusinessCommentAck.class);
			CommManagerNearby.getInstance().GetBSComment(businessInfo.getBusinessInfo().getBusinessCode(), ITEM_NUM,
					mPageNum, this, pingLunDataMethod);
		} catch (NoSuchMethodException e) {
			// If the callback cannot be found, the error is only logged and no request is made.
			e.printStackTrace();
		}
	}

	/**
	 * 评论列表的结果(CommManagerNearby通过反射调用)
	 */
	public void getPingLunDataEnd(GetBusinessCommentAck result) {
		// Stops the indicator this request started before the reply is checked, so it also stops
		// on failure.
		loadingDialog.cancel();
		if ("up".equals(mUpDown)) {
			mListView.onPulldownRefreshComplete();
		} else {
			mListView.onPullupRefreshComplete();
		}
		// A failed reply leaves both the list and the page number untouched.
		if (result == null || result.getStatus() != 1) {
			MyToast.showToast(getApplicationContext(), result == null ? getString(R.string.data_exception)
					: result.getMessage(), Toast.LENGTH_SHORT);
			return;
		}
		if ("up".equals(mUpDown)) {
			// A refresh replaces the list, while "down" appends to it.
			mPingLunInfosArrayList.clear();
		}
		if (result.getCommentInfoList() != null && result.getCommentInfoList().size() > 0) {
			mPingLunInfosArrayList.addAll(result.getCommentInfoList());
			// The page advances only when data came back, so the next "down" asks for the same
			// page again after an empty one.
			mPageNum++;
		} else if ("down".equals(mUpDown)) {
			MyToast.showToast(getApplicationContext(), "没有更多评论了", Toast.LENGTH_SHORT);
		}
		mPingLunTotalCount = result.getCommentTotalCount();
		// While the form is shown the title is left alone; showFaBiao rebuilds it from
		// mPingLunTotalCount when switching back.
		if (!mIsFaBiao) {
			titleTextView.setText("全部评论(" + mPingLunTotalCount + ")");
		}
		mPingLunAdapter.notifyDataSetChanged();
	}
}
