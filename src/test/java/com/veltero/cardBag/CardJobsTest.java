/*
 * Drives the card bag and gift screens through Robolectric against the test backend inherited from
 * BackendTest, then checks both what the screens show and what the backend holds. Screen helpers
 * log a user in, open MainActivity, and follow each started Intent by building the named activity
 * from it with next. Backend helpers sign JSON requests with the user's stored password so a test
 * can hand out a gift or read a bag without going through the UI. A fake contacts provider answers
 * the contact picker from two static fields that pickContact sets just before it delivers the pick
 * result. Several tests hand one gift between two logged-in users, so each part reloads its own
 * MainActivity after logging in.
 */
package com.veltero.cardBag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.example.veltero.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.veltero.entity.CardPackageItemCB;
import com.veltero.entity.GetUserCardOfAllBusinessRequest;
import com.veltero.entity.GetUserPresentCardInfoAck;
import com.veltero.entity.MyEndUser;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserPresentCardInfo;
import com.veltero.entity.UserPresentCardRequest;
import com.veltero.person.PersonCenterActivity;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.JsonOperate;

import backend.Backend;
import backend.BackendTest;

/**
 * 卡包与礼物：卡包列表、卡详情与刷卡二维码、老版卡详情（余额、刷卡、选课刷卡、消费记录）、
 * 送卡给好友和通讯录联系人、收到的礼物（领取、拒绝）、送出的礼物（提醒）、凭券码领卡。
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest extends BackendTest {

	/** 系统通讯录（手机上的另一个应用）：一个联系人 */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Shared by every test and never reset; pickContact sets both before each pick, so a test
		 * that reads contacts without calling it sees whatever the last pick left here.
		 */
		static String name, number;

		/**
		 * Phone-number queries get one mobile row for the current name and number; any other URI
		 * gets one contact row with id 7, the id pickContact returns, and HAS_PHONE_NUMBER 0 when
		 * number is null, so a contact with no number looks like one to the app.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
				MatrixCursor c = new MatrixCursor(new String[] { Phone.NUMBER, Phone.TYPE, Phone.DISPLAY_NAME });
				c.addRow(new Object[] { number, Phone.TYPE_MOBILE, name });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			c.addRow(new Object[] { 7, number == null ? 0 : 1 });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Runs before each test so any query on the contacts authority reaches PhoneBook instead
		// of an empty resolver.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	// ---- 界面上的操作 ----

	private static void tap(View v) {
		// Moves the Robolectric clock forward 600 ms before each click, so two taps in a row are
		// never seen as happening at the same instant.
		ShadowSystemClock.advanceBy(Duration.ofMillis(600));
		v.performClick();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Pops the next started Intent; it throws if nothing was started and fails if a different
		// class was started, and setup() then runs the full create-start-resume cycle with that
		// Intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** 列表的适配器（去掉下拉列表的头和尾） */
	private static Adapter rows(ListView lv) {
		// Pull-to-refresh lists wrap their adapter in a HeaderViewListAdapter, so positions on the
		// wrapper would be off by the header count; unwrapping makes row 0 the first data row.
		return lv.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
	}

	/** 正显示的对话框（DialogHelper 的）上的字，没有时为空串 */
	private static String dialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog still counts as the latest one, so it is checked for isShowing; a
		// missing dialog, a hidden one or a missing view all give "", which tests use to assert
		// that no dialog appeared.
		View v = d == null || !d.isShowing() ? null : d.findViewById(id);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	private static String dialogTitle() {
		return dialog(R.id.tv_content);
	}

	private static String dialogText() {
		return dialog(R.id.tv_content_text);
	}

	/** 在最近的对话框里输入（可为 null）并点确定 */
	private static void answer(String input) {
		// Does not check that the dialog is still showing: callers wait for the right title first,
		// or the click goes to whatever dialog was created last.
		Dialog d = ShadowDialog.getLatestDialog();
		if (input != null) {
			((EditText) d.findViewById(R.id.et_input)).setText(input);
		}
		d.findViewById(R.id.bt_positive).performClick();
	}

	/** 登录后在主界面点卡包标签，等列表回来 */
	private static MainActivity cardBag(String mobile) {
		// login comes from BackendTest; reload then clicks the bag tab and waits for the list, so
		// the returned screen already holds this user's cards.
		login(mobile);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		reload(main);
		// 登录界面打开主界面的记录不算这里的操作
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return main;
	}

	/** 点卡包标签，等这次的卡包回来 */
	private static void reload(MainActivity main) {
		ListView lv = (ListView) main.findViewById(R.id.lv_card_bag);
		// A one-element array lets the observer lambda set a flag that the waitFor condition
		// reads.
		boolean[] changed = { false };
		DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}
		};
		// Registered before the click, so a data change that fires during the click itself is not
		// missed; removed afterwards so later reloads start with a clear flag.
		lv.getAdapter().registerDataSetObserver(observer);
		main.findViewById(R.id.btn_address_list).performClick();
		waitFor(() -> changed[0]);
		lv.getAdapter().unregisterDataSetObserver(observer);
	}

	private static List<String> cardNos(MainActivity main) {
		ListView lv = (ListView) main.findViewById(R.id.lv_card_bag);
		List<String> nos = new ArrayList<>();
		// Reads the ListView's own adapter without unwrapping, and assumes every row is a
		// CardPackageItemCB.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			nos.add(((CardPackageItemCB) lv.getAdapter().getItem(i)).getCardInfo().getCardNo());
		}
		return nos;
	}

	/** 在卡包里点这张卡，打开卡详情 */
	private static CardDetailsActivitynew openCard(MainActivity main, String cardNo) {
		ListView lv = (ListView) main.findViewById(R.id.lv_card_bag);
		// If the card is not in the list, i is -1 and getView fails instead of opening some other
		// card.
		int i = cardNos(main).indexOf(cardNo);
		// Passes a real row view so the item-click listener gets the same view a touch would give
		// it.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		return next(main, CardDetailsActivitynew.class);
	}

	/** 卡详情上点场馆名，打开完整的卡详情 */
	private static CardDetailsActivity openFull(CardDetailsActivitynew card) {
		// The venue name view is clickable and leads to the older full card page.
		card.findViewById(R.id.text_course_addr).performClick();
		return next(card, CardDetailsActivity.class);
	}

	/** 从"我"进入我的礼品，两个标签各自的界面 */
	private static Activity giftTab(MainActivity main, String tag) {
		// btn_setting opens the personal center; linearMyGift there opens the two-tab gift screen.
		main.findViewById(R.id.btn_setting).performClick();
		PersonCenterActivity me = next(main, PersonCenterActivity.class);
		tap(me.findViewById(R.id.linearMyGift));
		MyGiftTabActivity tabs = next(me, MyGiftTabActivity.class);
		// Robolectric 的 TabHost 不启动标签里的界面：按标签的 Intent 打开
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		Intent intent = shadowOf(((ShadowTabHost) shadowOf(host)).getSpecByTag(tag)).getContentAsIntent();
		// Maps tag "tab1" to received gifts and every other tag to sent gifts.
		Class<? extends HideKeyboardActivity> type = tag.equals("tab1") ? MyReceiveGiftActivity.class : MySendoutGiftActivity.class;
		HideKeyboardActivity screen = Robolectric.buildActivity(type, intent).setup().get();
		// Waits until the screen's loading dialog is gone, which means its gift list request has
		// answered.
		waitFor(() -> !screen.loadingDialog.isShowing());
		return screen;
	}

	/** 通讯录选人的请求由系统通讯录回答 */
	private static void pickContact(Activity screen, String name, String number) {
		// Set before receiveResult, because the screen queries the provider while handling the
		// result.
		PhoneBook.name = name;
		PhoneBook.number = number;
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Content URI with id 7 matches the _ID row PhoneBook.query returns, so the follow-up
		// lookups reach the fake contact.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
	}

	/** 等短信编辑界面打开，返回短信里的验证码 */
	private static String sms(Activity screen, String number) {
		// Peeks first so the wait does not consume the Intent; the SMS editor may start only after
		// a backend round trip.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals("smsto:" + number, sms.getDataString());
		// The prefix may appear twice, as the optional group allows; the capture takes the word
		// characters up to the closing phrase, and the find is asserted with the whole body as the
		// failure message so a mismatch shows the text.
		Matcher m = Pattern.compile("验证码：(?:验证码)?(\\w+)请妥善保管").matcher(sms.getStringExtra("sms_body"));
		assertTrue(sms.getStringExtra("sms_body"), m.find());
		return m.group(1);
	}

	// ---- 直接问后台 ----

	private static String enc(String s) {
		// Request JSON goes into a query parameter, so it is percent-encoded as UTF-8.
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static String sign(int uid, String text) {
		// Reads the password straight from the backend store, so the signature matches what the
		// server will recompute for that uid.
		return Backend.md5(text + backend.getStore().user(uid).getPassword());
	}

	/** 后台里这个用户卡包中的卡号 */
	private static List<String> bag(int uid) throws Exception {
		GetUserCardOfAllBusinessRequest req = new GetUserCardOfAllBusinessRequest();
		req.setUid(uid);
		String content = JsonOperate.toJSon(req);
		// Signs the exact JSON string that is sent; encoding it differently after signing would
		// break the match.
		MainActivity.GetUserCardOfAllBusinessAck ack = JsonOperate.readValue(get("/User/GetUserCardOfAllBusiness?uid=" + uid + "&content="
				+ enc(content) + "&signInfo=" + sign(uid, content)), MainActivity.GetUserCardOfAllBusinessAck.class);
		List<String> nos = new ArrayList<>();
		// Keeps backend order, which is the order the bag list shows.
		ack.getCardPackageInfo().forEach(c -> nos.add(c.getCardInfo().getCardNo()));
		return nos;
	}

	/** 与送卡界面相同的赠送请求，返回验证码 */
	private static String present(int uid, String cardNo, int receiverUid, String mobile) throws Exception {
		UserPresentCardRequest req = new UserPresentCardRequest();
		req.setUid(uid);
		req.setCardNo(cardNo);
		req.setReceiverUid(receiverUid);
		req.setReceiverMobile(mobile);
		String content = JsonOperate.toJSon(req);
		// version=-1 is sent just as written here, next to the signed content.
		ResponseMessage m = JsonOperate.readValue(get("/User/UserPresentCard?uid=" + uid + "&version=-1&content=" + enc(content) + "&signInfo="
				+ sign(uid, content)), ResponseMessage.class);
		// A status other than 1 fails with the server's message as the reason; on success that
		// message is the gift's claim code.
		assertEquals(m.getMessage(), 1, m.getStatus());
		return m.getMessage();
	}

	// ---- 卡包与卡详情 ----

	@Test
	public void cardBagRowOpensCardWithQrCode() {
		MainActivity main = cardBag("13800000001");
		// User 10001's seeded bag, in list order; later tests pick single cards out of it.
		assertEquals(List.of("88000101", "88000102", "88000103", "88000104"), cardNos(main));
		CardDetailsActivitynew card = openCard(main, "88000102");
		assertEquals("水立方游泳健身(人民公园店)", text(card, R.id.text_course_addr));
		assertEquals("储值卡", text(card, R.id.text_card_type1));
		assertEquals("可用", text(card, R.id.text_card_status));
		ImageView qr = (ImageView) card.findViewById(R.id.image_qrcode);
		assertEquals(View.VISIBLE, qr.getVisibility());
		// The QR bitmap is drawn 300 pixels wide, the size the next test decodes.
		assertEquals(300, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
	}

	/** 二维码内容：{tradeNo,uid,businessCode,cardTypeCode,cardNo,consumeType,…,signed}，签名 = MD5(tradeNo + MD5密码) */
	@Test
	public void qrCodeCarriesTheSignedSwipePayload() throws Exception {
		CardDetailsActivitynew card = openCard(cardBag("13800000001"), "88000102");
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.image_qrcode)).getDrawable()).getBitmap();
		int[] pixels = new int[300 * 300];
		// Copies all 300 x 300 ARGB pixels row by row, the stride being the width, into the layout
		// RGBLuminanceSource expects.
		bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
		String payload = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels))),
				Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText(); // the one-module quiet zone defeats finder detection for some payloads
		// Strips the outer braces; limit -1 keeps trailing empty fields, so the count stays 14
		// even when the last optional fields before the signature are blank.
		String[] f = payload.substring(1, payload.length() - 1).split(",", -1);
		assertEquals(14, f.length);
		// The trade number is the literal "2", the card number, today's date as yyyyMMdd and six
		// more digits, so 88000102 gives "288000102" plus the date plus six digits.
		assertTrue(f[0], f[0].matches("288000102" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "\\d{6}"));
		assertEquals(List.of("10001", "2", "V2-CZ", "88000102", "1"), List.of(f[1], f[2], f[3], f[4], f[5]));
		// The last field must equal sign(10001, tradeNo), tying the code to this user's password.
		assertEquals(sign(10001, f[0]), f[13]);
	}

	@Test
	public void expiredCardShowsItsStatusInsteadOfQrCode() {
		// User 13800000006's only seeded card is past its end date.
		CardDetailsActivitynew card = openCard(cardBag("13800000006"), "88000601");
		assertEquals("已过期", text(card, R.id.text_card_status));
		assertEquals("此卡已过期", text(card, R.id.text_qrcode_textview));
		assertEquals(View.GONE, card.findViewById(R.id.image_qrcode).getVisibility());
	}

	@Test
	public void fullCardPageShowsBalanceAndSwipesByQrCode() {
		CardDetailsActivity full = openFull(openCard(cardBag("13800000001"), "88000102"));
		assertEquals("我的电子卡", text(full, R.id.textTitle));
		// A stored-value card shows its remaining amount, not remaining visits.
		assertEquals("剩余金额:", text(full, R.id.text_times_or_expense));
		assertEquals("￥650.00", text(full, R.id.text_card_amount));
		tap(full.findViewById(R.id.linear_swiping_card));
		QrCodeActivity qr = next(full, QrCodeActivity.class);
		// The commas on both sides pin 88000102 and consume type 1 as whole fields of the swipe
		// payload.
		assertTrue(qr.getIntent().getStringExtra("qrStr").contains(",88000102,1,"));
		assertEquals(View.GONE, qr.findViewById(R.id.linear_course_info).getVisibility());
		qr.findViewById(R.id.btn_sure).performClick();
		// Result code 3 is what the QR screen returns on confirm; feeding it back to the card page
		// makes that page finish too.
		assertEquals(3, shadowOf(qr).getResultCode());
		shadowOf(full).receiveResult(qr.getIntent(), 3, null);
		assertTrue(full.isFinishing());
	}

	@Test
	public void swipeWithTodaysCourse() {
		CardDetailsActivity full = openFull(openCard(cardBag("13800000001"), "88000101"));
		tap(full.findViewById(R.id.text_venue_name1));
		ChooceCourseSwipingActivity choose = next(full, ChooceCourseSwipingActivity.class);
		ExpandableListView rooms = (ExpandableListView) choose.findViewById(R.id.exlv_course_choice);
		// The adapter is set only once the course list has loaded.
		waitFor(() -> rooms.getExpandableListAdapter() != null);
		ExpandableListAdapter a = rooms.getExpandableListAdapter();
		int g = 0;
		// Skips rooms with no course today; if no group has children, getChildrenCount runs past
		// the last group and the test fails there.
		while (a.getChildrenCount(g) == 0) {
			g++;
		}
		rooms.expandGroup(g);
		View child = a.getChildView(g, 0, false, null, rooms);
		String course = ((TextView) child.findViewById(R.id.text_course_name)).getText().toString();
		// An expandable list clicks by flat position, so the packed group/child position is
		// converted first; the group must already be expanded for that position to exist.
		rooms.performItemClick(child, rooms.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0)), 0);
		assertTrue(choose.findViewById(R.id.btn_sure).isEnabled());
		choose.findViewById(R.id.btn_sure).performClick();
		QrCodeActivity qr = next(choose, QrCodeActivity.class);
		assertEquals(course, text(qr, R.id.text_course_name));
		// The group object is the room label, and the QR screen shows it as the course address.
		assertEquals(a.getGroup(g), text(qr, R.id.text_course_addr));
		assertTrue(qr.getIntent().getStringExtra("qrStr").contains("," + course + ","));
		qr.findViewById(R.id.btn_sure).performClick();
		// Passing the QR screen's own result back is what makes the chooser set result 3 and
		// finish.
		shadowOf(choose).receiveResult(qr.getIntent(), shadowOf(qr).getResultCode(), null);
		assertEquals(3, shadowOf(choose).getResultCode());
		assertTrue(choose.isFinishing());
	}

	@Test
	public void expenseRecordListsTheLast30Days() {
		CardDetailsActivity full = openFull(openCard(cardBag("13800000001"), "88000101"));
		tap(full.findViewById(R.id.linear_expense_record));
		ExpenseRecordActivity record = next(full, ExpenseRecordActivity.class);
		// The count shows "0" until the record request answers; 4 is user 10001's seeded expense
		// count for card 88000101.
		waitFor(() -> !text(record, R.id.text_record_count).equals("0"));
		assertEquals("4", text(record, R.id.text_record_count));
		ListView lv = (ListView) record.findViewById(R.id.lv_expense_record);
		assertEquals(4, rows(lv).getCount());
		assertEquals("动感单车", ((TextView) rows(lv).getView(0, null, lv).findViewById(R.id.text_record_course)).getText().toString());
	}

	// ---- 送卡 ----

	/** 送给好友，好友用短信里的验证码领取：卡从送卡人的卡包到了好友的卡包 */
	@Test
	public void cardGivenToFriendAndAcceptedMovesToFriendsBag() throws Exception {
		MainActivity main = cardBag("13800000001");
		CardDetailsActivitynew card = openCard(main, "88000101");
		// The right-hand title button on the card page opens the give screen.
		card.findViewById(R.id.righttoftitle).performClick();
		CivePickContactsActivity pick = next(card, CivePickContactsActivity.class);
		pickFriend(pick, "娜娜爱瑜伽");
		assertEquals("您确定将此卡赠送给\"娜娜爱瑜伽\"?确认后此卡将出现在您的赠送礼物列表哟!", dialogText());
		answer(null);
		// The SMS goes to the friend's registered mobile, which shows the code went out with the
		// gift.
		String code = sms(pick, "13800000002");
		assertEquals(3, shadowOf(pick).getResultCode());
		reload(main);
		// The card leaves the giver's bag as soon as it is given, before the friend claims it.
		assertFalse(cardNos(main).contains("88000101"));

		MainActivity main2 = cardBag("13800000002");
		MyReceiveGiftActivity gifts = (MyReceiveGiftActivity) giftTab(main2, "tab1");
		ListView lv = (ListView) gifts.findViewById(R.id.lv_receive_gift);
		// The friend has only this one pending gift, so row 0 is it.
		View row = rows(lv).getView(0, null, lv);
		assertEquals("跑不动的张伟", ((TextView) row.findViewById(R.id.text_send_name)).getText().toString());
		tap(row.findViewById(R.id.btn_get_gift));
		assertEquals("请输入验证码：", dialogTitle());
		answer(code);
		waitFor(() -> dialogTitle().equals("领取成功！"));
		reload(main2);
		assertTrue(cardNos(main2).contains("88000101"));
		// Checked on the backend as well, so the card cannot be in both bags at once.
		assertFalse(bag(10001).contains("88000101"));
	}

	/** 在送卡界面勾选这个好友，点确定 */
	private static void pickFriend(CivePickContactsActivity pick, String nickName) {
		ListView friends = (ListView) pick.findViewById(R.id.list);
		waitFor(() -> friends.getAdapter() != null);
		int i = 0;
		// Linear search by nickname; a missing friend runs past the end of the adapter and fails
		// there.
		while (!((MyEndUser) friends.getAdapter().getItem(i)).getNickName().equals(nickName)) {
			i++;
		}
		friends.performItemClick(friends.getAdapter().getView(i, null, friends), i, i);
		pick.findViewById(R.id.btn_sure).performClick();
	}

	/** 张伟的88000103送卡界面：先选娜娜爱瑜伽又取消，再从通讯录选人 */
	private CivePickContactsActivity pickContactAfterCancellingFriend(String name, String number) {
		CardDetailsActivitynew card = openCard(cardBag("13800000001"), "88000103");
		card.findViewById(R.id.righttoftitle).performClick();
		CivePickContactsActivity pick = next(card, CivePickContactsActivity.class);
		pickFriend(pick, "娜娜爱瑜伽");
		// Declines the confirm dialog for the friend, leaving the earlier choice on the screen for
		// the contact tests to probe.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_negtive).performClick();
		// btnRight starts the system contact picker that pickContact answers.
		pick.findViewById(R.id.btnRight).performClick();
		pickContact(pick, name, number);
		return pick;
	}

	/** 先选了好友又取消，再选通讯录里不是会员的人：礼物只凭手机号，不给先选的好友 */
	@Test
	public void cardGivenToPhoneContact() throws Exception {
		CivePickContactsActivity pick = pickContactAfterCancellingFriend("小李", "139 1234 5678");
		waitFor(() -> dialogText().startsWith("您确定要把卡送给"));
		// The dialog shows the number with its spaces, as the contact had it.
		assertEquals("您确定要把卡送给->小李(手机号139 1234 5678)", dialogText());
		answer(null);
		String code = sms(pick, "139 1234 5678");
		// Codes for gifts given on this screen have eight characters.
		assertEquals(8, code.length());
		assertFalse(bag(10001).contains("88000103"));
		UserPresentCardInfo gift = JsonOperate.readValue(get("/User/GetUserPresentOutCardInfo?uid=10001"), GetUserPresentCardInfoAck.class)
				.getPresentCardInfo().get(0);
		// Receiver uid -1 means no member account, and the stored mobile has the spaces removed,
		// so 139 1234 5678 becomes 13912345678.
		assertEquals(-1, gift.getReceiverUid());
		assertEquals("13912345678", gift.getReceiverMobile());
	}

	/** 张伟卡包里88000104的老送卡界面 */
	private ChoseGiveListActivity olderGiveList() throws Exception {
		CardDetailsActivity full = openFull(openCard(cardBag("13800000001"), "88000104"));
		// Builds the older give screen directly with the same serialized card item that opened the
		// full card page, since no button on the screens shown here starts it.
		Intent intent = new Intent(full, ChoseGiveListActivity.class).putExtra("mCardPackageItem",
				full.getIntent().getSerializableExtra("mCardPackageItem"));
		return Robolectric.buildActivity(ChoseGiveListActivity.class, intent).setup().get();
	}

	/** 老的送卡界面：选通讯录里的会员，提示验证码再发短信 */
	@Test
	public void olderGiveListSendsTheCodeBySms() throws Exception {
		ChoseGiveListActivity give = olderGiveList();
		tap(give.findViewById(R.id.btnRight));
		pickContact(give, "游泳的鱼", "13800000004");
		// The screen echoes the picked contact as name,number in a toast before asking the backend
		// about that number.
		assertEquals("游泳的鱼,13800000004", ShadowToast.getTextOfLatestToast());
		waitFor(() -> dialogTitle().equals("提示"));
		answer(null);
		waitFor(() -> dialogTitle().equals("温馨提示"));
		// The code is the digits between the curly quotes in the dialog text; the SMS must carry
		// the same code.
		String code = dialogText().replaceAll(".*“(\\d+)”.*", "$1");
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		answer(null);
		assertEquals(code, sms(give, "13800000004"));
		assertEquals(3, shadowOf(give).getResultCode());
	}

	@Test
	public void sendButtonOfFullCardPageOpensGiveScreen() {
		CardDetailsActivity full = openFull(openCard(cardBag("13800000001"), "88000103"));
		tap(full.findViewById(R.id.linear_card_send));
		CivePickContactsActivity pick = next(full, CivePickContactsActivity.class);
		pick.findViewById(R.id.btnRight).performClick();
		// No spaces in the number here, so sms matches "smsto:" with the digits unchanged.
		pickContact(pick, "小李", "13912345678");
		waitFor(() -> dialogText().startsWith("您确定要把卡送给"));
		answer(null);
		sms(pick, "13912345678");
		// Relays the give screen's result to the full card page, which then finishes.
		shadowOf(full).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), null);
		assertTrue(full.isFinishing());
	}

	// ---- 礼物 ----

	@Test
	public void refusedGiftGoesBackToTheGiver() throws Exception {
		// Given straight through the backend, so only the receiving side is driven through
		// screens.
		present(10001, "88000103", 10002, "13800000002");
		assertFalse(bag(10001).contains("88000103"));
		MyReceiveGiftActivity gifts = (MyReceiveGiftActivity) giftTab(cardBag("13800000002"), "tab1");
		ListView lv = (ListView) gifts.findViewById(R.id.lv_receive_gift);
		tap(rows(lv).getView(0, null, lv).findViewById(R.id.btn_refuse_gift));
		assertEquals("拒绝接受礼物，该礼物会返还给赠送用户", dialogText());
		answer(null);
		waitFor(() -> dialogTitle().equals("拒绝成功！"));
		// Refusing returns the card to the giver's bag on the backend and keeps it out of the
		// receiver's.
		assertTrue(bag(10001).contains("88000103"));
		assertFalse(bag(10002).contains("88000103"));
		// The refused gift drops out of the receiver's list once it reloads.
		waitFor(() -> rows(lv).getCount() == 0);
		// 送卡人的"送出的礼物"里这一条已拒绝
		MySendoutGiftActivity sent = (MySendoutGiftActivity) giftTab(cardBag("13800000001"), "tab2");
		ListView out = (ListView) sent.findViewById(R.id.lv_sendout_gift);
		TextView button = (TextView) rows(out).getView(0, null, out).findViewById(R.id.btn_dispose);
		assertEquals("Ta已拒绝", button.getText().toString());
		// The sender's row for a refused gift shows the refused label and can no longer be tapped.
		assertFalse(button.isEnabled());
	}

	@Test
	public void wrongCodeDoesNotClaimTheGift() throws Exception {
		String code = present(10001, "88000101", 10002, "13800000002");
		MyReceiveGiftActivity gifts = (MyReceiveGiftActivity) giftTab(cardBag("13800000002"), "tab1");
		ListView lv = (ListView) gifts.findViewById(R.id.lv_receive_gift);
		tap(rows(lv).getView(0, null, lv).findViewById(R.id.btn_get_gift));
		// Seven digits are turned down at once with a toast, with no wait for the backend.
		answer("1234567");
		assertEquals("验证码不合法", ShadowToast.getTextOfLatestToast());
		tap(rows(lv).getView(0, null, lv).findViewById(R.id.btn_get_gift));
		// Picks an eight-digit code sure to differ from the real one: all zeros, or all ones when
		// the real code is all zeros.
		answer(code.equals("00000000") ? "11111111" : "00000000");
		waitFor(() -> dialogTitle().equals("领取失败！"));
		assertEquals("验证码错误", dialogText());
		assertFalse(bag(10002).contains("88000101"));
		// After a wrong code the card sits in neither bag, since the gift is still pending.
		assertFalse(bag(10001).contains("88000101"));
	}

	@Test
	public void sentGiftsRemindTheReceiver() throws Exception {
		String code = present(10001, "88000101", 10002, "13800000002");
		// Receiver uid -1 makes this a gift to a bare mobile number with no member account.
		String code2 = present(10001, "88000102", -1, "13912345678");
		MySendoutGiftActivity sent = (MySendoutGiftActivity) giftTab(cardBag("13800000001"), "tab2");
		ListView lv = (ListView) sent.findViewById(R.id.lv_sendout_gift);
		// Rows follow the order given, so row 0 is the member gift and row 1 the mobile gift.
		assertEquals(2, rows(lv).getCount());
		View toMember = rows(lv).getView(0, null, lv), toMobile = rows(lv).getView(1, null, lv);
		assertEquals("娜娜爱瑜伽", ((TextView) toMember.findViewById(R.id.text_receive_name)).getText().toString());
		// Only the mobile gift shows its code on the row, because that receiver can only learn it
		// by SMS.
		assertEquals(code2, ((TextView) toMobile.findViewById(R.id.text_gift_yanzheng)).getText().toString());
		tap(toMobile.findViewById(R.id.btn_dispose));
		assertEquals(code2, sms(sent, "13912345678"));
		// For a member, the same button opens a chat with the receiver's uid and a message
		// carrying the code, and the gift screen finishes.
		tap(toMember.findViewById(R.id.btn_dispose));
		Intent chat = shadowOf(sent).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10002", chat.getStringExtra("userId"));
		assertEquals("我送了你一张 《动力健身(天府广场店)-月卡》，赶快到礼物页面去领取吧。验证码为：【" + code + "】", chat.getStringExtra("sendContent"));
		assertTrue(sent.isFinishing());
	}

	/** 收到的礼物 → 验证码领取：凭6位券码领卡，一张券只能领一次 */
	@Test
	public void couponCodeClaimsACardOnce() throws Exception {
		MainActivity main = cardBag("13800000003");
		// User 10003 starts with an empty bag, so any card afterwards came from the coupon.
		assertTrue(cardNos(main).isEmpty());
		Activity gifts = giftTab(main, "tab1");
		tap(gifts.findViewById(R.id.btnRight));
		assertEquals("请输入验证码领取礼物", dialogTitle());
		// Five digits fail the six-digit format check with a toast.
		answer("52013");
		assertEquals("验证码格式不正确！", ShadowToast.getTextOfLatestToast());
		tap(gifts.findViewById(R.id.btnRight));
		answer("520131");
		waitFor(() -> "领取成功，请在卡包中查看".equals(ShadowToast.getTextOfLatestToast()));
		reload(main);
		assertEquals(1, cardNos(main).size());
		assertEquals("7天免费体验券", text(openCard(main, cardNos(main).get(0)), R.id.text_card_type1));
		tap(gifts.findViewById(R.id.btnRight));
		answer("520131");
		// The same coupon cannot be claimed a second time, and the backend still shows one card.
		waitFor(() -> "领取失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, bag(10003).size());
	}

	/** 卡包的答复里一张卡缺了商家信息：两个卡详情只提示，送卡、刷卡都不打开 */
	@Test
	public void cardWithoutVenueInfoOnlyShowsItsToast() {
		MainActivity main = cardBag("13800000001");
		ListView lv = (ListView) main.findViewById(R.id.lv_card_bag);
		((CardPackageItemCB) lv.getAdapter().getItem(cardNos(main).indexOf("88000102"))).getNearbyBusinessInfo().setBusinessInfo(null);
		CardDetailsActivitynew card = openCard(main, "88000102");
		assertEquals("电子卡所属商家有误！", ShadowToast.getTextOfLatestToast());
		// This click must start nothing, or openFull's next would find the give screen instead of
		// the full card page and fail.
		card.findViewById(R.id.righttoftitle).performClick();
		CardDetailsActivity full = openFull(card);
		tap(full.findViewById(R.id.linear_swiping_card));
		// Swiping is blocked as well, so nothing is started.
		assertNull(shadowOf(full).getNextStartedActivity());
	}

	/** 先选了好友又取消，再选通讯录里没有号码的人：不拿先选的好友来送 */
	@Test
	public void phoneContactWithoutNumberIsNotTheEarlierFriend() {
		CivePickContactsActivity pick = pickContactAfterCancellingFriend("小王", null);
		// 等会员查询的答复
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);
		// No confirm dialog appeared, so the friend chosen earlier was not offered as the
		// receiver.
		assertEquals("", dialogText());
	}

	/** 老的送卡界面：先选了会员又取消，再选不是会员的人：礼物只凭手机号 */
	@Test
	public void olderGiveListForgetsTheEarlierMember() throws Exception {
		ChoseGiveListActivity give = olderGiveList();
		tap(give.findViewById(R.id.btnRight));
		pickContact(give, "游泳的鱼", "13800000004");
		waitFor(() -> dialogTitle().equals("提示"));
		// Declines the prompt for the member contact, so the screen still holds that member when
		// the next contact is picked.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_negtive).performClick();
		tap(give.findViewById(R.id.btnRight));
		pickContact(give, "小李", "13912345678");
		waitFor(() -> dialogTitle().equals("温馨提示"));
		answer(null);
		// This text appears only after the backend accepts the gift, so the gift record can be
		// read next.
		waitFor(() -> dialogText().startsWith("请把验证码"));
		UserPresentCardInfo gift = JsonOperate.readValue(get("/User/GetUserPresentOutCardInfo?uid=10001"), GetUserPresentCardInfoAck.class)
				.getPresentCardInfo().get(0);
		// The gift carries receiver uid -1 and the non-member's mobile, not the uid of the member
		// picked first.
		assertEquals(-1, gift.getReceiverUid());
		assertEquals("13912345678", gift.getReceiverMobile());
	}
}
