/*
 * Drives the app's account screens under Robolectric (splash start, login, registration and its
 * result screen, logout, auto-login at the next start, the upgrade guide and the welcome screens)
 * and calls CommManagerLoginRegister directly. Results are checked against the server data
 * inherited from BackendTest, the app's shared preferences, its local database tables and the chat
 * client's current user. Tests move between screens by clicking a view, taking the intent the
 * activity started last from its shadow, and opening that intent with StartApp.open, so a screen
 * is built only when a test asks for it. Replies of direct CommManagerLoginRegister calls reach a
 * Probe context through a reflective callback. In the fixture data, the mobile 1380000000n logs in
 * as uid 1000n, for example 13800000004 as 10004.
 */
package com.veltero.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.function.BiConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.db.MyUserDao;
import com.example.veltero.R;
import com.veltero.business.CommManagerLoginRegister;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.BusinessGroupInfo;
import com.veltero.entity.MyEndUser;
import com.veltero.entity.MyGroupUser;
import com.veltero.entity.ResponseMessage;
import com.veltero.listview.PerVenuesInfosScrollView;
import com.veltero.person.Menu_Seting;
import com.veltero.person.PersonCenterActivity;
import com.veltero.register.CoachAttentionResultActivity;
import com.veltero.register.NewRegisterMemberActivity;
import com.veltero.register.RegisterCoachActivity;
import com.veltero.register.RegisterSucceedOrFailedActivity;
import com.veltero.utils.BaseDaoImpl;
import com.veltero.utils.Entity;

import backend.Backend;
import backend.BackendTest;

