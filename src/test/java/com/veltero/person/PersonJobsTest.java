/*
 * Robolectric tests that drive the personal-centre screens end to end against the backend that
 * BackendTest provides. The screens covered are the profile, avatar, full editor, password,
 * mobile, settings, coach application and status, followed venues and joined activities. Each test
 * logs in one of the seeded mobiles and opens screens by clicking views. The opened helper
 * rebuilds the activity from its captured start intent, and back hands the child's result to its
 * parent. All helpers share the main looper and the single queue of started intents, which click
 * empties before each click so the next intent read always belongs to that click. Assertions check
 * both the views and the backend store, and waitFor covers replies that arrive asynchronously.
 */
package com.veltero.person;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainActivity;
import com.example.veltero.R;
import com.veltero.business.CommManagerPerson;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.CoachInfo;
import com.veltero.entity.StrangerInfo;
import com.veltero.entity.UserBasicInfo;
import com.veltero.entity.UserJoinBusinessActivityInfo;
import com.veltero.login.AboutActivity;
import com.veltero.login.SLoginActivity;
import com.veltero.register.CoachAttentionResultActivity;
import com.veltero.register.CoachChooseVenuesActivity;
import com.veltero.register.RegisterCoachActivity;
import com.veltero.utils.MD5;
import com.veltero.utils.MySmallUtils;
import com.veltero.venuesInfo.PerVenuesInfosActivity;
import com.veltero.venuesInfo.VenuesActivityInfoActivity;

import backend.BackendTest;

/**
 * 我：个人中心、个人资料、完整资料编辑、密码、手机号、设置、教练认证、收藏的场馆、参加的活动
 */
@RunWith(RobolectricTestRunner.class)
public class PersonJobsTest extends BackendTest {

	/**
	 * The mobile is the login key passed to login; the uid in the trailing comment is what
	 * user(...) and coach(...) look up in the store.
	 */
	private static final String ZHANG = "13800000001"; // 10001：关注场馆1、2，参加活动1、6
	private static final String COACH = "13800000003"; // 10003：教练，审核通过，场馆1
	private static final String APPLICANT = "13800000012"; // 10012：教练认证审核中

