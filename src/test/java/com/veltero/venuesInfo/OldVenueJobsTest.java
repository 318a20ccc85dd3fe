/*
 * Robolectric tests that drive the nearby-venue list and the venue screens reached from it through
 * their real widgets, then check both what the screens show and what the backend reports
 * afterwards. Each test walks to its screen through helper chains such as venueList, venue,
 * saleTab and groupInfo. Each step clicks a view, takes the intent the current activity asked to
 * start and builds the next activity from that intent, so no activity is launched by the
 * framework. Backend state is read back with get from the base class and parsed with the shared
 * Jackson mapper.
 */
package com.veltero.venuesInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.MainActivity;
import com.example.veltero.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veltero.entity.BusinessGroupInfo;
import com.veltero.entity.CoachInfo;
import com.veltero.entity.UserJoinBusinessActivityInfo;
import com.veltero.nearby.NearbyCoachInfoActivity;
import com.veltero.nearby.NearbyFiltrateVenuesActivity;
import com.veltero.nearby.NearbyPeopleInfoActivity;
import com.veltero.nearby.NearbyVenuesActivity;
import com.veltero.utils.BaseDaoImpl;
import com.veltero.utils.MyShoppingData;
import com.veltero.venuesphoto.ImagePagerActivity;

import backend.Backend;
import backend.BackendTest;

/** 附近场馆列表与旧版场馆页及其下的界面：特卖、活动、教练、分享、群组、教室课程表 */
@RunWith(RobolectricTestRunner.class)
public class OldVenueJobsTest extends BackendTest {
	private static final String GROUP = "1429000000001";	//动力健身打卡群，群主10003，成员10001 10002 10005 10010
	/**
	 * Shared Jackson mapper used by status, group, members and cardsOf to parse backend replies
	 * into JSON trees.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	/**
	 * Runs before each test; without it, items left in the cart singleton by an earlier test would
	 * change the later tests' badge counts and totals.
	 */
	@Before
	public void emptyCart() {
		// 购物车是静态的，在同一JVM的测试之间保留
		MyShoppingData.getInstance().getOrderItems().clear();
	}

	// ---- 1. 附近场馆列表，按类别筛选 ----

