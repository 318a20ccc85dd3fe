/*
 * Exercises the nearby tab of the main screen under Robolectric against the BackendTest server:
 * the home page's covers and featured coach and activity, the people list and its filter, profiles
 * and friend requests, the coach list, activity sign-up and cancellation, participant lists, the
 * CommManagerInviteTa calls, and how screens behave when left early or when replies fail or cannot
 * be read. Screens are chained by taking the intent an activity started from its shadow and
 * building that class with it in next, and results of screens started for a result go back through
 * answer. Because the app ignores clicks less than 500 ms apart, each click first moves the
 * Robolectric clock one second ahead. Friend requests are confirmed on the chat side by logging
 * the chat client in as the receiver and refusing the request, which throws when none arrived.
 * Tests that change the location properties clear them in finally blocks, and the throwaway server
 * that answering starts is stopped after each test.
 */
package com.veltero.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import backend.BackendTest;

import com.sun.net.httpserver.HttpServer;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.example.veltero.R;
import com.veltero.business.CommManagerInviteTa;
import com.veltero.business.CommManagerNearby;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.GetInviteActivityInfoAck;
import com.veltero.entity.GetNearInviteActivityAck;
import com.veltero.entity.GetNearbyUserInfo;
import com.veltero.entity.MyEndUser;
import com.veltero.entity.NearbyUserInfo;
import com.veltero.entity.ResponseMessage;
import com.veltero.login.SLoginActivity;
import com.veltero.tab.NearbyActivity;
import com.veltero.utils.GetLocationBaidu;
import com.veltero.venuesInfo.JoinActivityUserListActivity;
import com.veltero.venuesInfo.VenuesActivityInfoActivity;
import com.veltero.venuesphoto.ImagePagerActivity;