	/**
	 * Runs before every test, so each test gets the synchronous executor and tasks never wait on a
	 * pool.
	 */
	@Before
	public void setUp() throws Exception {
		// 上传图片的 AsyncTask 当场执行，回调随主线程消息执行
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void personCentreShowsTheUserAndOpensEachPart() {
		PersonCenterActivity center = openCenter(ZHANG);
		assertEquals("跑不动的张伟", text(center, R.id.textUserName));
		// getCreatedFromResId reports the resource the drawable was loaded from, so this checks
		// which sex icon was chosen for the seeded user.
		assertEquals(R.drawable.man_ic2, shadowOf(((ImageView) center.findViewById(R.id.imageSex)).getDrawable()).getCreatedFromResId());
		// rows and screens are parallel arrays: clicking rows[i] must start screens[i], so both
		// must change together.
		int[] rows = { R.id.relatPersonInfo, R.id.imageHead, R.id.linearJoinActivity, R.id.personcenter_haoyou, R.id.menu_settings,
				R.id.linearAttentionVenues, R.id.linearCoachSure };
		Class<?>[] screens = { PersonInfoActivity.class, PersonCenter_Modify.class, MyJoinActivityActivity.class, ContactListActivity.class,
				Menu_Seting.class, MyAttentionVenuesActivity.class, RegisterCoachActivity.class };
		for (int i = 0; i < rows.length; i++) {
			// The started activity is only read from the queue, never built, so each row is
			// checked from the same centre screen.
			click(center, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void personCentreWithoutLoginOnlySaysSo() {
		// No login was done, so the centre shows the no_login toast while it is created.
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		assertEquals(center.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());
		// performClick is called directly, so this skips click's assertion that a listener handled
		// it.
		center.findViewById(R.id.linearCoachSure).performClick();
		assertNull(shadowOf(center).getNextStartedActivity());
	}

	@Test
	public void profileNicknameSignBirthdayAndHobbiesAreSavedForNextLogin() {
		PersonInfoActivity info = openProfile(ZHANG);
		click(info, R.id.linear_nickname);
		AmendNickNameActivity nick = opened(info, AmendNickNameActivity.class);
		EditText nickname = nick.findViewById(R.id.edit_nickname);
		assertEquals("跑不动的张伟", nickname.getText().toString());
		nickname.setText("张三丰");
		click(nick, R.id.btn_save);
		// The nickname screen finished itself on save; back feeds its result code and intent to
		// the profile screen and idles the looper.
		back(info, nick);
		waitFor(() -> "张三丰".equals(text(info, R.id.textNickname))); // 服务器答复后重新显示
		assertEquals("张三丰", user(10001).getNickName());

		click(info, R.id.linear_sign);
		AmendSignActivity sign = opened(info, AmendSignActivity.class);
		WordCountsNotifyEditText signText = sign.findViewById(R.id.edit_sign);
		assertEquals("坚持就是胜利", signText.gettext());
		signText.getEditText().setText("每天一万步");
		click(sign, R.id.btn_save);
		back(info, sign);
		waitFor(() -> "每天一万步".equals(text(info, R.id.textSignature)));
		assertEquals("每天一万步", user(10001).getPersonalSign());

		click(info, R.id.linear_birthday);
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) date.findViewById(R.id.datepicker)).updateDate(2014, 9, 1);
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> user(10001).getBithMonth() == 10);

		click(info, R.id.linear_hobby);
		PersonHobbyActivity hobby = opened(info, PersonHobbyActivity.class);
		click(hobby, R.id.btn_basketball); // 原有篮球、健身：去掉篮球，加上羽毛球
		click(hobby, R.id.btn_badminton);
		click(hobby, R.id.btn_sure);
		back(info, hobby);
		waitFor(() -> "羽毛球  健身".equals(text(info, R.id.textHobby)));
		// The stored interests are codes joined by a comma in the order shown, not the displayed
		// names.
		assertEquals("00101,00112", user(10001).getInterest());
		assertEquals("10-1", text(info, R.id.textBrith));

		// Clearing the cached login and logging in again proves the four values came back from the
		// backend rather than from memory.
		LoginInfoManage.getInstance().clear();
		login(ZHANG);
		UserBasicInfo me = LoginInfoManage.getInstance().getUserInfo();
		assertEquals("张三丰", me.getNickName());
		assertEquals("每天一万步", me.getPersonalSign());
		assertEquals(1, me.getBithDay());
		assertEquals("00101,00112", me.getInterest());
	}

	@Test
	public void profileAvatarIsUploadedAndShown() throws Exception {
		PersonInfoActivity info = openProfile(ZHANG);
		click(info, R.id.imageHead);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 选择本地图片
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData()); // 手机里的图片
		// The pick intent names an output URI; writing the PNG there acts as the gallery, and the
		// returned bytes are kept to compare with the upload.
		byte[] png = picture(pick.getParcelableExtra("output"));
		// The result intent is empty, so the screen must read the picture from the output URI it
		// chose.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent());
		// The cached head URL changes only after the upload reply, and it must then point at the
		// backend's files path.
		waitFor(() -> LoginInfoManage.getInstance().getUserInfo().getHeadPicUrl().startsWith(backend.getUrl() + "/files/"));
		String url = user(10001).getHeadPicUrl();
		assertEquals(url, LoginInfoManage.getInstance().getUserInfo().getHeadPicUrl());
		// The bytes served at the new URL equal the PNG written above, so the file went up
		// unchanged.
		assertArrayEquals(png, fetch(url));
		ImageView head = info.findViewById(R.id.imageHead);
		waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() == -1); // 下载到的新头像，不是默认图
	}

	@Test
	public void fullEditorSavesNewAvatarAndNicknameFromTheLeaveDialog() throws Exception {
		PersonCenterActivity center = openCenter(ZHANG);
		click(center, R.id.imageHead);
		PersonCenter_Modify modify = opened(center, PersonCenter_Modify.class);
		assertEquals("跑不动的张伟", text(modify, R.id.nichen_tv));
		click(modify, R.id.header_bg);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.congtukuzhongxuanze)); // 从图库中选择
		Intent gallery = shadowOf(modify).getNextStartedActivity();
		File chosen = new File(modify.getCacheDir(), "chosen.png");
		// The returned bytes are ignored here; only the file on disk at the chosen URI matters to
		// the gallery result.
		picture(Uri.fromFile(chosen));
		// This time the gallery result carries the chosen file's URI as data, and the editor
		// answers by starting a crop.
		shadowOf(modify).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		Intent crop = shadowOf(modify).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result supplies a 300×300 bitmap in the "data" extra, which becomes the new
		// avatar.
		shadowOf(modify).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

		click(modify, R.id.nichen_bg);
		AmendNickNameActivity nick = opened(modify, AmendNickNameActivity.class);
		((EditText) nick.findViewById(R.id.edit_nickname)).setText("张大伟");
		click(nick, R.id.btn_save);
		back(modify, nick);

		// Leaving through the title's left button after edits brings up the confirm dialog instead
		// of closing at once.
		click(modify, R.id.personcenterleftoftitle);
		Dialog leave = ShadowDialog.getLatestDialog();
		assertEquals("是否保存已做的修改？", text(leave.findViewById(R.id.tv_content_text)));
		click(leave.findViewById(R.id.bt_negtive)); // 保存
		waitFor(modify::isFinishing);
		assertEquals("张大伟", user(10001).getNickName());
		assertTrue(user(10001).getHeadPicUrl().startsWith(backend.getUrl() + "/files/"));
		// back hands result code 1 to the centre, which then shows the new nickname.
		assertEquals(1, shadowOf(modify).getResultCode());
		back(center, modify);
		assertEquals("张大伟", text(center, R.id.textUserName));
	}

	@Test
	public void passwordChangeChecksEachRuleThenLogsOut() {
		PersonCenterActivity center = openCenter(ZHANG);
		click(center, R.id.relatPersonInfo);
		PersonInfoActivity info = opened(center, PersonInfoActivity.class);
		click(info, R.id.linear_amend_pswd);
		AmendPswdActivity pswd = opened(info, AmendPswdActivity.class);
		// The old password "12345" has five characters and fails the six-character rule before
		// anything is sent.
		changePassword(pswd, "12345", "654321", "654321");
		assertTrue(ShadowToast.showedToast("密码不能少于6位"));
		// The length and match checks are local, so their toasts are checked right after the
		// click; the wrong old password needs the server reply, hence waitFor.
		changePassword(pswd, PASSWORD, "654321", "654320");
		assertTrue(ShadowToast.showedToast("两次密码输入不一致"));
		changePassword(pswd, "111111", "654321", "654321");
		waitFor(() -> ShadowToast.showedToast("原密码错误"));

		changePassword(pswd, PASSWORD, "654321", "654321");
		waitFor(pswd::isFinishing);
		assertTrue(ShadowToast.showedToast("密码修改成功，请重新登录"));
		// The backend keeps the MD5 of the new password, not the text.
		assertEquals(MD5.GetMD5Code("654321"), user(10001).getPassword());
		assertEquals(SLoginActivity.class.getName(), shadowOf(pswd).getNextStartedActivity().getComponent().getClassName());
		assertFalse(LoginInfoManage.getInstance().isLoginSuccess());
		back(info, pswd);
		back(center, info);
		// Once the profile screen returns, the centre finishes itself because the user is logged
		// out.
		assertTrue(center.isFinishing());
	}

	@Test
	public void mobileChangeFromSettingsNeedsTheRightCode() {
		PersonCenterActivity center = openCenter(ZHANG);
		click(center, R.id.menu_settings);
		Menu_Seting menu = opened(center, Menu_Seting.class);
		click(menu, R.id.menuseting_sjhmxg);
		AmendPhoneNumActivity phone = opened(menu, AmendPhoneNumActivity.class);
		EditText mobile = phone.findViewById(R.id.editMobile), code = phone.findViewById(R.id.editVerify);
		// Seven digits is not a valid mobile, so no code is requested and only the toast appears.
		mobile.setText("1390000");
		click(phone, R.id.btnVerify);
		assertEquals(phone.getString(R.string.phoneNum_nilOrError_toast), ShadowToast.getTextOfLatestToast());
		String newMobile = "13900000055";
		mobile.setText(newMobile);
		click(phone, R.id.btnVerify);
		// The button switches to a countdown ending in "秒" once the code request has gone out.
		waitFor(() -> text(phone, R.id.btnVerify).endsWith("秒"));
		// The store holds the code the backend issued for this mobile.
		String right = backend.getStore().verifyCode(newMobile);
		code.setText("123");
		click(phone, R.id.btnSure);
		assertTrue(ShadowToast.showedToast("请输入格式正确的验证码"));
		// Swapping only the first character keeps the length, so the format check passes and only
		// the server can reject it: "4821" becomes "9821", and "9821" becomes "0821".
		code.setText((right.charAt(0) == '9' ? "0" : "9") + right.substring(1));
		click(phone, R.id.btnSure);
		waitFor(() -> ShadowToast.showedToast("验证码错误"));

		code.setText(right);
		click(phone, R.id.btnSure);
		waitFor(phone::isFinishing);
		assertEquals(newMobile, user(10001).getMobile());
		assertEquals(SLoginActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
		// 不登录就回到主界面点“我”：已退出登录，打开登录界面
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.btn_setting);
		assertEquals(SLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Logging in with the new mobile yields the same uid, so the change moved the login key
		// instead of creating a user.
		login(newMobile);
		assertEquals(10001, LoginInfoManage.getInstance().getUid());
	}

	@Test
	public void settingsFeedbackAboutAndLogOut() {
		PersonCenterActivity center = openCenter(ZHANG);
		click(center, R.id.menu_settings);
		Menu_Seting menu = opened(center, Menu_Seting.class);
		click(menu, R.id.menuseting_yjfk);
		FeedBackActivity feedback = opened(menu, FeedBackActivity.class);
		((WordCountsNotifyEditText) feedback.findViewById(R.id.menusetingyjfk_edittext)).getEditText().setText("希望多些羽毛球馆");
		click(feedback, R.id.menusetingyjfk_save);
		// Feedback is not sent anywhere; the screen only shows this toast and finishes.
		assertEquals("提交功能未开发，敬请期待!", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());

		click(menu, R.id.menuseting_gywm);
		assertTrue(text(opened(menu, AboutActivity.class), R.id.tv_version).startsWith("版本"));

		click(menu, R.id.menuseting_backlogin);
		Intent toLogin = shadowOf(menu).getNextStartedActivity();
		assertEquals(SLoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The logout intent carries exit=true, and the cached login is cleared before the centre
		// is returned to.
		assertTrue(toLogin.getBooleanExtra("exit", false));
		assertFalse(LoginInfoManage.getInstance().isLoginSuccess());
		back(center, menu);
		assertTrue(center.isFinishing());
	}

	@Test
	public void coachApplicationIsSubmittedAndPendingAtNextLogin() throws Exception {
		PersonCenterActivity center = openCenter(ZHANG);
		click(center, R.id.linearCoachSure);
		RegisterCoachActivity apply = opened(center, RegisterCoachActivity.class);
		// Each of the four picture views starts its own pick; writing a PNG to its output URI and
		// idling lets the upload and its callback finish before the next one.
		for (int id : new int[] { R.id.imageCoachIdentity1, R.id.imageCoachIdentity2, R.id.imageCoachStatus1, R.id.imageCoachStatus2 }) {
			click(apply, id);
			Intent pick = shadowOf(apply).getNextStartedActivity();
			picture(pick.getParcelableExtra("output"));
			shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent());
			shadowOf(Looper.getMainLooper()).idle();
		}
		click(apply, R.id.editVenue);
		CoachChooseVenuesActivity choose = opened(apply, CoachChooseVenuesActivity.class);
		chooseVenue(choose, "水立方");
		back(apply, choose);
		assertEquals("水立方游泳健身(人民公园店)", text(apply, R.id.editVenue));
		((EditText) apply.findViewById(R.id.editSubject)).setText("游泳");
		click(apply, R.id.btnSure);
		waitFor(apply::isFinishing);
		assertTrue(ShadowToast.showedToast("认证资料已提交，请等待审核"));
		// Status 0 is the pending state that the status screen later reports as awaiting review.
		CoachInfo sent = backend.getStore().coach(10001);
		assertEquals(0, sent.getStatus());
		assertEquals("2", sent.getBusinessCodeInfo());
		assertEquals("游泳", sent.getSubject());
		// Identity pictures are stored as URLs joined by commas, and each must serve a non-empty
		// file.
		for (String url : sent.getIdentityPicUrl().split(",")) {
			assertTrue(fetch(url).length > 0);
		}

		// Clearing the login forces the coach info to be fetched again at the next login.
		LoginInfoManage.getInstance().clear();
		CoachAttentionResultActivity result = openCoachStatus(ZHANG);
		assertEquals("等待审核中", text(result, R.id.textHint1));
	}

	@Test
	public void coachApplicationMissingPicturesOrVenueIsIncomplete() throws Exception {
		PersonCenterActivity center = openCenter(ZHANG);
		click(center, R.id.linearCoachSure);
		RegisterCoachActivity apply = opened(center, RegisterCoachActivity.class);
		// Nothing has been filled yet, so the form rejects the submit locally.
		click(apply, R.id.btnSure);
		assertEquals("资料不完整", ShadowToast.getTextOfLatestToast());
		for (int id : new int[] { R.id.imageCoachIdentity1, R.id.imageCoachIdentity2, R.id.imageCoachStatus2 }) {
			click(apply, id);
			Intent pick = shadowOf(apply).getNextStartedActivity();
			picture(pick.getParcelableExtra("output"));
			shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent());
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Resetting the toasts makes the next check see a new toast instead of the one from the
		// first submit.
		ShadowToast.reset();
		click(apply, R.id.btnSure); // 图片齐了，还没选场馆
		assertEquals("资料不完整", ShadowToast.getTextOfLatestToast());
		// No incomplete submit has reached the backend.
		assertNull(backend.getStore().coach(10001));
		// 第二张资质证书：图库没写出图片，不用上一张；只交一张资质证书
		click(apply, R.id.imageCoachStatus1);
		Intent pick = shadowOf(apply).getNextStartedActivity();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// No file was written to this pick's output URI, so the second certificate stays empty.
		shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent());
		click(apply, R.id.editVenue);
		CoachChooseVenuesActivity choose = opened(apply, CoachChooseVenuesActivity.class);
		chooseVenue(choose, "水立方");
		back(apply, choose);
		click(apply, R.id.btnSure);
		waitFor(apply::isFinishing);
		String certificate = backend.getStore().coach(10001).getQualifyCertPicUrl();
		// With one certificate the stored value has no comma, and that single URL serves a file.
		assertFalse(certificate.contains(","));
		assertTrue(fetch(certificate).length > 0);
	}

	@Test
	public void approvedCoachUpdatesVenueAndSubject() {
		CoachAttentionResultActivity result = openCoachStatus(COACH);
		assertEquals("审核通过!", text(result, R.id.textHint1));
		assertEquals("动力健身(天府广场店)", text(result, R.id.textVenue));
		EditText subject = result.findViewById(R.id.editSubject);
		assertEquals("力量训练、增肌减脂", subject.getText().toString());
		// The approved venue is only displayed; saving still needs a venue chosen on this screen.
		click(result, R.id.btnSure);
		assertEquals("请选择场馆", ShadowToast.getTextOfLatestToast());

		click(result, R.id.textVenue);
		CoachChooseVenuesActivity choose = opened(result, CoachChooseVenuesActivity.class);
		chooseVenue(choose, "铁拳");
		back(result, choose);
		// An empty subject is refused even after a venue is chosen.
		subject.setText("");
		click(result, R.id.btnSure);
		assertEquals("请输入至少一个教学科目", ShadowToast.getTextOfLatestToast());
		subject.setText("拳击");
		click(result, R.id.btnSure);
		waitFor(result::isFinishing);
		assertEquals("3", backend.getStore().coach(10003).getBusinessCodeInfo());
		assertEquals("拳击", backend.getStore().coach(10003).getSubject());

		LoginInfoManage.getInstance().clear();
		// After logging in again, the status screen reads the updated venue from the backend.
		assertEquals("铁拳搏击健身(春熙路店)", text(openCoachStatus(COACH), R.id.textVenue));
	}

	@Test
	public void coachStatusPendingClosesAndRefusedAppliesAgain() {
		CoachAttentionResultActivity pending = openCoachStatus(APPLICANT);
		assertEquals("派派正在加班审核中，请稍后……", text(pending, R.id.textHint2));
		// While pending, the button only closes the screen.
		click(pending, R.id.btnSure);
		assertTrue(pending.isFinishing());

		backend.getStore().coach(10012).setStatus(2); // 审核没通过
		// The status change was made in the store, so the cached coach info must be cleared to see
		// it.
		LoginInfoManage.getInstance().clear();
		CoachAttentionResultActivity refused = openCoachStatus(APPLICANT);
		assertEquals("审核失败!", text(refused, R.id.textHint1));
		// A refused applicant is sent back to the application form.
		click(refused, R.id.btnSure);
		assertEquals(RegisterCoachActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void followedVenuesListOpenAndUnfollow() throws Exception {
		PersonCenterActivity center = openCenter(ZHANG);
		click(center, R.id.linearAttentionVenues);
		MyAttentionVenuesActivity venues = opened(center, MyAttentionVenuesActivity.class);
		ListView list = venues.findViewById(R.id.lvNearbyVenues);
		// rows counts only the list's own rows, so 2 is the two seeded venues without header or
		// footer.
		waitFor(() -> rows(list).getCount() == 2);
		// A null convertView makes the adapter build a fresh row, and its click goes to the row's
		// own listener.
		View first = rows(list).getView(0, null, list);
		assertEquals("动力健身(天府广场店)", text(first.findViewById(R.id.textLvVenuesName)));
		click(first);
		assertEquals(PerVenuesInfosActivity.class.getName(), shadowOf(venues).getNextStartedActivity().getComponent().getClassName());

		click(first.findViewById(R.id.bt_cancel));
		// The row disappears at once, and the success toast comes later with the server reply.
		assertEquals(1, rows(list).getCount());
		waitFor(() -> ShadowToast.showedToast("取消收藏成功"));
		// Asking the backend directly confirms only the cancelled venue was removed.
		String followed = get("/User/GetUserAttentionBusinessInfo?uid=10001");
		assertFalse(followed.contains("动力健身"));
		assertTrue(followed.contains("水立方"));
	}

	@Test
	public void joinedActivitiesListAndOpen() {
		PersonCenterActivity center = openCenter(ZHANG);
		click(center, R.id.linearJoinActivity);
		MyJoinActivityActivity joined = opened(center, MyJoinActivityActivity.class);
		ListView list = joined.findViewById(R.id.lvVenuesActivity);
		waitFor(() -> rows(list).getCount() == 2); // 活动1、6
		View first = rows(list).getView(0, null, list);
		assertEquals("周末燃脂训练营", text(first.findViewById(R.id.textLvName)));
		// Position and id 1 select the first data row, because the pull header sits at position 0.
		list.performItemClick(first, 1, 1); // 第0行是下拉头
		Intent open = shadowOf(joined).getNextStartedActivity();
		assertEquals(VenuesActivityInfoActivity.class.getName(), open.getComponent().getClassName());
		// The activity screen receives the joined activity's data as a serializable extra.
		assertEquals(1, ((UserJoinBusinessActivityInfo) open.getSerializableExtra("activityInfo")).getActivityId());
	}

	@Test
	public void personCallsReadUserAndCoachInfoFromBackend() {
		// These calls pass no handler; the results are read from the StrangerInfo map and the
		// cached coach info once they arrive.
		CommManagerPerson.getInstance().GetUserInfo(10002, RuntimeEnvironment.getApplication(), null);
		CommManagerPerson.getInstance().GetCoachInfo(10004, RuntimeEnvironment.getApplication(), null);
		waitFor(() -> StrangerInfo.getInstance().mapStranger.containsKey(10002) && LoginInfoManage.getInstance().getCoachInfo() != null);
		assertEquals("娜娜爱瑜伽", StrangerInfo.getInstance().mapStranger.get(10002).getNickName());
		assertEquals("水立方游泳健身(人民公园店)", LoginInfoManage.getInstance().getCoachInfo().getBusinessName());
	}

	// ---- 帮手 ----

	/** 登录后在主界面点“我” */
	private static PersonCenterActivity openCenter(String mobile) {
		// Opening the centre always goes through the main screen's "me" button after login, so
		// each test starts as a user would.
		login(mobile);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.btn_setting);
		return opened(main, PersonCenterActivity.class);
	}

	private static PersonInfoActivity openProfile(String mobile) {
		PersonCenterActivity center = openCenter(mobile);
		click(center, R.id.relatPersonInfo);
		return opened(center, PersonInfoActivity.class);
	}

	/** 登录（登录时取教练信息）后 个人中心 → 教练认证 */
	private static CoachAttentionResultActivity openCoachStatus(String mobile) {
		PersonCenterActivity center = openCenter(mobile);
		// Coach info is fetched asynchronously after login, and the coach button opens the status
		// screen only once it is present.
		waitFor(() -> LoginInfoManage.getInstance().getCoachInfo() != null);
		click(center, R.id.linearCoachSure);
		return opened(center, CoachAttentionResultActivity.class);
	}

	/** from 刚打开的界面（须是 type），用打开它的 intent 建起来 */
	private static <T extends Activity> T opened(Activity from, Class<T> type) {
		// Fails at once if a different screen was started, then builds the real activity through
		// setup with the same intent it would get.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** child 关闭后把它的结果交给 parent */
	private static void back(Activity parent, Activity child) {
		// The child must have finished itself; a result is only meaningful after that.
		assertTrue(child.isFinishing());
		// child.getIntent() is the intent the parent started, so the parent can match the result
		// to its request.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Idling runs whatever onActivityResult posted, such as refreshing text.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点一下（隔开 MySmallUtils.isFastDoubleClick 的 500 毫秒）；之后打开的界面只有这一下打开的 */
	private static void click(View v) {
		// Popping until null empties the shared queue of started intents, so earlier unread starts
		// are not taken for this click's.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		// Moving the clock one second is more than the 500 ms window, so two clicks in a row are
		// never dropped as a double click.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// performClick returns false when no listener handled the click, so clicking an inert view
		// fails the test here.
		assertTrue(v.performClick());
		// Idling runs the work the click posted, such as dialogs, toasts and started tasks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Returns the store's own record, so changes made through it, such as the birth year later,
	 * reach the backend directly.
	 */
	private static UserBasicInfo user(int uid) {
		return backend.getStore().user(uid);
	}

	/** 列表自己的行（不含下拉头和上拉脚） */
	private static ListAdapter rows(ListView list) {
		// The cast requires the list to have a header or footer; chooseVenue reads its plain list
		// through getAdapter instead.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static void changePassword(AmendPswdActivity pswd, String old, String now, String again) {
		((EditText) pswd.findViewById(R.id.edit_old_pswd)).setText(old);
		((EditText) pswd.findViewById(R.id.edit_new_pswd)).setText(now);
		((EditText) pswd.findViewById(R.id.edit_sure_pswd)).setText(again);
		// btnRight submits the three fields in one go; which rule fails is then shown by toast.
		click(pswd, R.id.btnRight);
	}

	/** 按名字搜场馆，点第一个 */
	private static void chooseVenue(CoachChooseVenuesActivity choose, String name) {
		((EditText) choose.findViewById(R.id.edit_note)).setText(name);
		click(choose, R.id.search);
		ListView list = choose.findViewById(R.id.lv_query);
		// The search reply arrives asynchronously; clicking position 0 then opens the first match,
		// since this list has no header.
		waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	/** 图库/裁剪写出的图片：一张小 PNG 写到 uri 指的文件 */
	private static byte[] picture(Uri uri) throws Exception {
		// A 32×32 RGB image with one pixel set gives a small PNG that is not uniform.
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		img.setRGB(5, 5, 0xff8800);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		File file = new File(uri.getPath());
		// The parent folder is created so the write also works for URIs under folders that do not
		// exist yet.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), out.toByteArray());
		// The same bytes that were written are returned, so callers can compare them with what the
		// backend serves.
		return out.toByteArray();
	}

	private static byte[] fetch(String url) throws Exception {
		// Reads the whole body of the URL, and try-with-resources closes the stream even when
		// reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void passwordChangeFromSettingsPostsThePasswords() throws Exception {
		PersonCenterActivity center = openCenter(ZHANG);
		click(center, R.id.menu_settings);
		Menu_Seting menu = opened(center, Menu_Seting.class);
		click(menu, R.id.menuseting_mmxg);
		AmendPswdActivity pswd = opened(menu, AmendPswdActivity.class);
		// requestsDuring records lines while the block runs, and the block waits for the screen to
		// finish so the request has completed.
		List<String> sent = requestsDuring(() -> {
			changePassword(pswd, PASSWORD, "654321", "654321");
			waitFor(pswd::isFinishing);
		});
		assertEquals(MD5.GetMD5Code("654321"), user(10001).getPassword());
		assertTrue(sent.stream().anyMatch(line -> line.startsWith("POST /User/UserChangePassword")));
		// None of the recorded lines may contain the text "Password=".
		assertFalse(sent.stream().anyMatch(line -> line.contains("Password=")));
	}

	@Test
	public void contactsWithoutLoginOnlyAskToLogIn() {
		ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		((EditText) contacts.findViewById(R.id.query)).setText("张");
		// Measured in real milliseconds, not the shadow clock that click moves.
		long end = System.currentTimeMillis() + 1000; // 好友名单的线程，300毫秒后的搜索
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.btn_login).getVisibility());
	}

	@Test
	public void friendProfileThatFailedToLoadStillOpensChatAndMore() {
		// The uid is passed as a string extra, and the backend has no such user.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FriendInfoActivity.class).putExtra("uid", "10099"); // 服务器上没有
		FriendInfoActivity profile = Robolectric.buildActivity(FriendInfoActivity.class, open).setup().get();
		waitForToast("获取用户信息失败！");
		click(profile, R.id.personcenter_header);
		// With no loaded profile, tapping the header starts nothing.
		assertNull(shadowOf(profile).getNextStartedActivity());
		click(profile, R.id.send_message);
		// Send message passes the uid as the string "userId", while the more button below passes
		// it as the int "username".
		assertEquals("10099", shadowOf(profile).getNextStartedActivity().getStringExtra("userId"));
		click(profile, R.id.righttoftitle);
		assertEquals(10099, shadowOf(profile).getNextStartedActivity().getIntExtra("username", -1));
	}

	@Test
	public void fullEditorKeepsABirthYearBefore1970AndPicksFromThePhonesPictures() {
		// The year is before 1970, so its time in milliseconds is negative; saving must keep it as
		// 1965.
		user(10001).setBithYear(1965);
		PersonCenterActivity center = openCenter(ZHANG);
		click(center, R.id.imageHead);
		PersonCenter_Modify modify = opened(center, PersonCenter_Modify.class);
		click(modify, R.id.header_bg);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.congtukuzhongxuanze)); // 从图库中选择
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(modify).getNextStartedActivity().getData());
		// Saving without a new picture still writes the profile, including the birth year.
		click(modify, R.id.personcenterrightofbettwen); // 保存
		waitFor(modify::isFinishing);
		assertEquals(1965, user(10001).getBithYear());
	}

	@Test
	public void pullingUpFollowedVenuesOrJoinedActivitiesKeepsEachOnce() {
		PersonCenterActivity center = openCenter(ZHANG);
		click(center, R.id.linearAttentionVenues);
		ListView venues = opened(center, MyAttentionVenuesActivity.class).findViewById(R.id.lvNearbyVenues);
		waitFor(() -> rows(venues).getCount() == 2);
		// Pulling up once more must keep two rows, so a second page does not repeat entries
		// already shown.
		assertEquals(2, pullUp(venues));
		click(center, R.id.linearJoinActivity);
		ListView joined = opened(center, MyJoinActivityActivity.class).findViewById(R.id.lvVenuesActivity);
		waitFor(() -> rows(joined).getCount() == 2);
		assertEquals(2, pullUp(joined));
	}

	/** 在列表上往上拉（加载更多），等答复到了：列表自己的行数 */
	private static int pullUp(ListView list) {
		// The drag starts at y 300 and moves 40 px up every 20 ms to y 100 over five moves, then
		// lifts at 150 ms, a 200 px upward drag.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, 300 - i * 40, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 100, 0));
		TextView foot = list.findViewById(R.id.tv_loaing);
		// The footer shows the loading text at once, then returns to its idle text when the reply
		// has been handled.
		assertEquals("正在加载…", text(foot));
		waitFor(() -> "上拉加载更多".equals(text(foot)));
		return rows(list).getCount();
	}
}