	@Test
	public void venueListFiltersByIndustryType() {
		// The first load shows 16 data rows; row positions start at 1 here because the adapter's
		// position 0 is the header view that rows() leaves out.
		NearbyVenuesActivity list = venueList();
		ListView lv = list.findViewById(R.id.lvNearbyVenues);
		assertEquals(16, rows(lv));
		assertEquals("悦动健身(宽窄巷子店)", row(lv, 1, R.id.text_venues_name));
		assertEquals("0.45km", row(lv, 1, R.id.text_distance));

		click(list.findViewById(R.id.imageTitleRight));
		// The filter screen is opened for a result; the same intent is later given to
		// receiveResult, so the list takes the reply as the answer to its own request.
		Intent asked = next(list);
		NearbyFiltrateVenuesActivity filter = open(NearbyFiltrateVenuesActivity.class, asked);
		ExpandableListView types = filter.findViewById(R.id.exlv_course_choice);
		// The category adapter is filled asynchronously, so the group label is read only after an
		// adapter exists.
		waitFor(() -> types.getExpandableListAdapter() != null);
		assertEquals("球类运动", types.getExpandableListAdapter().getGroup(1));
		types.expandGroup(1);
		// 羽毛球：pid 1 cid 10
		types.performItemClick(null, types.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		// The confirm button ends the filter screen with result code 2 and the chosen category in
		// the filtrate extra; the expected value belongs to the category picked above.
		click(filter.findViewById(R.id.btn_titleRight));
		assertEquals(2, shadowOf(filter).getResultCode());
		assertEquals("110", shadowOf(filter).getResultIntent().getStringExtra("filtrate"));

		// Handing the filter's result back to the list reloads it with only the venues of that
		// category: three data rows.
		shadowOf(list).receiveResult(asked, 2, shadowOf(filter).getResultIntent());
		waitFor(() -> rows(lv) == 3);
		assertEquals("城市运动中心(体育中心店)", row(lv, 1, R.id.text_venues_name));
		assertEquals("羽翔羽毛球馆(营门口)", row(lv, 2, R.id.text_venues_name));
		assertEquals("望江体育健身馆", row(lv, 3, R.id.text_venues_name));

		// 查看全部
		click(list.findViewById(R.id.imageTitleRight));
		asked = next(list);
		filter = open(NearbyFiltrateVenuesActivity.class, asked);
		// Look all replies with "0", and feeding that back restores the unfiltered first page of
		// 16 rows.
		click(filter.findViewById(R.id.look_all));
		assertEquals("0", shadowOf(filter).getResultIntent().getStringExtra("filtrate"));
		shadowOf(list).receiveResult(asked, 2, shadowOf(filter).getResultIntent());
		waitFor(() -> rows(lv) == 16);
	}

	@Test
	public void venueListPagesSixteenAtATime() {
		NearbyVenuesActivity list = venueList();
		ListView lv = list.findViewById(R.id.lvNearbyVenues);
		assertEquals(16, rows(lv));
		// Scrolling to the end and pulling up fetches the next page, which is appended after the
		// first 16 rows.
		pullUp(lv);
		waitFor(() -> rows(lv) > 16);
		int all = rows(lv);
		// Putting every name into a set checks that the appended page repeats none of the first;
		// one duplicate would leave the set smaller than the row count.
		HashSet<String> names = new HashSet<>();
		for (int i = 1; i <= all; i++) {
			names.add(row(lv, i, R.id.text_venues_name));
		}
		assertEquals(all, names.size());
		// 后面没有了：列表不变。滑到底时已取过一次、再上拉又取一次，等最后那次也回来（底部不再转圈）再下拉
		pullUp(lv);
		waitFor(() -> "没有更多场馆了".equals(ShadowToast.getTextOfLatestToast())
				&& lv.findViewById(R.id.pb_load_more).getVisibility() == View.GONE);
		// The last pull returned nothing, so the row count stays at what the earlier pages gave.
		assertEquals(all, rows(lv));
		// Pulling down reloads from the first page and drops the appended rows, back to 16.
		pullDown(lv);
		waitFor(() -> rows(lv) == 16);
	}

	// ---- 2. 旧版场馆页：图片、介绍、电话、地址、关注 ----

	@Test
	public void venuePageShowsAndFollows() throws Exception {
		login("13800000001");
		// 已关注：页面问过后台才显示“取消关注”（布局本身写的是“关注场馆”）
		get("/User/UserAttentionBusiness?uid=10001&businessCode=4");
		// venue opens the first list row whose name starts with the given text.
		VenuesInfoActivity v = venue("悦动健身");
		assertEquals("悦动健身(宽窄巷子店)", text(v, R.id.textTitle));
		assertTrue(text(v, R.id.textPhone).startsWith("028-"));
		assertTrue(text(v, R.id.text_addr).length() > 0);
		// The follow state arrives only after the page asks the backend, so the label is awaited
		// instead of read at once.
		waitFor(() -> "取消关注".equals(text(v, R.id.text_attention)));

		AdapterView<?> pictures = v.findViewById(R.id.gridview);
		// Tapping the first picture should ask for the pager screen with a non-empty list of image
		// URLs.
		pictures.performItemClick(null, 0, 0);
		Intent pager = next(v);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertFalse(pager.getStringArrayListExtra("image_urls").isEmpty());

		click(v.findViewById(R.id.linearVenuesIntroduce));
		VenuesIntroduceActivity intro = open(VenuesIntroduceActivity.class, next(v));
		assertEquals("场馆介绍", text(intro, R.id.textTitle));
		assertTrue(text(intro, R.id.venues_intro).length() > 0);

		// Each tap toggles following; the backend check answers status 0 after the unfollow and 1
		// after the follow, so screen and server are compared in both directions.
		click(v.findViewById(R.id.linearAttentionVenues));
		waitFor(() -> "关注场馆".equals(text(v, R.id.text_attention)));
		assertEquals(0, status(get("/User/IsUserAttentionBusiness?uid=10001&businessCode=4")));
		click(v.findViewById(R.id.linearAttentionVenues));
		waitFor(() -> "取消关注".equals(text(v, R.id.text_attention)));
		assertEquals(1, status(get("/User/IsUserAttentionBusiness?uid=10001&businessCode=4")));

		// 第二版场馆页用同样的extra打开
		VenuesInfoNewActivity second = open(VenuesInfoNewActivity.class, v.getIntent());
		assertEquals("悦动健身(宽窄巷子店)", text(second, R.id.textTitle));
	}

	// ---- 3. 特卖：电子卡立即购买、购物车、体验券 ----

	@Test
	public void buyCardTypeAtOnce() throws Exception {
		login("13800000001");
		// The first tab of the sale screen lists the electronic card types for sale; five are
		// expected.
		VenueCardBuyActivity cards = saleTab("tab1", VenueCardBuyActivity.class);
		ListView lv = cards.findViewById(R.id.lv_venue_card);
		waitFor(() -> lv.getAdapter().getCount() == 5);
		assertEquals("月卡", row(lv, 0, R.id.text_card_name));
		assertEquals("￥299.0", row(lv, 0, R.id.text_sale_price));
		click(lv.getAdapter().getView(0, null, lv).findViewById(R.id.linear_buy_immediately));
		VenuesBuyNowActivity buy = open(VenuesBuyNowActivity.class, next(cards));
		assertEquals("月卡", text(buy, R.id.text_good_name));
		// One tap on add raises the quantity from 1 to 2, so paying must issue two cards.
		click(buy.findViewById(R.id.add));
		assertEquals("2", text(buy, R.id.edit_good_count));
		int before = cardsOf(10001).size();
		// Payment is switched to a paid test mode only for this block; finally switches it back
		// even if the wait fails, so later tests see normal payment.
		AliPay.setPaidForTest(true);
		try {
			click(buy.findViewById(R.id.text_buy_now));
			waitFor(() -> cardsOf(10001).size() == before + 2);
		} finally {
			AliPay.setPaidForTest(false);
		}
		// Both new cards have the month card type and are listed after the cards the user already
		// owned.
		assertEquals(List.of("V1-YK", "V1-YK"), cardsOf(10001).subList(before, before + 2));
	}

	@Test
	public void cartPaysSumOfPriceTimesQuantity() throws Exception {
		login("13800000001");
		VenueCardBuyActivity cards = saleTab("tab1", VenueCardBuyActivity.class);
		ListView lv = cards.findViewById(R.id.lv_venue_card);
		waitFor(() -> lv.getAdapter().getCount() == 5);
		// Each buyPage call opens a new buy page for its row, so the month and season pages are
		// separate activities.
		VenuesBuyNowActivity monthCard = buyPage(cards, lv, 0);
		click(monthCard.findViewById(R.id.add));
		// The month card goes into the cart with quantity 2.
		click(monthCard.findViewById(R.id.text_join_shopping_truck));
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		VenuesBuyNowActivity seasonCard = buyPage(cards, lv, 1);
		click(seasonCard.findViewById(R.id.text_join_shopping_truck));
		// 同一种卡再加入时数量合并
		click(monthCard.findViewById(R.id.text_join_shopping_truck));
		// The badge counts all items: month card 2 plus 2 merged to 4, plus one season card, gives
		// 5.
		assertEquals("5", text(monthCard, R.id.unread_msg_number));

		click(monthCard.findViewById(R.id.imageTitleRight));
		VenuesShoppingTruckActivity cart = open(VenuesShoppingTruckActivity.class, next(monthCard));
		ListView items = cart.findViewById(R.id.lv_shopping);
		assertEquals(2, items.getAdapter().getCount());
		// 月卡299×4 + 季卡799×1
		assertEquals("￥1995.00", total(cart));
		// 新加的在前：季卡、月卡
		click(items.getAdapter().getView(1, null, items).findViewById(R.id.reduce));
		// Reducing the month card row from 4 to 3 takes off one 299: 299×3 + 799 = 1696.
		assertEquals("￥1696.00", total(cart));

		int before = cardsOf(10001).size();
		AliPay.setPaidForTest(true);
		try {
			click(cart.findViewById(R.id.btn_sure));
			// A paid checkout empties the cart list, which is the signal that payment finished.
			waitFor(() -> items.getAdapter().getCount() == 0);
		} finally {
			AliPay.setPaidForTest(false);
		}
		assertEquals("￥0.0", total(cart));
		List<String> bought = cardsOf(10001).subList(before, cardsOf(10001).size());
		// Four cards in all: the three month cards left after the reduce and the one season card.
		assertEquals(4, bought.size());
		assertEquals(3, bought.stream().filter("V1-YK"::equals).count());
		assertTrue(bought.contains("V1-JK"));
	}

	@Test
	public void experienceVoucherIsGivenOnce() throws Exception {
		login("13800000001");
		VenuesExperienceActivity vouchers = saleTab("tab2", VenuesExperienceActivity.class);
		ListView lv = vouchers.findViewById(R.id.lv_venue_card);
		// The second tab lists free experience vouchers; exactly one is expected.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("7天免费体验券", row(lv, 0, R.id.text_card_name));
		int before = cardsOf(10001).size();
		click(lv.getAdapter().getView(0, null, lv).findViewById(R.id.linear_get_free));
		waitFor(() -> "领取成功，请在卡包中查看".equals(ShadowToast.getTextOfLatestToast()));
		// Claiming the same voucher again must be refused, so only one new card of the voucher
		// type reaches the card pack.
		click(lv.getAdapter().getView(0, null, lv).findViewById(R.id.linear_get_free));
		waitFor(() -> "您已经领取过该体验券".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("V1-TY"), cardsOf(10001).subList(before, cardsOf(10001).size()));
	}

	@Test
	public void loggedOutUserIsAskedToLogIn() throws Exception {
		// No login here, so both tabs are used by a logged-out user.
		VenueCardBuyActivity cards = saleTab("tab1", VenueCardBuyActivity.class);
		ListView lv = cards.findViewById(R.id.lv_venue_card);
		waitFor(() -> lv.getAdapter().getCount() == 5);
		VenuesBuyNowActivity buy = buyPage(cards, lv, 0);
		click(buy.findViewById(R.id.text_buy_now));
		// 没有去要支付宝签名（否则会接着提示签名失败）
		Thread.sleep(500);
		// Sleeping in real time and then idling the main looper gives any background request time
		// to post its own toast before the latest toast is read.
		idle(1);
		assertEquals(buy.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());

		VenuesExperienceActivity vouchers = saleTab("tab2", VenuesExperienceActivity.class);
		ListView free = vouchers.findViewById(R.id.lv_venue_card);
		waitFor(() -> free.getAdapter().getCount() == 1);
		click(free.getAdapter().getView(0, null, free).findViewById(R.id.linear_get_free));
		// The voucher tab checks login when clicked, so its toast is read at once with no wait.
		assertEquals("你还未登陆", ShadowToast.getTextOfLatestToast());
	}

	// ---- 4. 场馆活动、教练、分享 ----

	@Test
	public void venueActivitiesCoachesAndShares() {
		VenuesInfoActivity v = venue("动力健身");
		click(v.findViewById(R.id.linearActivity));
		VenuesActivityActivity activities = open(VenuesActivityActivity.class, next(v));
		ListView alv = activities.findViewById(R.id.lvVenuesActivity);
		waitFor(() -> rows(alv) == 2);
		// Only two activities exist, so pulling up fetches nothing new and the row count stays at
		// 2.
		pullUp(alv);
		idle(1);
		assertEquals(2, rows(alv));
		alv.performItemClick(null, 1, 0);
		Intent info = next(activities);
		// The tapped row's name must match the activity object passed to the detail screen in the
		// activityInfo extra.
		assertEquals(row(alv, 1, R.id.textLvName), ((UserJoinBusinessActivityInfo) info.getSerializableExtra("activityInfo")).getActivityName());

		click(v.findViewById(R.id.linearCoach));
		VenuesCoachActivity coaches = open(VenuesCoachActivity.class, next(v));
		ListView clv = coaches.findViewById(R.id.lvNearPeople);
		waitFor(() -> rows(clv) == 2);
		assertEquals("王教练", row(clv, 1, R.id.textLvName));
		clv.performItemClick(null, 1, 0);
		Intent coach = next(coaches);
		assertEquals(NearbyCoachInfoActivity.class.getName(), coach.getComponent().getClassName());
		// The coach row passes the coach as a serialized extra, and its uid is checked.
		assertEquals(10003, ((CoachInfo) coach.getSerializableExtra("coachInfo")).getUid());

		click(v.findViewById(R.id.linearShare));
		VenuesShareActivity shares = open(VenuesShareActivity.class, next(v));
		ListView slv = shares.findViewById(R.id.lv_share);
		waitFor(() -> rows(slv) == 3);
		assertEquals("动力健身(天府广场店)", row(slv, 1, R.id.text_venues_name));
		// Pulling down reloads and pulling up finds nothing more, so the share list stays at three
		// rows both times.
		pullDown(slv);
		idle(1);
		waitFor(() -> rows(slv) == 3);
		pullUp(slv);
		idle(1);
		assertEquals(3, rows(slv));
	}

	// ---- 5. 场馆群组 ----

	@Test
	public void applyToJoinGroup() throws Exception {
		// The join button is shown, so this user starts outside the group.
		loginAndSync("13800000006");
		VenuesGroupInfoActivity info = groupInfo();
		assertEquals("动力健身打卡群", text(info, R.id.text_Name));
		assertEquals("5人", text(info, R.id.text_ActivityPeopleNum));
		assertEquals("加入群组", text(info, R.id.btn_join_group));
		click(info.findViewById(R.id.btn_join_group));
		// The button turns disabled once the request is sent; the member lists of both the backend
		// and the chat SDK must then include 10006.
		waitFor(() -> !info.findViewById(R.id.btn_join_group).isEnabled());
		assertEquals("发送请求成功，等待群主同意", ShadowToast.getTextOfLatestToast());
		assertTrue(members().contains(10006));
		// The chat SDK's local groups are searched by group id; get() throws if the group is not
		// there.
		EMGroup chat = EMGroupManager.getInstance().getAllGroups().stream().filter(g -> g.getGroupId().equals(GROUP)).findFirst().get();
		assertTrue(chat.getMembers().contains("10006"));
	}

	@Test
	public void leaveGroup() throws Exception {
		loginAndSync("13800000001");
		VenuesGroupInfoActivity info = groupInfo();
		assertEquals("退出群组", text(info, R.id.btn_join_group));
		click(info.findViewById(R.id.btn_join_group));
		// Leaving asks for confirmation first; confirm presses the dialog's positive button.
		confirm();
		waitFor(info::isFinishing);
		assertEquals("已退出群组", ShadowToast.getTextOfLatestToast());
		// The info page closes with RESULT_OK, and the user is gone from both the backend members
		// and the local group table.
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertFalse(members().contains(10001));
		assertFalse(localGroups().contains(GROUP));
	}

	@Test
	public void ownerRemovesMember() throws Exception {
		// This mobile maps to uid 10003, the group owner.
		loginAndSync("13800000003");
		VenuesGroupInfoActivity info = groupInfo();
		click(info.findViewById(R.id.linearUserInfo));
		Intent asked = next(info);
		VenuesGroupMemberActivity members = open(VenuesGroupMemberActivity.class, asked);
		ListView lv = members.findViewById(R.id.lvListview);
		assertEquals(5, rows(lv));
		assertEquals("跑不动的张伟", row(lv, 2, R.id.allMemberListName));
		// Position 1 is the owner's own row, which refuses to open a chat; position 2 opens that
		// member's profile screen.
		lv.performItemClick(null, 1, 0);
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		lv.performItemClick(null, 2, 0);
		assertEquals(NearbyPeopleInfoActivity.class.getName(), next(members).getComponent().getClassName());
		// The long-press listener is called directly to reach the remove dialog; after confirming,
		// the list drops from five rows to four.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 0);
		confirm();
		waitFor(() -> rows(lv) == 4);
		assertEquals("已将该成员移出群组", ShadowToast.getTextOfLatestToast());
		assertFalse(members().contains(10001));
		// 群资料页重新取成员
		shadowOf(info).receiveResult(asked, shadowOf(members).getResultCode(), null);
		waitFor(() -> "4人".equals(text(info, R.id.text_ActivityPeopleNum)));
	}

	@Test
	public void ownerEditsGroupWithNewCover() throws Exception {
		loginAndSync("13800000003");
		VenuesAmendGroupInfoActivity amend = amendGroup();
		((TextView) amend.findViewById(R.id.edit_group_name)).setText("动力健身晨练群");
		((TextView) amend.findViewById(R.id.edit_group_notice)).setText("每天早上七点");
		// Tapping the cover opens a chooser; its item 0 asks for a picture with a target file
		// given in EXTRA_OUTPUT.
		click(amend.findViewById(R.id.image_activityHead));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(amend).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		byte[] cover = { 1, 2, 3, 4, 5, 6, 7, 8 };
		// The test itself writes eight known bytes to the path the screen asked the picker to
		// fill, so the uploaded cover can be compared byte for byte later.
		File picked = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The target folder may not exist yet, so it is created before writing.
		picked.getParentFile().mkdirs();
		Files.write(picked.toPath(), cover);
		shadowOf(amend).receiveResult(pick, Activity.RESULT_OK, new Intent());
		// Receiving the picture must not close the edit screen; only saving does.
		assertFalse(amend.isFinishing());
		click(amend.findViewById(R.id.btn_save_group));
		waitFor(amend::isFinishing);
		assertEquals("群资料修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(amend).getResultCode());
		JsonNode group = group();
		assertEquals("动力健身晨练群", group.path("name").asText());
		assertEquals("每天早上七点", group.path("notice").asText());
		// The cover URL the backend now reports must serve back exactly the bytes written above.
		try (InputStream in = new URL(group.path("picUrl").asText()).openStream()) {
			assertArrayEquals(cover, in.readAllBytes());
		}
	}

	@Test
	public void ownerDismissesGroup() throws Exception {
		loginAndSync("13800000003");
		VenuesAmendGroupInfoActivity amend = amendGroup();
		click(amend.findViewById(R.id.btn_dismiss_group));
		confirm();
		waitFor(amend::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(amend).getResultCode());
		// Once dismissed, the backend no longer lists the group, so group() returns null, and the
		// local group table drops it too.
		assertNull(group());
		assertFalse(localGroups().contains(GROUP));
	}

	@Test
	public void onlyTheOwnerEditsRemovesOrDismisses() throws Exception {
		loginAndSync("13800000001");
		VenuesGroupInfoActivity info = groupInfo();
		// A non-owner sees the edit button hidden and gets no long-press handler on the member
		// list.
		assertEquals(View.INVISIBLE, info.findViewById(R.id.btnRight).getVisibility());
		click(info.findViewById(R.id.linearUserInfo));
		VenuesGroupMemberActivity members = open(VenuesGroupMemberActivity.class, next(info));
		assertNull(((ListView) members.findViewById(R.id.lvListview)).getOnItemLongClickListener());
		// 后台也只认群主
		assertEquals(0, status(get("/User/GroupOwnerKickoutUser?ownerId=10001&groupId=" + GROUP + "&uid=10002")));
		// Kick, rename and dismiss sent straight to the backend with a plain member's uid each
		// answer status 0, and the member count and group name stay as they were.
		assertEquals(0, status(get("/User/BusinessUpdateGroupInfo?uid=10001&groupId=" + GROUP + "&groupName=x")));
		assertEquals(0, status(get("/User/UserDismissGroup?uid=10001&groupId=" + GROUP)));
		assertEquals(5, members().size());
		assertEquals("动力健身打卡群", group().path("name").asText());
	}

	// ---- 6. 场馆教室与课程表 ----

	@Test
	public void classroomOpensItsTimetable() {
		VenuesInfoActivity v = venue("动力健身");
		click(v.findViewById(R.id.linearCourse));
		VenuesCourseAddrActivity rooms = open(VenuesCourseAddrActivity.class, next(v));
		ListView lv = rooms.findViewById(R.id.lv_course_addr);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("瑜伽室", row(lv, 1, R.id.text_course_addr));
		lv.performItemClick(null, 1, 0);
		VenuesCourseActivity timetable = open(VenuesCourseActivity.class, next(rooms));
		assertEquals("课程表", text(timetable, R.id.textTitle));
		ExpandableListView week = timetable.findViewById(R.id.exlv_course);
		ExpandableListAdapter days = week.getExpandableListAdapter();
		// The week's courses load asynchronously, so the test waits until the first day has
		// children before reading them.
		waitFor(() -> days.getChildrenCount(0) > 0);
		assertEquals("瑜伽室", text(timetable, R.id.textView2));
		// 周一：流瑜伽
		View monday = days.getChildView(0, 0, true, null, week);
		assertEquals("流瑜伽", ((TextView) monday.findViewById(R.id.text_course_name)).getText().toString());
	}

	// ---- 帮手 ----

	private static void idle(int seconds) {
		// Moves the main looper's clock ahead by the given seconds and runs the tasks that fall
		// due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** 点一下（隔开 isFastDoubleClick 的 500 毫秒） */
	private static void click(View v) {
		// Moving the clock a full second each time keeps back-to-back clicks from being dropped as
		// double clicks; assertTrue fails when the view has no click listener.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		assertTrue(v.performClick());
	}

	private static void confirm() {
		// Presses the positive button of the latest dialog, which only works for dialogs whose
		// layout has bt_positive.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive).performClick();
	}

	/** 购物车底部的总计（各行也有叫 text_total 的小计） */
	private static String total(VenuesShoppingTruckActivity cart) {
		View list = cart.findViewById(R.id.lv_shopping);
		ArrayList<View> found = new ArrayList<>();
		// Every view showing the yuan sign is collected from the whole window, and the first
		// text_total outside the list is returned.
		cart.getWindow().getDecorView().findViewsWithText(found, "￥", View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v.getId() == R.id.text_total && !isIn(v, list)) {
				return ((TextView) v).getText().toString();
			}
		}
		// Null when no such view is found.
		return null;
	}

	private static boolean isIn(View v, View parent) {
		// Walks up the parent chain until it reaches parent or a parent that is not a View, such
		// as the view root; a view counts as inside itself.
		return v == parent || v.getParent() instanceof View && isIn((View) v.getParent(), parent);
	}

	/** 数据行数（不算下拉列表的头和尾） */
	private static int rows(ListView list) {
		// Example: an adapter count of 18 with one header and one footer gives 16 data rows; a
		// list with no adapter yet counts as 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String row(ListView list, int position, int id) {
		// Builds a new row view for the position, with no view to reuse, and reads the given
		// child's text; positions are adapter positions, so headers count.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs create, start, resume and visible, so the returned screen is laid out and
		// showing.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent next(Activity a) {
		// Removes and returns the next queued started-activity intent, or null once the queue is
		// empty.
		return shadowOf(a).getNextStartedActivity();
	}

	/** 手指在列表上从 fromY 滑到 toY */
	private static void swipe(ListView list, float fromY, float toY) {
		// One down, ten moves 20 ms apart on a straight line, then up at 250 ms; from 400 to 100
		// the fifth move lands at 250.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 50, toY, 0));
		// Idling afterwards runs the scroll and load work that the gesture posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pullDown(ListView list) {
		// Jumping to the first row first means the downward drag starts with the list at its top.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		swipe(list, 20, 900);
	}

	/** 往上滑到最后一行，再往上拉 */
	private static void pullUp(ListView list) {
		// The cap of 20 ends the loop even if the last row never becomes visible; each swipe is
		// followed by half a second of idle for loading.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			swipe(list, 400, 100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		swipe(list, 400, 100);
	}

	/** 主界面 → 附近 → 附近场馆 */
	private static NearbyVenuesActivity venueList() {
		// The home screen is built and its looper idled so its startup work finishes before the
		// venue entry is clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		click(main.findViewById(R.id.linear_venue));
		NearbyVenuesActivity list = open(NearbyVenuesActivity.class, next(main));
		ListView lv = list.findViewById(R.id.lvNearbyVenues);
		// Returns only after the first page has rows.
		waitFor(() -> rows(lv) > 0);
		return list;
	}

	/** 附近场馆列表里点名字以 name 开头的场馆 */
	private static VenuesInfoActivity venue(String name) {
		NearbyVenuesActivity list = venueList();
		ListView lv = list.findViewById(R.id.lvNearbyVenues);
		// Starts at 1, past the header, and reads rows one by one until a name matches.
		int position = 1;
		while (!row(lv, position, R.id.text_venues_name).startsWith(name)) {
			position++;
		}
		lv.performItemClick(null, position, 0);
		return open(VenuesInfoActivity.class, next(list));
	}

	/** 动力健身的特卖页里一个标签页的界面（TabHost 不启动标签页，按标签的 Intent 打开） */
	private static <T extends Activity> T saleTab(String tag, Class<T> screen) {
		VenuesInfoActivity v = venue("动力健身");
		click(v.findViewById(R.id.linearECard));
		VenuesSaleTabActivity sale = open(VenuesSaleTabActivity.class, next(v));
		// The tab spec is read from the tab host's shadow, and its content intent builds the tab's
		// activity directly.
		ShadowTabHost host = Shadow.extract((TabHost) sale.findViewById(android.R.id.tabhost));
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getSpecByTag(tag));
		return open(screen, spec.getContentAsIntent());
	}

	private static VenuesBuyNowActivity buyPage(VenueCardBuyActivity cards, ListView lv, int position) {
		click(lv.getAdapter().getView(position, null, lv).findViewById(R.id.linear_buy_immediately));
		return open(VenuesBuyNowActivity.class, next(cards));
	}

	/** 登录，等好友、群组存进本地库、环信也登上 */
	private static void loginAndSync(String mobile) {
		login(mobile);
		// The uid is the mobile's last four digits plus 10000: 13800000006 gives "0006", then 6,
		// then 10006.
		String uid = String.valueOf(Integer.parseInt(mobile.substring(7)) + 10000);
		// Waits until the chat SDK's current user is that uid and the local group table is no
		// longer empty.
		waitFor(() -> uid.equals(EMChatManager.getInstance().getCurrentUser()) && !localGroups().isEmpty());
	}

	/** 动力健身 → 群组 → 动力健身打卡群 */
	private static VenuesGroupInfoActivity groupInfo() {
		VenuesInfoActivity v = venue("动力健身");
		click(v.findViewById(R.id.linearGroup));
		VenuesGroupActivity groups = open(VenuesGroupActivity.class, next(v));
		ListView lv = groups.findViewById(R.id.lv_venues_group);
		waitFor(() -> rows(lv) == 1);
		// The single group row shows five people before any test changes membership.
		assertEquals("5人", row(lv, 1, R.id.text_count));
		lv.performItemClick(null, 1, 0);
		VenuesGroupInfoActivity info = open(VenuesGroupInfoActivity.class, next(groups));
		// The info page is returned only after its members line is filled, so callers read loaded
		// data.
		waitFor(() -> text(info, R.id.text_activityInfo_join1).length() > 0);
		return info;
	}

	private static VenuesAmendGroupInfoActivity amendGroup() {
		VenuesGroupInfoActivity info = groupInfo();
		// Only the owner sees the edit button, so amendGroup fails for any other user.
		assertEquals(View.VISIBLE, info.findViewById(R.id.btnRight).getVisibility());
		click(info.findViewById(R.id.btnRight));
		return open(VenuesAmendGroupInfoActivity.class, next(info));
	}

	/** 本地库里记下的（已加入的）群号 */
	@SuppressWarnings("unchecked")
	private static List<String> localGroups() {
		List<String> ids = new ArrayList<>();
		// Reads all BusinessGroupInfo rows through the app's DAO; a null result is treated as no
		// groups.
		List<BusinessGroupInfo> all = (List<BusinessGroupInfo>) new BaseDaoImpl(RuntimeEnvironment.getApplication(), BusinessGroupInfo.class).getAll();
		if (all != null) {
			all.forEach(g -> ids.add(g.getGroupId()));
		}
		return ids;
	}

	private static int status(String reply) throws Exception {
		// A reply without a status field reads as 0, the same as a refusal.
		return JSON.readTree(reply).path("status").asInt();
	}

	/** 后台的动力健身打卡群（已解散为 null） */
	private static JsonNode group() throws Exception {
		// Scans the group list for businessCode 1 and returns the entry whose groupId equals
		// GROUP.
		for (JsonNode g : JSON.readTree(get("/GetBusinessGroupInfo?businessCode=1")).path("groupInfo")) {
			if (g.path("groupId").asText().equals(GROUP)) {
				return g;
			}
		}
		return null;
	}

	/** 后台的群成员 uid */
	private static List<Integer> members() {
		try {
			List<Integer> uids = new ArrayList<>();
			JSON.readTree(get("/User/GetBusinessGroupMember?groupId=" + GROUP)).path("userInfo").forEach(u -> uids.add(u.path("uid").asInt()));
			return uids;
		} catch (Exception e) {
			// Request and parse failures become unchecked, so callers need not declare them.
			throw new IllegalStateException(e);
		}
	}

	/** 后台里该用户卡包中各卡的卡种，按发卡先后 */
	private static List<String> cardsOf(int uid) {
		try {
			// itemNum and pageNo are sent as 0; the signature is md5 of the content followed by
			// md5 of the password, and the content is URL-encoded for the query.
			String content = "{\"uid\":" + uid + ",\"itemNum\":0,\"pageNo\":0}";
			String sign = Backend.md5(content + Backend.md5(PASSWORD));
			List<String> types = new ArrayList<>();
			JSON.readTree(get("/User/GetUserCardOfAllBusiness?content=" + java.net.URLEncoder.encode(content, "UTF-8") + "&signInfo=" + sign))
					.path("cardPackageInfo").forEach(c -> types.add(c.path("cardInfo").path("cardTypeCode").asText()));
			return types;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- 修补 ----

	/** 购物车里有季卡时立即购买月卡：付款后购物车里的季卡还在 */
	@Test
	public void buyingAtOnceKeepsTheCart() throws Exception {
		login("13800000001");
		VenueCardBuyActivity cards = saleTab("tab1", VenueCardBuyActivity.class);
		ListView lv = cards.findViewById(R.id.lv_venue_card);
		waitFor(() -> lv.getAdapter().getCount() == 5);
		// A season card goes into the cart first; the month card is then bought at once from a
		// separate buy page.
		click(buyPage(cards, lv, 1).findViewById(R.id.text_join_shopping_truck));
		VenuesBuyNowActivity buy = buyPage(cards, lv, 0);
		int before = cardsOf(10001).size();
		AliPay.setPaidForTest(true);
		try {
			click(buy.findViewById(R.id.text_buy_now));
			waitFor(() -> cardsOf(10001).size() == before + 1);
		} finally {
			AliPay.setPaidForTest(false);
		}
		// 等付款结果回到界面
		long end = System.currentTimeMillis() + 1000;
		// Waits a full second of wall time so the payment outcome can reach the buy page before
		// the cart is opened.
		waitFor(() -> System.currentTimeMillis() > end);
		click(buy.findViewById(R.id.imageTitleRight));
		VenuesShoppingTruckActivity cart = open(VenuesShoppingTruckActivity.class, next(buy));
		// The season card must still be the cart's only item.
		assertEquals(1, ((ListView) cart.findViewById(R.id.lv_shopping)).getAdapter().getCount());
	}

	/** 没人报名的活动：列表复用上一行时人数是 0，不是上一个活动的 */
	@Test
	public void recycledActivityRowShowsItsOwnCount() throws Exception {
		get("/User/UserLeaveActivity?uid=10001&activityId=6");
		VenuesInfoActivity v = venue("动力健身");
		click(v.findViewById(R.id.linearActivity));
		VenuesActivityActivity activities = open(VenuesActivityActivity.class, next(v));
		ListView alv = activities.findViewById(R.id.lvVenuesActivity);
		waitFor(() -> rows(alv) == 2);
		// Row 1 is built new and shows 3; row 2 is built by reusing row 1's view, so a count left
		// over from row 1 would show here instead of 0.
		View first = alv.getAdapter().getView(1, null, alv);
		assertEquals("3", ((TextView) first.findViewById(R.id.textLvAmount)).getText().toString());
		View second = alv.getAdapter().getView(2, first, alv);
		assertEquals("0", ((TextView) second.findViewById(R.id.textLvAmount)).getText().toString());
	}

	/** 群主：群组列表上拉不重复；长按成员只弹踢人框；踢人后回到重建的、成员还没取到的群资料页 */
	@Test
	public void ownerKicksByLongPress() throws Exception {
		loginAndSync("13800000003");
		VenuesInfoActivity v = venue("动力健身");
		click(v.findViewById(R.id.linearGroup));
		VenuesGroupActivity groups = open(VenuesGroupActivity.class, next(v));
		ListView glv = groups.findViewById(R.id.lv_venues_group);
		waitFor(() -> rows(glv) == 1);
		// Pulling up the group list must not append the same group again once the loading spinner
		// is gone.
		pullUp(glv);
		waitFor(() -> glv.findViewById(R.id.pb_load_more).getVisibility() == View.GONE);
		assertEquals(1, rows(glv));
		glv.performItemClick(null, 1, 0);
		VenuesGroupInfoActivity info = open(VenuesGroupInfoActivity.class, next(groups));
		waitFor(() -> text(info, R.id.text_activityInfo_join1).length() > 0);
		click(info.findViewById(R.id.linearUserInfo));
		Intent asked = next(info);
		VenuesGroupMemberActivity members = open(VenuesGroupMemberActivity.class, asked);
		ListView lv = members.findViewById(R.id.lvListview);
		// The third list position is found among the child views by subtracting the first visible
		// position, and its vertical middle becomes the touch point.
		View row = lv.getChildAt(2 - lv.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		// Drains every queued intent so the later null check sees only what the long press starts.
		while (next(members) != null) {
			// 登录时打开的主界面等
		}
		long t = SystemClock.uptimeMillis();
		// Down, then a one-second idle that outlasts the long-press delay, then up; no screen may
		// start, so the press is not also taken as a tap.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		idle(1);
		lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, y, 0));
		idle(1);
		assertNull(next(members));
		confirm();
		waitFor(() -> rows(lv) == 4);
		// 群资料页已重建（如转屏），成员还没取回时收到结果
		ActivityController<VenuesGroupInfoActivity> rebuilt = Robolectric.buildActivity(VenuesGroupInfoActivity.class, info.getIntent()).create().start();
		// Only created and started: the result arrives before resume, while the rebuilt page has
		// not yet fetched its members.
		VenuesGroupInfoActivity again = rebuilt.get();
		shadowOf(again).receiveResult(asked, shadowOf(members).getResultCode(), null);
		// Resuming after the result must still end on the new count of four.
		rebuilt.resume().visible();
		waitFor(() -> "4人".equals(text(again, R.id.text_ActivityPeopleNum)));
	}
}