/** Start, log in, register, log out (issue 5), from the screens a user uses, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends BackendTest {

	/**
	 * The MD5 of the shared fixture password; assertions compare saved preferences and sent values
	 * with this, not with the plain PASSWORD.
	 */
	private static final String MD5 = Backend.md5(PASSWORD);

	/**
	 * Sets the text directly instead of typing keys; text watchers on the field still fire, which
	 * registerThenLogIn relies on when typing a mobile enables the verify button.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * performClick runs the view's click listener synchronously on the calling thread; an id
	 * missing from the layout fails here with a NullPointerException.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String string(int id) {
		// Resolved through the Robolectric application, so toast checks compare against the same
		// resource text the app shows.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The screen the activity started last, opened. */
	private static Activity next(Activity from) {
		// getNextStartedActivity removes the intent from the shadow's queue, so two calls on one
		// activity open two different starts; when nothing was started, open gets null and fails.
		return StartApp.open(shadowOf(from).getNextStartedActivity());
	}

	private static int rows(Class<? extends Entity> type) {
		// Counts every stored row of an entity type through a fresh BaseDaoImpl; tests use it to
		// tell when the group and group-member caches have been written.
		return new BaseDaoImpl(RuntimeEnvironment.getApplication(), type).getAll().size();
	}

	/**
	 * On a first start the splash leads to MainActivity and stores the package's version code;
	 * guideAfterUpgrade changes both numbers to make the guide appear instead.
	 */
	@Test
	public void start() {
		// 第一次打开：启动页4秒后进入主界面，记下版本号
		assertEquals(MainActivity.class, StartApp.launch().getClass());
		assertEquals(1, SLoginActivity.sp.getInt("versioncode", 0));
	}

	@Test
	public void logInFromMeTab() {
		// setup() runs the lifecycle through resume and makes the activity visible, so the "me"
		// button exists and has its listener.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.btn_setting);
		Activity login = next(main);
		assertEquals(SLoginActivity.class, login.getClass());
		type(login, R.id.username, "13800000001");
		type(login, R.id.password, PASSWORD);
		((CheckBox) login.findViewById(R.id.autoLogin)).setChecked(true);
		click(login, R.id.btnLogin);
		// These three things finish at different times: the login screen closing, the chat client
		// switching to 10001, and all 8 group members reaching the local table; waiting only for
		// the screen would let the later checks race the background loads.
		waitFor(() -> login.isFinishing() && "10001".equals(EMChatManager.getInstance().getCurrentUser())
				&& rows(MyGroupUser.class) == 8);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		LoginInfoManage info = LoginInfoManage.getInstance();
		assertTrue(info.isLoginSuccess());
		assertEquals(10001, info.getUid());
		assertEquals("跑不动的张伟", info.getUserInfo().getNickName());
		SharedPreferences sp = SLoginActivity.sp;
		// status 1 marks a logged-in user, and the saved password must equal the MD5 rather than
		// PASSWORD.
		assertEquals(1, sp.getInt("status", 0));
		assertEquals(10001, sp.getInt("uid", 0));
		assertEquals(MD5, sp.getString("md5Password", null));
		assertTrue(sp.getBoolean("auto", false) && sp.getBoolean("remPassword", false));
		// 好友（3个，加“申请与通知”“群聊”）和群（2个，共8个成员）缓存
		assertEquals(5, DemoApplication.getInstance().getContactList1().size());
		// The database contact map is keyed by uid strings, so only the three real friends are
		// checked; the two fixed list rows counted above are not stored there.
		assertTrue(new MyUserDao(main).getContactList().keySet().containsAll(List.of("10002", "10003", "10005")));
		assertEquals(2, rows(BusinessGroupInfo.class));
		// 登录后“我”打开个人中心
		click(main, R.id.btn_setting);
		// Only the class name of the started intent is checked; the personal center itself is not
		// opened.
		assertEquals(PersonCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logInRules() {
		// Built directly, without the main screen, because only the form checks and the failed
		// login matter.
		Activity login = Robolectric.buildActivity(SLoginActivity.class).setup().get();
		click(login, R.id.btnLogin);
		// Validation runs in a fixed order: an empty user name is reported first, then an empty
		// password, and only after both pass is the server asked.
		assertEquals(string(R.string.userName_nil_toast), ShadowToast.getTextOfLatestToast());
		type(login, R.id.username, "13800000002");
		click(login, R.id.btnLogin);
		assertEquals(string(R.string.password_nilOrError_toast), ShadowToast.getTextOfLatestToast());
		// 密码错误：提示服务器的话，清掉保存的密码，重新打开登录界面
		type(login, R.id.password, "654321");
		((CheckBox) login.findViewById(R.id.rememberKey)).setChecked(true);
		click(login, R.id.btnLogin);
		waitForToast("用户名或密码错误");
		// A rejected login starts a fresh login screen while this instance stays open.
		assertEquals(SLoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Ticking remember-password before the failed attempt shows that a failure removes the
		// saved password instead of saving the wrong one.
		assertNull(SLoginActivity.sp.getString("editPassword", null));
		assertFalse(LoginInfoManage.getInstance().isLoginSuccess());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerThenLogIn() throws Exception {
		// Kept as a controller, not just an activity, so the same instance can be paused and
		// resumed after registration.
		ActivityController<SLoginActivity> loginScreen = Robolectric.buildActivity(SLoginActivity.class).setup();
		click(loginScreen.get(), R.id.btnRegister);
		Activity reg = next(loginScreen.get());
		assertEquals(NewRegisterMemberActivity.class, reg.getClass());
		Button verify = reg.findViewById(R.id.btnVerify);
		// The verify button is disabled until a mobile has been typed.
		assertFalse(verify.isEnabled());
		String mobile = "13911112222";
		type(reg, R.id.editMobile, mobile);
		assertTrue(verify.isEnabled());
		verify.performClick();
		// 没有短信：验证码记在后台
		waitFor(() -> backend.getStore().verifyCode(mobile) != null);
		// The code read from the server store is what a user would receive by text message.
		type(reg, R.id.editVerify, backend.getStore().verifyCode(mobile));
		type(reg, R.id.editKey, "abc123");
		type(reg, R.id.editReplayKey, "abc123");
		// Choosing the women's icon; the login reply checked below shows it saved as sex 0.
		click(reg, R.id.imageWomen);
		click(reg, R.id.btnSure);
		waitFor(reg::isFinishing);
		assertEquals("恭喜您注册成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Backend.md5("abc123"), SLoginActivity.sp.getString("editPassword", null)); // 记住的是MD5，不是明文
		assertTrue(get("/User/UserLogin?UserName=" + mobile + "&Password=" + Backend.md5("abc123")).contains("\"sex\":0"));
		// 回到登录界面，手机号和密码已填好，直接登录
		loginScreen.pause().resume();
		assertEquals(mobile, text(loginScreen.get(), R.id.username));
		click(loginScreen.get(), R.id.btnLogin);
		// The second login uses only what the screen filled in itself; no field is typed.
		waitForChatLogin();
		assertEquals(mobile, LoginInfoManage.getInstance().getUserInfo().getMobile());
	}

	@Test
	public void registerRules() throws Exception {
		Activity reg = Robolectric.buildActivity(NewRegisterMemberActivity.class).setup().get();
		// Each click below breaks exactly one rule and gets its own toast: with verify "12" the
		// code is too short; with verify "123456" and password "12" the password is refused;
		// "123456" against "654321" do not match; an unticked agreement blocks last.
		click(reg, R.id.btnSure);
		assertEquals("手机号格式不正确！", ShadowToast.getTextOfLatestToast());
		String mobile = "13911113333";
		type(reg, R.id.editMobile, mobile);
		type(reg, R.id.editVerify, "12");
		type(reg, R.id.editKey, "12");
		click(reg, R.id.btnSure);
		assertEquals(string(R.string.verify_code), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.editVerify, "123456");
		click(reg, R.id.btnSure);
		assertEquals(string(R.string.password_nilOrError_toast), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.editKey, "123456");
		type(reg, R.id.editReplayKey, "654321");
		click(reg, R.id.btnSure);
		assertEquals(string(R.string.twoPwd_different_toast), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.editReplayKey, "123456");
		// The agreement starts ticked, so this click unticks it and the click after the next toast
		// ticks it again.
		click(reg, R.id.linear_agree);
		click(reg, R.id.btnSure);
		assertEquals(string(R.string.read_user_agreement), ShadowToast.getTextOfLatestToast());
		click(reg, R.id.linear_agree);
		// 验证码不对：后台拒绝，没有新用户
		click(reg, R.id.btnVerify);
		waitFor(() -> backend.getStore().verifyCode(mobile) != null);
		String code = backend.getStore().verifyCode(mobile);
		// Makes a wrong code by changing only the first digit: a code starting with 9 gets 0
		// instead, any other gets 9, so 482913 becomes 982913.
		type(reg, R.id.editVerify, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
		click(reg, R.id.btnSure);
		waitForToast("注册失败!失败原因：验证码错误");
		assertFalse(reg.isFinishing());
		// status 0 from IsMobileRegister shows no user was created for the mobile.
		assertTrue(get("/User/IsMobileRegister?mobile=" + mobile).contains("\"status\":0"));
		// 手机号已注册：不发验证码
		type(reg, R.id.editMobile, "13800000002");
		click(reg, R.id.btnVerify);
		waitForToast("手机号已被注册！");
		// For a registered mobile no code is stored at all, so no code was sent.
		assertNull(backend.getStore().verifyCode("13800000002"));
	}

	@Test
	public void registrationResultScreen() {
		// status 1 means success: the title reads user registration and the coach-attestation
		// button is shown.
		Intent ok = new Intent(RuntimeEnvironment.getApplication(), RegisterSucceedOrFailedActivity.class).putExtra("status", 1);
		Activity done = Robolectric.buildActivity(RegisterSucceedOrFailedActivity.class, ok).setup().get();
		assertEquals("用户注册", text(done, R.id.textTitle));
		assertEquals(View.VISIBLE, done.findViewById(R.id.btnCoachAttestation).getVisibility());
		click(done, R.id.btnCoachAttestation);
		assertEquals(RegisterCoachActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		// Going on to coach attestation also closes the result screen.
		assertTrue(done.isFinishing());
		// The copy keeps the component and extras of the success intent and only overrides status
		// to 0.
		Intent failed = new Intent(ok).putExtra("status", 0);
		Activity fail = Robolectric.buildActivity(RegisterSucceedOrFailedActivity.class, failed).setup().get();
		assertEquals(string(R.string.register_fail), text(fail, R.id.textHint1));
		// INVISIBLE, not GONE, so the hidden button still takes its space in the layout.
		assertEquals(View.INVISIBLE, fail.findViewById(R.id.btnCoachAttestation).getVisibility());
		click(fail, R.id.btnSure);
		assertTrue(fail.isFinishing());
	}

	@Test
	public void logOutFromSettings() {
		// Logged in through the inherited helper, not the screen; the chat login is awaited before
		// the settings chain is walked.
		login("13800000002");
		waitFor(() -> "10002".equals(EMChatManager.getInstance().getCurrentUser()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.btn_setting);
		Activity center = next(main);
		assertEquals(PersonCenterActivity.class, center.getClass());
		click(center, R.id.menu_settings);
		Activity menu = next(center);
		assertEquals(Menu_Seting.class, menu.getClass());
		// The settings menu's log-out item; it ends the login, the chat session and the saved
		// password, then starts the login screen with exit set.
		click(menu, R.id.menuseting_backlogin);
		waitFor(menu::isFinishing);
		Intent loginAgain = shadowOf(menu).getNextStartedActivity();
		assertEquals(SLoginActivity.class.getName(), loginAgain.getComponent().getClassName());
		assertTrue(loginAgain.getBooleanExtra("exit", false));
		assertFalse(LoginInfoManage.getInstance().isLoginSuccess());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertNull(SLoginActivity.sp.getString("editPassword", null));
		// After logging out, the same "me" button leads to the login screen again instead of the
		// personal center.
		click(main, R.id.btn_setting);
		assertEquals(SLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Logs in on the login screen with the auto-login box as given, then forgets it (a new start). */
	private static void logInThenQuit(String mobile, boolean auto) {
		// A fresh login screen for each call, so the two calls in autoLoginAtNextStart start from
		// the same form.
		Activity login = Robolectric.buildActivity(SLoginActivity.class).setup().get();
		type(login, R.id.username, mobile);
		type(login, R.id.password, PASSWORD);
		((CheckBox) login.findViewById(R.id.rememberKey)).setChecked(true);
		((CheckBox) login.findViewById(R.id.autoLogin)).setChecked(auto);
		click(login, R.id.btnLogin);
		// Both the screen closing and the chat login are awaited before forgetLogin, so everything
		// the login saves is written first.
		waitFor(login::isFinishing);
		waitForChatLogin();
		forgetLogin();
	}

	@Test
	public void autoLoginAtNextStart() {
		// 没选自动登录：下次启动仍未登录
		logInThenQuit("13800000003", false);
		Activity main = StartApp.launch();
		// Absence of a login cannot be waited for, so one second of wall time is given to any
		// background login before checking that none happened.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertFalse(LoginInfoManage.getInstance().isLoginSuccess());
		// 选了自动登录：启动页在后台登录，与登录界面登录后一样：教练认证信息、环信、好友（加“申请与通知”“群聊”）
		logInThenQuit("13800000003", true);
		main = StartApp.launch();
		assertEquals(MainActivity.class, main.getClass());
		waitForChatLogin();
		// 4 contacts means 2 friends plus the two fixed rows, matching the title that reads 2
		// friends below; the coach info shows the background login loaded as much as a screen
		// login.
		waitFor(() -> LoginInfoManage.getInstance().getCoachInfo() != null && DemoApplication.getInstance().getContactList1().size() == 4);
		assertEquals(10003, LoginInfoManage.getInstance().getUid());
		click(main, R.id.btn_setting);
		Activity center = next(main);
		assertEquals(PersonCenterActivity.class, center.getClass());
		// The coach block opens the attestation result, since this user already has coach
		// information.
		click(center, R.id.linearCoachSure);
		assertEquals(CoachAttentionResultActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // 个人中心不理会500毫秒内的第二下
		click(center, R.id.personcenter_haoyou);
		Activity contacts = next(center);
		ListView rows = contacts.findViewById(R.id.list);
		waitFor(() -> "动友(2)".equals(text(contacts, R.id.addr_title)));
		// Position 1 of the contacts adapter is the fixed group-chat row.
		assertEquals("群聊", ((MyEndUser) rows.getAdapter().getItem(1)).getNickName());
	}

	@Test
	public void guideAfterUpgrade() {
		Context app = RuntimeEnvironment.getApplication();
		// A stored version 1 against a package version of 2 is treated as an upgrade, which shows
		// the guide and stores 2.
		SLoginActivity.sp.edit().putInt("versioncode", 1).commit();
		// Robolectric's package info for the app is mutable, so the installed version code can be
		// raised for this test.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		Activity guide = StartApp.launch();
		assertEquals(GuideActivity.class, guide.getClass());
		assertEquals(2, SLoginActivity.sp.getInt("versioncode", 0));
		ViewPager pager = guide.findViewById(R.id.guide_viewpager);
		// Three guide pages; on the last, index 2, the skip button becomes the try-it-now button
		// that opens the main screen.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		assertEquals("立即体验", text(guide, R.id.btn_skip));
		click(guide, R.id.btn_skip);
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void welcomeScreens() {
		welcome w = Robolectric.buildActivity(welcome.class).setup().get();
		View top = w.findViewById(R.id.pervenuesinfos_venueslijigoumairltop);
		PerVenuesInfosScrollView scroll = w.findViewById(R.id.pervenuesinfos_venuesscrollview);
		// A positive height needs layout, which the visible setup above has run.
		int image = w.findViewById(R.id.pervenuesinfos_venuespic).getHeight();
		assertTrue(image > 0);
		assertEquals(View.GONE, top.getVisibility());
		// The top bar shows only once the scroll passes the picture's height: at half the height
		// it stays GONE, at height plus 10 it shows, and back at 0 it hides again.
		scroll.scrollTo(0, image / 2);
		assertEquals(View.GONE, top.getVisibility());
		scroll.scrollTo(0, image + 10);
		assertEquals(View.VISIBLE, top.getVisibility());
		scroll.scrollTo(0, 0);
		assertEquals(View.GONE, top.getVisibility());
		welcome1 w1 = Robolectric.buildActivity(welcome1.class).setup().get();
		// The second welcome screen is only checked to hold a mobile field and a register button.
		assertTrue(w1.findViewById(R.id.editMobile) instanceof EditText);
		assertEquals("注册", text(w1, R.id.btnSure));
	}

	/** Receives the replies of CommManagerLoginRegister's calls (their callbacks are methods of the context). */
	public static class Probe extends ContextWrapper {
		/**
		 * null until the callback runs; call waits on this turning non-null.
		 */
		ResponseMessage reply;

		public Probe() {
			super(RuntimeEnvironment.getApplication());
		}

		public void answer(ResponseMessage r) {
			reply = r;
		}
	}

	/**
	 * Passes a new Probe and the Method for its answer to the request, then waits for the reply;
	 * each call gets its own Probe, so replies cannot mix.
	 */
	private static ResponseMessage call(BiConsumer<Probe, Method> request) {
		Probe p = new Probe();
		try {
			request.accept(p, Probe.class.getMethod("answer", ResponseMessage.class));
		} catch (NoSuchMethodException e) {
			// Only reachable if answer's name or parameter type changes.
			throw new IllegalStateException(e);
		}
		waitFor(() -> p.reply != null);
		return p.reply;
	}

	@Test
	public void commManagerAccountCalls() throws Exception {
		CommManagerLoginRegister comm = CommManagerLoginRegister.getInstance();
		// A wrong password gives status 0 with the server's message.
		ResponseMessage r = call((p, m) -> comm.userLogin("13800000004", Backend.md5("000000"), p, m));
		assertEquals("0 用户名或密码错误", r.getStatus() + " " + r.getMessage());
		// 密码在表单里（POST），不在地址里
		List<String> sent = requestsDuring(() -> assertEquals(1, call((p, m) -> comm.userLogin("13800000004", MD5, p, m)).getStatus()));
		assertTrue(sent.stream().anyMatch(line -> line.startsWith("POST /User/UserLogin")));
		assertFalse(sent.stream().anyMatch(line -> line.contains("Password=")));
		// A successful userLogin also updates the shared LoginInfoManage, not only the reply.
		assertEquals(10004, LoginInfoManage.getInstance().getUid());
		// isMobileRegisterd answers 1 for a registered mobile and 0 for a new one.
		assertEquals(1, call((p, m) -> comm.isMobileRegisterd("13800000004", p, m)).getStatus());
		String mobile = "13922223333";
		assertEquals(0, call((p, m) -> comm.isMobileRegisterd(mobile, p, m)).getStatus());
		assertEquals(1, call((p, m) -> comm.GetVerfyCode(mobile, p, m)).getStatus());
		String code = backend.getStore().verifyCode(mobile);
		r = call((p, m) -> comm.RegisterMember(mobile, code, Backend.md5("qwe123"), "王五", 1, p, m));
		assertEquals(1, r.getStatus());
		// RegisterMember's reply message is the new user's uid, used here to look the user up in
		// the server store.
		assertEquals("王五", backend.getStore().user(Integer.parseInt(r.getMessage())).getName());
		// userRegister with a mobile that was just registered is refused.
		r = call((p, m) -> comm.userRegister(mobile, code, MD5, "", 0, p, m));
		assertEquals("0 手机号已被注册", r.getStatus() + " " + r.getMessage());
	}

	@Test
	public void commManagerLoginLoads() {
		CommManagerLoginRegister comm = CommManagerLoginRegister.getInstance();
		Context app = RuntimeEnvironment.getApplication();
		// autoLogin gets the application context and takes the MD5, as stored in preferences.
		comm.autoLogin("13800000001", MD5, app);
		waitFor(() -> LoginInfoManage.getInstance().isLoginSuccess());
		assertEquals(10001, LoginInfoManage.getInstance().getUid());
		comm.getUserFriendsInfo(10001, 200, 0, app);
		waitFor(() -> DemoApplication.getInstance().getContactList1().size() == 5);
		comm.getUserGroupInfo(10001, app);
		waitFor(() -> rows(BusinessGroupInfo.class) == 2 && rows(MyGroupUser.class) == 8);
		// The call takes longitude then latitude, while the store's array holds latitude first:
		// index 0 is 30.68 and index 1 is 104.07.
		comm.updateUserPosition(10001, 104.07, 30.68);
		waitFor(() -> backend.getStore().position(10001)[1] == 104.07);
		assertEquals(30.68, backend.getStore().position(10001)[0], 0);
	}

	@Test
	public void friendsKeptWhenTheirRequestFails() {
		login("13800000001");
		Context app = RuntimeEnvironment.getApplication();
		waitFor(() -> DemoApplication.getInstance().getContactList1().size() == 5);
		// 服务器出错（404）：已缓存的好友还在
		System.setProperty("server.url", backend.getUrl() + "/down");
		CommManagerLoginRegister.getInstance().getUserFriendsInfo(10001, 200, 0, app);
		// A fixed one-second wait, since the check is that nothing changes.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(5, DemoApplication.getInstance().getContactList1().size());
		// Both the in-memory list and the database keep their 5 entries after the failed request.
		assertEquals(5, new MyUserDao(app).getContactList().size());
	}

	@Test
	public void rememberedPasswordIsKeptAsMd5() throws Exception {
		logInThenQuit("13800000002", false);
		// Remembered after a login with auto-login off; the saved value is the MD5.
		assertEquals(MD5, SLoginActivity.sp.getString("editPassword", null));
		// 再打开登录界面：填好的是保存的密码，直接登录；密码在表单里，不在地址里
		Activity login = Robolectric.buildActivity(SLoginActivity.class).setup().get();
		// The field shows the saved MD5 string itself, so logging in sends it unchanged instead of
		// hashing again.
		assertEquals(MD5, text(login, R.id.password));
		List<String> sent = requestsDuring(() -> {
			click(login, R.id.btnLogin);
			waitFor(login::isFinishing);
			waitForChatLogin();
		});
		assertEquals(10002, LoginInfoManage.getInstance().getUid());
		assertTrue(sent.stream().anyMatch(line -> line.startsWith("POST /User/UserLogin")));
		assertFalse(sent.stream().anyMatch(line -> line.contains("Password=")));
	}
}