/** The 附近 tab: home page, nearby people, coaches, activities, and the invitation calls. */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobsTest extends BackendTest {

	// ---- helpers ----

	/** Clicks as a user would (the app ignores clicks less than 500 ms apart). */
	private static void click(View v) {
		// Moving the shadow clock, not waiting, keeps each click outside the 500 ms window of the
		// one before, however little wall time passed.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// performClick returns true only when a click listener ran, so a view with no listener
		// fails here.
		assertTrue(v.performClick());
	}

	/** Starts the screen the given one just asked for, checking which it is. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Consumes one started intent, so each screen can be taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building with the intent passes its extras to the new screen, as a real start would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	private static void answer(Activity caller, Activity finished) {
		// The finished screen must have called finish before its result is handed back.
		assertTrue(finished.isFinishing());
		// Takes the caller's pending for-result start so the result goes back with the request
		// code it used.
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		// Delivers the finished screen's result code and data to the caller's onActivityResult.
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** The texts of list row i (below the pull-down header), joined by "|". */
	private static String row(ListView list, int i) {
		// Adapter positions include header views, so row i sits at i plus the header count; a null
		// convert view makes the adapter inflate a fresh row.
		View v = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
		StringBuilder s = new StringBuilder();
		texts(v, s);
		return s.toString();
	}

	private static void texts(View v, StringBuilder s) {
		// Only the TextView's own visibility is checked, not its parents'; buttons are TextViews
		// too, so a row's button label joins the text, as in "|3|人已参加|我要报名|".
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			s.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), s);
			}
		}
	}

	/** The first text of each row (the name). */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows(list); i++) {
			// The pipe is escaped because split takes a regular expression; element 0 is the row's
			// first visible text.
			names.add(row(list, i).split("\\|")[0]);
		}
		return names;
	}

	private static int rows(ListView list) {
		// ListView adapters wrapped for headers and footers count them, so both are taken off to
		// get data rows only.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void clickRow(ListView list, int i) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// Positions are offset by the headers like in row; the view is null and the id 0, as the
		// tested lists do not use them.
		list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
	}

	/** The main screen, on its 附近 tab (screens other steps started are forgotten). */
	private static MainActivity main() {
		// A fresh main screen for each call, so state from an earlier screen in the same test is
		// not reused.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each call removes one started intent; the empty loop empties the queue so a later
		// next(main, ...) sees only the start caused by the test's own click.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return main;
	}

	private static ListView waitForList(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		// At least one data row means the first load has reached the adapter.
		waitFor(() -> rows(list) > 0);
		return list;
	}

	private static NearbyPeopleActivity people() {
		MainActivity main = main();
		// The people entry of the nearby tab.
		click(main.findViewById(R.id.linear_people));
		return next(main, NearbyPeopleActivity.class);
	}

	/** A quick horizontal swipe over the top of the screen, from x to x2. */
	private static void swipe(Activity a, float x, float x2) {
		// Three events 10 ms apart at height 50, ending at x2; x smaller than x2 swipes right,
		// which goes back one cover.
		long t = SystemClock.uptimeMillis();
		// Dispatched to the activity rather than a view, so touch handling the activity does
		// before its views sees the gesture.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x + x2) / 2, 50, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 50, 0));
	}

	// ---- 1. home page ----

	@Test
	public void homePageShowsCoversFeaturedActivityAndCoach() {
		MainActivity main = main();
		// The coach name is filled only when the page's reply arrives; the checks below need it.
		waitFor(() -> text(main, R.id.text_coach_name).length() > 0);
		// the nearest approved coach and running activity to the page's point (no position is stored yet: 30.65 / 104.1)
		assertEquals("强哥", text(main, R.id.text_coach_name));
		assertEquals("拳击、泰拳", text(main, R.id.text_coach_type));
		assertEquals("全民羽毛球友谊赛", text(main, R.id.text_activity_name));
		assertEquals("2人已参加", text(main, R.id.text_activity_joined));
		ViewFlipper covers = (ViewFlipper) main.findViewById(R.id.viewFlipper);
		assertEquals(3, covers.getChildCount());
		waitFor(() -> covers.getDisplayedChild() == 1); // rotates every 5 s
		swipe(main, 100, 400); // to the right: back to the first picture
		assertEquals(0, covers.getDisplayedChild());
		// Two left swipes from the first cover, index 0, end on the third, index 2.
		swipe(main, 400, 100);
		swipe(main, 400, 100);
		assertEquals(2, covers.getDisplayedChild());

		// The same main screen is reused; next already consumed its earlier intents, so each
		// click's start is the one taken.
		click(main.findViewById(R.id.linear_coach_show));
		NearbyCoachInfoActivity coach = next(main, NearbyCoachInfoActivity.class);
		assertEquals("强哥", text(coach, R.id.textTitle));
		click(main.findViewById(R.id.linear_activity_show));
		VenuesActivityInfoActivity activity = next(main, VenuesActivityInfoActivity.class);
		assertEquals("全民羽毛球友谊赛", text(activity, R.id.text_activityName));
	}

	@Test
	public void homePageUsesTheLastPositionFix() {
		// These properties give the position fix the app receives in this test.
		System.setProperty("location.latitude", "30.6667");
		System.setProperty("location.longitude", "104.0455");
		// a new start of the app: no fix yet
		CommManagerNearby.getInstance().setmLocClient(null);
		GetLocationBaidu.getInstance().setGetLocationStauts(0);
		try {
			MainActivity main = main();
			click(main.findViewById(R.id.btn_conversation)); // 场馆 asks for a fix
			// A latitude saved in preferences shows the fix has arrived.
			waitFor(() -> SLoginActivity.sp.getString("latitude", null) != null);
			// A second main screen built after the fix loads the page for the saved point, so the
			// featured coach differs from the one found for the default point.
			MainActivity again = main();
			waitFor(() -> text(again, R.id.text_coach_name).length() > 0);
			assertEquals("静静老师", text(again, R.id.text_coach_name));
		} finally {
			System.clearProperty("location.latitude");
			System.clearProperty("location.longitude");
			CommManagerNearby.getInstance().setmLocClient(null);
			GetLocationBaidu.getInstance().setGetLocationStauts(0);
		}
	}

	// ---- 2. people ----

	@Test
	public void browsePeopleNearestFirstAndFilterBySexAndHobby() {
		NearbyPeopleActivity people = people();
		ListView list = waitForList(people, R.id.lvNearPeople);
		// 11 people lie within the radius of the page's point.
		assertEquals(11, rows(list));
		assertFalse(names(list).contains("浩子")); // 14 km away; the radius is 3 km
		// A row reads name, hobbies each followed by two spaces, distance in km, and time since
		// last seen, each followed by a pipe.
		assertEquals("跑不动的张伟|健身  篮球  |0.12km|2分钟前|", row(list, 0));

		click(people.findViewById(R.id.imageTitleRight));
		NearbyFilterPeopleActivity filter = next(people, NearbyFilterPeopleActivity.class);
		// Women only.
		click(filter.findViewById(R.id.image_woman));
		((ViewPager) filter.findViewById(R.id.viewpager)).setCurrentItem(1);
		click(filter.findViewById(R.id.btn_swimming));
		click(filter.findViewById(R.id.btn_sure));
		// Returning the filter's result makes the people list reload with it.
		answer(people, filter);
		// women who swim, nearest first
		waitFor(() -> rows(list) == 3);
		assertEquals(List.of("娜娜爱瑜伽", "敏敏", "游泳的鱼"), names(list));
	}

	@Test
	public void aFourthHobbyIsRefused() {
		NearbyFilterPeopleActivity filter = Robolectric.buildActivity(NearbyFilterPeopleActivity.class).setup().get();
		// Four hobbies are clicked; the first three are accepted and the fourth is refused.
		for (int id : new int[] { R.id.btn_badminton, R.id.btn_chess, R.id.btn_fitness, R.id.btn_yoga }) {
			// An id not yet in the view tree is on the third pager page, so that page is shown
			// first.
			if (filter.findViewById(id) == null) {
				((ViewPager) filter.findViewById(R.id.viewpager)).setCurrentItem(2);
			}
			click(filter.findViewById(id));
		}
		assertEquals("最多选择3项", ShadowToast.getTextOfLatestToast());
		click(filter.findViewById(R.id.btn_sure));
		// The result holds only the three accepted hobbies' codes, comma-joined in click order.
		assertEquals("00101,00106,00112", shadowOf(filter).getResultIntent().getStringExtra("strHobby"));
	}

	/** Logs the chat stand-in in as uid (another phone's user answering a request). */
	private static void chatAs(String uid) {
		// The callbacks do nothing; completion is noticed by the current user changing below.
		EMChatManager.getInstance().login(uid, PASSWORD, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		waitFor(() -> uid.equals(EMChatManager.getInstance().getCurrentUser()));
	}

	private static NearbyPeopleInfoActivity person(NearbyPeopleActivity people, String name) {
		ListView list = waitForList(people, R.id.lvNearPeople);
		// The row index is taken by name, so the list's order does not matter here.
		clickRow(list, names(list).indexOf(name));
		return next(people, NearbyPeopleInfoActivity.class);
	}

	@Test
	public void openPersonAndSendFriendRequest() throws Exception {
		// uid 10009 is the one the request is later refused from.
		login("13800000009");
		NearbyPeopleActivity people = people();
		NearbyPeopleInfoActivity person = person(people, "雪儿");
		assertEquals("雪儿", text(person, R.id.personcenter_name));
		assertEquals("舞蹈  瑜伽  ", text(person, R.id.textHobby));

		click(person.findViewById(R.id.personcenter_header));
		// Tapping the profile picture opens the image pager with one image URL.
		Intent pictures = shadowOf(person).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals(1, pictures.getStringArrayListExtra("image_urls").size());

		// The send-message button opens a dialog for the greeting; the request is sent after the
		// dialog's result returns.
		click(person.findViewById(R.id.send_message));
		AlertDialog dialog = next(person, AlertDialog.class);
		((EditText) dialog.findViewById(R.id.edit)).setText("一起跳舞吧");
		click(dialog.findViewById(R.id.btn_sure));
		answer(person, dialog);
		waitForToast("发送请求成功,等待对方验证");
		// 雪儿 (10006) has the request from 10009 to answer (refusing throws when there is none)
		chatAs("10006");
		EMContactManager.getInstance().refuseInvitation("10009");
	}

	@Test
	public void friendRequestRefusals() throws Exception {
		NearbyPeopleActivity people = people();
		NearbyPeopleInfoActivity min = person(people, "敏敏");
		click(min.findViewById(R.id.send_message));
		// With nobody logged in, the button only shows the not-logged-in toast.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_login), ShadowToast.getTextOfLatestToast());

		login("13800000008"); // 敏敏 herself
		click(min.findViewById(R.id.send_message));
		// For one's own profile a screen carrying a msg extra is started instead of a toast.
		assertEquals("不能添加自己", shadowOf(min).getNextStartedActivity().getStringExtra("msg"));

		// 敏敏 (10008) and 周末去爬山 (10009) become friends on the chat server
		chatAs("10008");
		// 10008 invites 10009, 10009 accepts, and the chat client goes back to 10008 to match the
		// app user logged in above.
		EMContactManager.getInstance().addContact("10009", "你好");
		chatAs("10009");
		EMContactManager.getInstance().acceptInvitation("10008");
		chatAs("10008");
		try {
			NearbyPeopleInfoActivity friend = person(people, "周末去爬山");
			click(friend.findViewById(R.id.send_message));
			assertEquals("此用户已是你的好友", shadowOf(friend).getNextStartedActivity().getStringExtra("msg"));
		} finally {
			// Removing the friendship keeps it from leaking into tests that expect these two to be
			// strangers.
			EMContactManager.getInstance().deleteContact("10009");
		}
	}

	@Test
	public void listsFollowThePosition() {
		// A point from which only one user is within 3 km and no activity is near.
		System.setProperty("location.latitude", "30.579");
		System.setProperty("location.longitude", "103.948");
		try {
			ListView list = waitForList(people(), R.id.lvNearPeople);
			assertEquals(List.of("浩子"), names(list));
			// The activity list is opened only for its empty-list toast.
			activities();
			waitForToast("附近暂无活动");
		} finally {
			System.clearProperty("location.latitude");
			System.clearProperty("location.longitude");
		}
	}

	// ---- 3. coaches ----

	@Test
	public void browseCoachesOpenOneChatAndAddFriend() throws Exception {
		login("13800000011");
		MainActivity main = main();
		// The coach block of the nearby tab opens the coach list.
		click(main.findViewById(R.id.relative_coach));
		NearbyCoachActivity coaches = next(main, NearbyCoachActivity.class);
		// The coach list reuses the people list's id.
		ListView list = waitForList(coaches, R.id.lvNearPeople);
		// approved coaches within 3 km, nearest first (丽丽 is still under review)
		assertEquals(List.of("游泳的鱼", "王教练", "静静老师", "强哥"), names(list));

		// Row 1 is the second-nearest coach.
		clickRow(list, 1);
		NearbyCoachInfoActivity coach = next(coaches, NearbyCoachInfoActivity.class);
		assertEquals("王教练", text(coach, R.id.textTitle));
		assertEquals("动力健身(天府广场店)", text(coach, R.id.text_venues));
		assertEquals("力量训练、增肌减脂", text(coach, R.id.text_hobby));

		click(coach.findViewById(R.id.linear_talk));
		ChatActivity chat = next(coach, ChatActivity.class);
		// The chat screen is opened with the coach's uid as a string.
		assertEquals("10003", chat.getIntent().getStringExtra("userId"));
		assertEquals("王教练", text(chat, R.id.textTitle));

		// The same profile also sends a friend request through the dialog, answered below as
		// 10003.
		click(coach.findViewById(R.id.linear_add_friend));
		AlertDialog dialog = next(coach, AlertDialog.class);
		click(dialog.findViewById(R.id.btn_sure));
		answer(coach, dialog);
		waitForToast("发送请求成功,等待对方验证");
		chatAs("10003");
		EMContactManager.getInstance().refuseInvitation("10011");
	}

	// ---- 4. activities ----

	private NearbyActivityActivity activities() {
		MainActivity main = main();
		click(main.findViewById(R.id.relative_activity));
		return next(main, NearbyActivityActivity.class);
	}

	private static int find(ListView list, String name) {
		int i = names(list).indexOf(name);
		// Fails with the missing name instead of passing -1 on to clickRow.
		assertTrue(name + " not listed", i >= 0);
		return i;
	}

	@Test
	public void signUpAndCancelAnActivity() throws Exception {
		login("13800000009");
		NearbyActivityActivity activities = activities();
		ListView list = waitForList(activities, R.id.lvVenuesActivity);
		// 攀岩初体验 is 4.7 km away, 春季跑步挑战赛 is over
		assertEquals(List.of("全民羽毛球友谊赛", "亲子游泳体验课", "周末燃脂训练营", "户外晨练瑜伽"), names(list));
		int i = find(list, "周末燃脂训练营");
		// The row shows 3 joined and the sign-up button before any change.
		assertTrue(row(list, i), row(list, i).contains("|3|人已参加|我要报名|"));

		// Two passes: the first signs up and expects the count 4 with a cancel button, the second
		// cancels and expects 3 with the sign-up button again.
		for (String[] step : new String[][] { { "报名成功", "|4|人已参加|取消报名|" }, { "已取消报名", "|3|人已参加|我要报名|" } }) {
			clickRow(list, find(list, "周末燃脂训练营"));
			VenuesActivityInfoActivity info = next(activities, VenuesActivityInfoActivity.class);
			click(info.findViewById(R.id.btn_apply));
			waitForToast(step[0]);
			// Result code 2 tells the list its data changed.
			assertEquals(2, shadowOf(info).getResultCode());
			answer(activities, info);
			// The list must both still hold 4 rows and show the new count, so an old row read
			// before the reload is not taken as the answer.
			waitFor(() -> rows(list) == 4 && row(list, find(list, "周末燃脂训练营")).contains(step[1]));
		}
		// After the cancel the server lists no joined activity for this user.
		assertTrue(get("/User/GetUserJoinActivity?uid=10009").contains("您还没有参加活动"));
	}

	@Test
	public void fullActivityRefusesSignUp() {
		login("13800000009");
		NearbyActivityActivity activities = activities();
		ListView list = waitForList(activities, R.id.lvVenuesActivity);
		clickRow(list, find(list, "亲子游泳体验课"));
		VenuesActivityInfoActivity info = next(activities, VenuesActivityInfoActivity.class);
		// The activity allows 2 people and is already full, so sign-up gives a toast and the
		// screen stays open.
		assertEquals("2", text(info, R.id.text_ActivityPeopleMax));
		click(info.findViewById(R.id.btn_apply));
		waitForToast("报名人数已满");
		assertFalse(info.isFinishing());
	}

	@Test
	public void seeWhoJoinedAndOpenAParticipant() {
		login("13800000001");
		NearbyActivityActivity activities = activities();
		ListView list = waitForList(activities, R.id.lvVenuesActivity);
		clickRow(list, find(list, "周末燃脂训练营"));
		VenuesActivityInfoActivity info = next(activities, VenuesActivityInfoActivity.class);
		// The third participant's name shows last, so all three are filled once it is non-empty.
		waitFor(() -> text(info, R.id.text_activityInfo_join3).length() > 0);
		assertEquals("跑不动的张伟", text(info, R.id.text_activityInfo_join1));
		assertEquals("陈晨羽毛球", text(info, R.id.text_activityInfo_join3));

		click(info.findViewById(R.id.linearUserInfo));
		JoinActivityUserListActivity joined = next(info, JoinActivityUserListActivity.class);
		ListView users = waitForList(joined, R.id.lvListview);
		// 3 users joined this activity.
		assertEquals(3, rows(users));
		clickRow(users, 0);
		// Row 0 is the logged-in user, whose row gives a toast instead of a profile.
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		clickRow(users, 1);
		NearbyPeopleInfoActivity person = next(joined, NearbyPeopleInfoActivity.class);
		assertEquals("娜娜爱瑜伽", text(person, R.id.personcenter_name));
	}

	// ---- 5. invitations (CommManagerInviteTa) ----

	/** Stands for the screen a CommManagerInviteTa call answers: it keeps the replies. */
	public static class Replies extends ContextWrapper {
		/**
		 * Replies are kept in arrival order, so the tests send one call at a time and read them by
		 * count.
		 */
		final List<ResponseMessage> got = new ArrayList<>();

		public Replies() {
			super(RuntimeEnvironment.getApplication());
		}

		public void onReply(ResponseMessage reply) {
			got.add(reply);
		}

		/**
		 * Waits for at least n replies and returns the nth, counting from 1: await(3) returns
		 * got.get(2).
		 */
		ResponseMessage await(int n) {
			waitFor(() -> got.size() >= n);
			return got.get(n - 1);
		}
	}

	@Test
	public void invitationsCreateReadJoinAndListNearby() throws Exception {
		CommManagerInviteTa invites = CommManagerInviteTa.getInstance();
		Replies r = new Replies();
		Method cb = Replies.class.getMethod("onReply", ResponseMessage.class);
		invites.CreateInviteActivity(10003, 1, "", 12, "一起游泳", "人民公园游泳馆", 2, 0, "2030-06-01 19:00:00", "人民公园", 104.057, 30.66, 2,
				1, 1, r, cb);
		ResponseMessage created = r.await(1);
		assertEquals(1, created.getStatus());
		// The create reply's message is the new invitation's id.
		int id = Integer.parseInt(created.getMessage());

		invites.JoinInvite(null, id, 10002, 0, null, r, cb);
		assertEquals(1, r.await(2).getStatus());
		// After 10002 joins, a join by 10006 is refused as full.
		invites.JoinInvite(null, id, 10006, 0, null, r, cb);
		assertEquals("报名人数已满", r.await(3).getMessage());

		invites.GetSingleInviteInfo(null, id, r, cb);
		// Replies come back as the response subclass of each call, so they are cast to read their
		// data.
		GetInviteActivityInfoAck one = (GetInviteActivityInfoAck) r.await(4);
		assertEquals("一起游泳", one.getActivityInfo().getActivityName());
		assertEquals(2, one.getActivityInfo().getJoinPersonNum());

		invites.GetInviteListInfo(3000, 0, 20, -1, r, cb);
		GetNearInviteActivityAck near = (GetNearInviteActivityAck) r.await(5);
		// Only the invitation created above lies within reach of the given query.
		assertEquals(1, near.getInviteActivityInfo().size());
		assertEquals("王教练", near.getInviteActivityInfo().get(0).getCreateInviteActivityUserName());
		assertEquals("人民公园", near.getInviteActivityInfo().get(0).getInviteActivityAddress());

		invites.GetNearbyPeople(3000, 0, 50, 0, "00126", r, cb);
		GetNearbyUserInfo people = (GetNearbyUserInfo) r.await(6);
		assertEquals(3, people.getUserInfo().size()); // the women near by who do yoga
		assertEquals("娜娜爱瑜伽", people.getUserInfo().get(0).getNickName());
	}

	// ---- 6. leaving screens, failed and unreadable replies ----

	private HttpServer fake;

	/** Points the app at a server that answers every request with body; the paths asked for. */
	private List<String> answering(String body) throws IOException {
		// Synchronized because the server's handler thread adds paths while the test thread reads
		// the list.
		List<String> asked = Collections.synchronizedList(new ArrayList<>());
		// Port 0 lets the system pick any free port, read back below.
		fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fake.createContext("/", ex -> {
			// Only the path is kept, not the query, so counts compare endpoints.
			asked.add(ex.getRequestURI().getPath());
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			// The length must match the bytes written, or the response is cut or left hanging.
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		fake.start();
		// From here every app request goes to this server until the property is set again.
		System.setProperty("server.url", "http://127.0.0.1:" + fake.getAddress().getPort());
		return asked;
	}

	@After
	public void stopFake() {
		// null when the test never called answering.
		if (fake != null) {
			fake.stop(0);
		}
	}

	/** The home pages' picture rotation threads still running. */
	private static Set<Thread> flippers() {
		// Rotation threads are recognised by their class being nested in NearbyActivity; any other
		// thread is ignored.
		Set<Thread> running = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getClass().getEnclosingClass() == NearbyActivity.class) {
				running.add(t);
			}
		}
		return running;
	}

	@Test
	public void leavingTheHomePageDropsItsLateReplyAndStopsThePictures() {
		// left before its reply comes
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		// Two seconds of wall time let the late reply arrive; nothing thrown meanwhile is the pass
		// condition.
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);

		// Threads left by earlier screens are recorded so only this screen's thread is tracked.
		Set<Thread> before = flippers();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> flippers().size() > before.size());
		main.pause().stop().destroy();
		// After destroy, every rotation thread still alive must be one that was there before.
		waitFor(() -> before.containsAll(flippers()));
	}

	@Test
	public void aFailedLoadMoreOfVenuesIsAskedForAgain() {
		MainActivity main = main();
		// The venues tab; its list appears only after its first load.
		click(main.findViewById(R.id.btn_conversation));
		// 16 counts the ListView's entries including any header or footer views, not data rows
		// only.
		waitFor(() -> main.findViewById(R.id.dateher_listview) != null && ((ListView) main.findViewById(R.id.dateher_listview)).getCount() == 16);
		ListView list = (ListView) main.findViewById(R.id.dateher_listview);
		// Advances the main looper so delayed work posted by the list runs before the next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.setProperty("server.url", backend.getUrl() + "/down"); // the next request fails
		// Selecting the last position is what asks for the next page.
		list.setSelection(15);
		waitForToast("您的网络有问题哟!");

		System.setProperty("server.url", backend.getUrl());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Going to the top and back to the bottom asks for the next page again after the failure.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		list.setSelection(15);
		// 17 means one more venue arrived, at position 16.
		waitFor(() -> list.getCount() == 17);
		assertEquals("东站健身", ((TextView) list.getAdapter().getView(16, null, list).findViewById(R.id.text_venues_name)).getText());
	}

	@Test
	public void unreadableRepliesCloseTheLoadingDialog() throws Exception {
		// A body that is not JSON, so every reply fails to parse.
		answering("<html>");
		NearbyPeopleActivity people = people();
		waitForToast("获取数据失败");
		// The loading dialog must be closed even though the reply could not be read.
		assertFalse(people.loadingDialog.isShowing());

		MainActivity main = main();
		click(main.findViewById(R.id.relative_coach));
		NearbyCoachActivity coaches = next(main, NearbyCoachActivity.class);
		// The coach list must close its dialog too.
		waitFor(() -> !coaches.loadingDialog.isShowing());
	}

	@Test
	public void homePageWithoutCoverInfoAsksOnce() throws Exception {
		// status 1 without any cover data.
		List<String> asked = answering("{\"status\":1}");
		main();
		waitForToast("获取附近信息失败");
		// The cover info is requested exactly once; a missing cover is not asked for again.
		assertEquals(1, Collections.frequency(asked, "/User/GetCoverInfo"));
	}

	/** Confirms the add-friend dialog of a profile with greeting; waits for the answer's toast. */
	private static void addFriend(Activity profile, String greeting) {
		// Clearing earlier toasts keeps the wait below from matching the previous request's toast.
		ShadowToast.reset();
		click(profile.findViewById(R.id.send_message));
		AlertDialog dialog = next(profile, AlertDialog.class);
		((EditText) dialog.findViewById(R.id.edit)).setText(greeting);
		click(dialog.findViewById(R.id.btn_sure));
		answer(profile, dialog);
		waitForToast("发送请求成功,等待对方验证");
	}

	@Test
	public void profilesSendTheRequestToTheUserShown() throws Exception {
		login("13800000009");
		// Only uid and name are filled, as a row of the nearby list would carry.
		NearbyUserInfo xue = new NearbyUserInfo(); // a row of the nearby list
		xue.setUid(10006);
		xue.setNickName("雪儿");
		Intent fromList = new Intent(RuntimeEnvironment.getApplication(), NearByPeopleInfoActivity1.class)
				.putExtra("nearbyUserInfo", xue).putExtra("IDS", new String[0]);
		addFriend(Robolectric.buildActivity(NearByPeopleInfoActivity1.class, fromList).setup().get(), "");

		MyEndUser min = new MyEndUser(); // a found stranger
		min.setUid(10008);
		// A profile opened from a search with isStranger set, not from the nearby list.
		Intent found = new Intent(RuntimeEnvironment.getApplication(), NearbyPeopleInfoActivity.class)
				.putExtra("user", min).putExtra("isStranger", true);
		addFriend(Robolectric.buildActivity(NearbyPeopleInfoActivity.class, found).setup().get(), "你好");

		// both have the request from 10009 to answer (refusing throws when there is none)
		chatAs("10006");
		EMContactManager.getInstance().refuseInvitation("10009");
		chatAs("10008");
		EMContactManager.getInstance().refuseInvitation("10009");
	}

	@Test
	public void profileWithNoUserCloses() {
		// Both profile screens, built with no extras, must show the no-user toast and close at
		// once.
		for (Class<? extends Activity> type : List.of(NearbyPeopleInfoActivity.class, NearByPeopleInfoActivity1.class)) {
			Activity profile = Robolectric.buildActivity(type).setup().get();
			assertEquals("没有该用户信息", ShadowToast.getTextOfLatestToast());
			assertTrue(profile.isFinishing());
		}
	}
}
