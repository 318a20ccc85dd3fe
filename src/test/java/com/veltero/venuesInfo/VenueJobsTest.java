/*
 * Drives the app's venue screens under Robolectric against the backend that BackendTest provides,
 * and checks what the screens show against data read back from that backend. The helpers rebuild
 * each screen from the intent the app itself started, read list rows through the adapters, and
 * simulate taps, drags and category changes. Each test then uses waitFor until the asynchronous
 * loads have filled the views. The application's queue of started activities is shared state:
 * started and drain take intents off it in order, so a test must consume or drain it before
 * looking for the next screen. Login state, the static MainActivity.isLogin flag and the backend
 * store, whose orders and card counts the buy tests check, are shared as well.
 */
package com.veltero.venuesInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.easemob.chatuidemo.activity.MainActivity;
import com.example.veltero.R;
import com.veltero.entity.GetNearbyBusinessInfo;
import com.veltero.entity.NearbyBusinessInfo;
import com.veltero.login.BaiduMapActivity;
import com.veltero.login.SLoginActivity;
import com.veltero.utils.JsonOperate;
import com.veltero.venuesphoto.ImagePagerActivity;

import backend.BackendTest;

/**
 * The 场馆 tab (venues by sport and by name), the venue page and what it reaches, all comments with
 * publishing, and buying a single-visit card through the Alipay stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VenueJobsTest extends BackendTest {

	/** A text of row i (header rows skipped). */
	private static String row(ListView list, int i, int id) {
		// With headers the ListView's adapter counts header rows too, so row i is at adapter
		// position i plus the header count; a null convertView makes the adapter inflate a fresh
		// row.
		View v = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The next activity started that is of class c (others started before it are passed over). */
	private static Intent started(Class<?> c) {
		Intent i;
		do {
			// Each call removes one intent from the queue, so intents of other classes are thrown
			// away; if the queue runs out before a match, the assertion fails and names the class.
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertNotNull("not started: " + c.getSimpleName(), i);
		} while (!i.getComponent().getClassName().equals(c.getName()));
		return i;
	}

	/** Forgets the activities started so far (e.g. the main screen the login opens). */
	private static void drain() {
		// Emptying the queue stops a later started(c) from matching an intent left over from
		// earlier in the test.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	private static <T extends Activity> T open(Class<T> c) {
		// The app's own intent is passed in, so the screen gets the same extras; setup() takes it
		// through create, start and resume.
		return Robolectric.buildActivity(c, started(c)).setup().get();
	}

	/** Main screen, 场馆 tab, first page of venues loaded. */
	private static MainActivity venuesTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The click on btn_conversation is what brings up the venue list that the next line waits
		// for.
		main.findViewById(R.id.btn_conversation).performClick();
		// The list view is checked for null first because it may not exist until the tab has been
		// built.
		waitFor(() -> main.findViewById(R.id.dateher_listview) != null && venues(main).getCount() > 0);
		return main;
	}

	private static ListView venues(Activity main) {
		return main.findViewById(R.id.dateher_listview);
	}

	private static List<String> names(ListView list) {
		return names(list, R.id.text_venues_name);
	}

	private static List<String> names(ListView list, int id) {
		List<String> names = new ArrayList<>();
		// Header and footer views are left out of the count, so only venue rows are read.
		for (int i = 0; i < list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			names.add(row(list, i, id));
		}
		return names;
	}

	/** Shows a category button that sits on the given page of the category pager, then taps it. */
	private static void category(MainActivity main, int page, int button, int expected) {
		ViewPager pager = main.findViewById(R.id.viewpager);
		pager.setCurrentItem(page);
		// A waitFor whose condition is already true gives the pager one pass of waiting before the
		// button on the new page is looked up.
		waitFor(() -> true);
		pager.findViewById(button).performClick();
		// expected is the exact row count after filtering, so the wait also proves that the
		// earlier list was replaced.
		waitFor(() -> venues(main).getCount() == expected);
	}

	/** Lets the pull layout show its result for a second and fold away, as a user would wait. */
	private static void settle() {
		// idleFor moves the paused main looper's clock forward three seconds and runs the delayed
		// messages that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** A drag on the list's pull layout from y0 to y1. */
	private static void drag(View layout, float y0, float y1) {
		// All events share one down time t, and each later event time is offset from it, so the
		// layout sees a single gesture.
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// The ten moves are spread evenly; for drag(layout, 50, 600) the first move is at 50 +
			// 550 * 1 / 10 = 105 and the last is at 600.
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	/** The venue page of a venue, as the list hands it over. */
	private static PerVenuesInfosActivity venuePage(int businessCode) throws Exception {
		// The large radius and itemNum fetch every venue in one call, so any business code can be
		// found.
		GetNearbyBusinessInfo all = JsonOperate.readValue(get("/User/GetNearbyBusinessInfo?radius=100000&itemNum=100&type=0"),
				GetNearbyBusinessInfo.class);
		// Draining here keeps intents from before the page opened out of the tests' later
		// started() lookups.
		drain();
		for (NearbyBusinessInfo n : all.getBusinessInfo()) {
			if (n.getBusinessInfo().getBusinessCode() == businessCode) {
				// The page is given its NearbyBusinessInfo under the key "businessInfo", so it
				// needs no list to open.
				Intent intent = new Intent().putExtra("businessInfo", n);
				return Robolectric.buildActivity(PerVenuesInfosActivity.class, intent).setup().get();
			}
		}
		// This is reached only after no venue in the full list had the code.
		throw new AssertionError("no venue " + businessCode);
	}

	// ---- 1. 按运动类别、按名称找场馆 ----

	@Test
	public void venuesTabListsFitnessVenuesNearestFirstAndOpensOne() {
		MainActivity main = venuesTab();
		ListView list = venues(main);
		// Sixteen is the full first page; the pull-up test finds a seventeenth row only after the
		// next page loads.
		assertEquals(16, list.getCount());
		assertEquals("悦动健身(宽窄巷子店)", row(list, 0, R.id.text_venues_name));
		assertEquals("0.45km", row(list, 0, R.id.text_distance));
		assertEquals("30.0元", row(list, 0, R.id.text_value_start));
		// 次卡 203 + 会员卡 35+12+20+8+3+50
		assertEquals("起/已售331张", row(list, 0, R.id.text_already_sale));

		// Position 4 is in the list's own numbering, which counts any header rows.
		list.performItemClick(null, 4, 4);
		PerVenuesInfosActivity page = open(PerVenuesInfosActivity.class);
		assertEquals("动力健身(天府广场店)", text(page, R.id.pervenuesinfos_venuesname));
	}

	@Test
	public void searchByNameShowsTheVenuesFound() {
		MainActivity main = venuesTab();
		// 先翻到第二页，搜索结果也替换整个列表
		settle();
		// Scrolling to the last of the sixteen rows is what makes the list fetch its second page.
		venues(main).setSelection(15);
		waitFor(() -> venues(main).getCount() == 17);
		View search = main.findViewById(R.id.search);
		// The search button stays invisible while the query is empty and shows once text is
		// entered.
		assertEquals(View.INVISIBLE, search.getVisibility());
		((EditText) main.findViewById(R.id.query)).setText("羽毛球");
		assertEquals(View.VISIBLE, search.getVisibility());
		search.performClick();
		// The two results replace all seventeen rows instead of being appended.
		waitFor(() -> venues(main).getCount() == 2);
		// 不限半径：双流的馆在 14.8km 外也在
		assertEquals(List.of("羽翔羽毛球馆(营门口)", "双流羽毛球馆"), names(venues(main)));
	}

	@Test
	public void pullUpLoadsTheNextPageAndPullDownStartsAgain() {
		MainActivity main = venuesTab();
		ListView list = venues(main);
		View layout = main.findViewById(R.id.dateher_layout);
		// 刷新结果显示一秒后收起，再滚到最后一行
		settle();
		list.setSelection(15);
		waitFor(() -> list.getCount() == 17);
		// 第 17 个健身馆（8.9km）在第二页
		assertEquals("东站健身", row(list, 16, R.id.text_venues_name));

		// Each settle lets the pull layout fold away first, so the drag below starts from rest at
		// the top of the list.
		settle();
		list.setSelection(0);
		settle();
		drag(layout, 50, 600);
		// A pull-down reloads from the first page, so the count drops from 17 back to 16 and the
		// nearest venue is first again.
		waitFor(() -> list.getCount() == 16);
		assertEquals("悦动健身(宽窄巷子店)", row(list, 0, R.id.text_venues_name));
	}

	@Test
	public void categoriesFilterByTypeWithinTenKilometres() {
		MainActivity main = venuesTab();
		// 游泳：软件园的馆 13.5km 远，不在 10km 内
		category(main, 0, R.id.btn_swimming, 4);
		assertEquals(List.of("城市运动中心(体育中心店)", "水立方游泳健身(人民公园店)", "九眼桥健身会所", "东站健身"), names(venues(main)));
		// 第二页的类别
		category(main, 1, R.id.btn_skating, 1);
		assertEquals("冰纷滑冰场(盐市口)", row(venues(main), 0, R.id.text_venues_name));
	}

	// ---- 2. 场馆页 ----

	@Test
	public void venuePageShowsTheVenueItsServicesCoachesAndComments() throws Exception {
		// This user follows venue 1, which the wait below checks through the title button's text.
		login("13800000001");
		PerVenuesInfosActivity page = venuePage(1);
		ListView coaches = page.findViewById(R.id.pervenuesinfos_venuescgjllistview);
		ListView comments = page.findViewById(R.id.pervenuesinfos_venuespllistview);
		ViewGroup services = page.findViewById(R.id.allservice);
		// The coaches, the comments, the service labels and the follow state all load on their
		// own, so the wait covers all four at once.
		waitFor(() -> coaches.getCount() == 2 && comments.getCount() == 2 && services.getChildCount() == 5
				&& text(page, R.id.rightoftitle).equals("取消收藏"));
		assertEquals("共 2 张", text(page, R.id.pervenuesinfos_venuespicnum));
		assertEquals("35.0", text(page, R.id.pervenuesinfos_venuescikavalue));
		assertEquals("已售 254 张", text(page, R.id.pervenuesinfos_venuesyishoustr));
		assertEquals("免费停车", ((TextView) services.getChildAt(0)).getText().toString());
		assertEquals("028-86001111", text(page, R.id.pervenuesinfos_venuestel));
		assertEquals("王教练", row(coaches, 0, R.id.tv_coachName));
		assertEquals("(4)", text(page, R.id.pervenuesinfos_venuesplnumup));
		assertEquals("环境很好，教练也专业，瑜伽课很受欢迎。", row(comments, 0, R.id.pervenuesinfospingLunAdapter_pinglun));
		// The first comment's row is inflated directly, and its picture grid is tapped to open the
		// pager.
		GridView commentPics = comments.getAdapter().getView(0, null, comments).findViewById(R.id.pervenuesinfospingLunAdapter_gridview);
		commentPics.performItemClick(null, 0, 0);
		assertEquals("1/1", text(open(ImagePagerActivity.class), R.id.indicator));
		// 第二页没有教练了："更多"收起
		page.findViewById(R.id.pervenuesinfos_venuescgjllistviewmore).performClick();
		// The button hides once a further page brings no coaches, and the list keeps its two rows.
		waitFor(() -> page.findViewById(R.id.pervenuesinfos_venuescgjllistviewmore).getVisibility() == View.GONE);
		assertEquals(2, coaches.getCount());

		page.findViewById(R.id.pervenuesinfos_venuespicnum).performClick();
		PerVenuesAllPicInfosActivity pics = open(PerVenuesAllPicInfosActivity.class);
		GridView grid = pics.findViewById(R.id.pervenuesallpicinfosactivity_gridview);
		assertEquals(2, grid.getCount());
		// Tapping the second grid cell opens the pager on the second of the two pictures.
		grid.performItemClick(null, 1, 1);
		assertEquals("2/2", text(open(ImagePagerActivity.class), R.id.indicator));

		coaches.performItemClick(null, 0, 0);
		VenueInfoActivity coach = open(VenueInfoActivity.class);
		assertEquals("王教练", text(coach, R.id.textTitle));
		assertEquals("国家职业健身教练，健美比赛冠军。", text(coach, R.id.coach_info));
		ListView wall = coach.findViewById(R.id.list_coach_image);
		wall.performItemClick(null, 0, 0);
		// The coach's picture wall holds two images, and the first one opens at 1/2.
		assertEquals("1/2", text(open(ImagePagerActivity.class), R.id.indicator));
	}

	@Test
	public void venuePageReachesTimetableMapAndPhone() throws Exception {
		PerVenuesInfosActivity page = venuePage(1);
		page.findViewById(R.id.pervenuesinfos_venuescgkc).performClick();
		VenuesCourseActivity course = open(VenuesCourseActivity.class);
		ExpandableListView week = course.findViewById(R.id.exlv_course);
		// 一号操房周四没有课，瑜伽室有
		waitFor(() -> week.getExpandableListAdapter().getChildrenCount(0) == 1);
		assertEquals("一号操房", text(course, R.id.textView2));
		assertEquals(0, week.getExpandableListAdapter().getChildrenCount(3));
		course.findViewById(R.id.spinnerid).performClick();
		// The room picker is a popup window, and item 1 picks the second room, after which group 3
		// gains its class.
		ListView rooms = shadowOf(course.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		rooms.performItemClick(null, 1, 1);
		waitFor(() -> week.getExpandableListAdapter().getChildrenCount(3) == 1);
		assertEquals("瑜伽室", text(course, R.id.textView2));
		View hatha = week.getExpandableListAdapter().getChildView(3, 0, true, null, week);
		assertEquals("哈他瑜伽", ((TextView) hatha.findViewById(R.id.text_course_name)).getText().toString());

		page.findViewById(R.id.pervenuesinfos_venuessite).performClick();
		BaiduMapActivity map = open(BaiduMapActivity.class);
		assertEquals("动力健身(天府广场店)", text(map, R.id.textTitle));
		assertEquals("成都市人民南路一段86号", text(map, R.id.text_addr));

		page.findViewById(R.id.pervenuesinfos_venueshomephone).performClick();
		// The call goes through only after the confirm dialog's positive button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive).performClick();
		// The dial intent carries the number with its dash removed: "028-86001111" becomes
		// "tel:02886001111".
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02886001111", call.getData().toString());
	}

	@Test
	public void followAndUnfollowTheVenue() throws Exception {
		PerVenuesInfosActivity out = venuePage(1);
		out.findViewById(R.id.rightoftitle).performClick();
		// This page was opened before any login, so the tap only shows a toast.
		assertEquals("请您登录后再收藏该场馆", ShadowToast.getTextOfLatestToast());

		login("13800000002");
		// 已收藏：页面问过后台才显示“取消收藏”（布局本身写的是“收藏”）
		get("/User/UserAttentionBusiness?uid=10002&businessCode=1");
		PerVenuesInfosActivity page = venuePage(1);
		TextView follow = page.findViewById(R.id.rightoftitle);
		waitFor(() -> follow.getText().toString().equals("取消收藏"));
		follow.performClick();
		waitFor(() -> follow.getText().toString().equals("收藏"));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		// The backend is asked directly, so the check covers the stored follow state as well as
		// the button text.
		assertTrue(get("/User/IsUserAttentionBusiness?uid=10002&businessCode=1").contains("\"status\":0"));
		follow.performClick();
		waitFor(() -> follow.getText().toString().equals("取消收藏"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(get("/User/IsUserAttentionBusiness?uid=10002&businessCode=1").contains("\"status\":1"));
	}

	/** CommManagerNearby's V1 service call (no screen calls it): the page paints the six flags. */
	@Test
	public void v1ServiceFlagsPaintTheServiceLabels() throws Exception {
		PerVenuesInfosActivity page = venuePage(1);
		TextView parking = page.findViewById(R.id.pervenuesinfos_venuesmftc);
		TextView coach = page.findViewById(R.id.pervenuesinfos_venuesmfxcjl);
		int orange = page.getResources().getColor(R.color.orange);
		page.getVenuesZhiChiDeFuWuDataMethodStart();
		// The orange text on the parking label shows that the service flags arrived and were
		// painted.
		waitFor(() -> parking.getCurrentTextColor() == orange);
		// 动力健身没有巡场教练
		assertEquals(page.getResources().getColor(R.color.gray_pressed), coach.getCurrentTextColor());
	}

	// ---- 3. 全部评论、发表评论（本地图片浏览、删除） ----

	@Test
	public void publishACommentWithAPictureAndSeeItListed() throws Exception {
		login("13800000005");
		PerVenuesInfosActivity page = venuePage(1);
		// The comment count is waited for first, so the later "(5)" shows the refetch and not the
		// first load.
		waitFor(() -> text(page, R.id.pervenuesinfos_venuesplnumup).equals("(4)"));
		page.findViewById(R.id.pervenuesinfos_venuesplxq).performClick();
		// The intent is kept so that the comments screen's result can be handed back to the venue
		// page at the end.
		Intent toAll = started(PerVenuesPingLunInfosActivity.class);
		PerVenuesPingLunInfosActivity all = Robolectric.buildActivity(PerVenuesPingLunInfosActivity.class, toAll).setup().get();
		waitFor(() -> text(all, R.id.bettwenoftitle).equals("全部评论(4)"));

		// The first tap on the title button opens the editor; the second tap, further down,
		// publishes.
		all.findViewById(R.id.rightoftitle).performClick();
		((EditText) all.findViewById(R.id.pervenuesfabiaopinglun_edittext)).setText("新装修很棒");
		// The decoded bytes are written into the cache so that a file URI can be handed back as
		// the picked image.
		File png = new File(all.getCacheDir(), "a.png");
		Files.write(png.toPath(), Base64.getDecoder()
				.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
		int[] cells = { R.id.pervenuesfabiaopinglun_add1, R.id.pervenuesfabiaopinglun_add2 };
		// Each add cell starts an ACTION_PICK, and the same file is returned both times, so two
		// pictures are selected.
		for (int cell : cells) {
			all.findViewById(cell).performClick();
			Intent pick = shadowOf(all).getNextStartedActivity();
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(all).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		}
		// 浏览已选的第二张，删掉它
		all.findViewById(R.id.pervenuesfabiaopinglun_add2).performClick();
		// Tapping a cell that already holds a picture starts the local browser instead of a pick.
		Intent browse = shadowOf(all).getNextStartedActivity();
		BenDiPicsLiuLan local = Robolectric.buildActivity(BenDiPicsLiuLan.class, browse).setup().get();
		// The Java literal "2\\2" is the text 2\2: picture 2 of 2, which becomes 1\1 after the
		// delete.
		assertEquals("2\\2", text(local, R.id.bendipicsliulan_textview));
		local.findViewById(R.id.bendipicsliulan_shanchu).performClick();
		assertEquals("1\\1", text(local, R.id.bendipicsliulan_textview));
		local.finish();
		// The browser's result, after the delete, is handed back to the comments screen, and with
		// one picture left the third cell stays hidden.
		shadowOf(all).receiveResult(browse, shadowOf(local).getResultCode(), shadowOf(local).getResultIntent());
		assertEquals(View.INVISIBLE, all.findViewById(R.id.pervenuesfabiaopinglun_add3).getVisibility());

		all.findViewById(R.id.rightoftitle).performClick();
		waitFor(() -> text(all, R.id.bettwenoftitle).equals("全部评论(5)"));
		ListView list = all.findViewById(R.id.pervenuespingluninfos_listview);
		assertEquals("新装修很棒", row(list, 0, R.id.pervenuesinfospingLunAdapter_pinglun));
		assertEquals("陈晨羽毛球", row(list, 0, R.id.pervenuesinfospingLunAdapter_name));
		// The newest stored comment must have a pic URL with /files/ in its path, which shows that
		// the picture was uploaded along with the text.
		assertTrue(get("/User/GetBusinessCommentInfoListServlet?businessCode=1&itemNum=1&pageNo=0").matches(".*\"pic\":\"http[^\",]*/files/[^\",]*\".*"));

		// 回到场馆页：评论重新取
		shadowOf(page).receiveResult(toAll, shadowOf(all).getResultCode(), null);
		waitFor(() -> text(page, R.id.pervenuesinfos_venuesplnumup).equals("(5)"));
	}

	// ---- 4. 买次卡 ----

	private SingleCardBuyActivity buyScreen(String mobile) throws Exception {
		// A null mobile keeps whatever login state is current, as the second buy and the
		// logged-out test need.
		if (mobile != null) {
			login(mobile);
		}
		PerVenuesInfosActivity page = venuePage(1);
		page.findViewById(R.id.pervenuesinfos_venueslijigoumai).performClick();
		SingleCardBuyActivity buy = open(SingleCardBuyActivity.class);
		// Both the total and the remaining count load on their own, so the screen is returned only
		// once both are shown.
		waitFor(() -> text(buy, R.id.text_total).length() > 0 && text(buy, R.id.text_card_surplus).length() > 0);
		return buy;
	}

	private static int leftNum() throws Exception {
		String json = get("/User/GetBusinessSingleTimesCarList?businessCode=1&pageNo=0&itemNum=16&queryType=3");
		// The greedy regex keeps only the digits of the last "leftNum" in the reply; for
		// {"leftNum":80} it yields 80.
		return Integer.parseInt(json.replaceAll(".*\"leftNum\":(\\d+).*", "$1"));
	}

	@Test
	public void unpaidOrderIsCancelled() throws Exception {
		SingleCardBuyActivity buy = buyScreen("13800000002");
		assertEquals("(还剩余80张)", text(buy, R.id.text_card_surplus));
		assertEquals("￥35.0", text(buy, R.id.text_single_price));
		// 首次购买：第一张 1 元
		waitFor(() -> text(buy, R.id.text_total).equals("1.0"));
		assertEquals(View.VISIBLE, buy.findViewById(R.id.notity_first).getVisibility());
		buy.findViewById(R.id.image_add).performClick();
		assertEquals("36.0", text(buy, R.id.text_total));

		buy.findViewById(R.id.btn_now_pay).performClick();
		// One order in state 2 is left after the unpaid payment; the stock stays at 80 and the
		// user still counts as a first-time buyer.
		waitFor(() -> backend.getStore().orderStates(10002).equals(List.of(2)));
		assertEquals(80, leftNum());
		assertTrue(get("/User/UserFirstBuySingleTimesCard?uid=10002").contains("\"message\":\"1\""));
	}

	@Test
	public void paidOrderPutsTheCardInTheCardBag() throws Exception {
		SingleCardBuyActivity buy = buyScreen("13800000002");
		// The paid flag is set only around this one click, and the finally block resets it even
		// when the wait fails, so other tests keep the default.
		AliPay.setPaidForTest(true);
		try {
			buy.findViewById(R.id.btn_now_pay).performClick();
			waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		} finally {
			AliPay.setPaidForTest(false);
		}
		Intent done = started(MainActivity.class);
		// The "buyover" action is what the main screen receives after a paid order, and it then
		// shows the card bag checked below.
		assertEquals("buyover", done.getAction());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, done).setup().get();
		ListView bag = main.findViewById(R.id.lv_card_bag);
		waitFor(() -> bag.getCount() > 0 && names(bag, R.id.text_card_type).contains("单次卡"));
		// The paid order is in state 1, and one card has left the stock: 80 becomes 79.
		assertEquals(List.of(1), backend.getStore().orderStates(10002));
		assertEquals(79, leftNum());

		// 不再是首次购买：原价
		SingleCardBuyActivity again = buyScreen(null);
		assertTrue(get("/User/UserFirstBuySingleTimesCard?uid=10002").contains("\"message\":\"0\""));
		assertEquals("35.0", text(again, R.id.text_total));
		assertEquals(View.GONE, again.findViewById(R.id.notity_first).getVisibility());
	}

	@Test
	public void buyingLoggedOutOpensTheLoginScreen() throws Exception {
		// isLogin is a static field, so this setting stays in effect for any code that reads it
		// later in the same process.
		MainActivity.isLogin = false;
		SingleCardBuyActivity buy = buyScreen(null);
		buy.findViewById(R.id.btn_now_pay).performClick();
		assertNotNull(started(SLoginActivity.class));
		// No order was stored under user id 0.
		assertTrue(backend.getStore().orderStates(0).isEmpty());
	}
}
