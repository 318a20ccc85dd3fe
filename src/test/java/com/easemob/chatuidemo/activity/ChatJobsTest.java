/*
 * Drives the app's real screens under Robolectric against the test backend. Within one test it
 * logs in as several seed accounts in turn, so both sides of a friendship act in the same process.
 * Helpers click a view and then build the activity that the click started, and waitFor polls until
 * replies from background threads arrive. Tests check the visible lists, the local friend table,
 * the chat SDK's state and the backend's own data.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendTest;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.utils.SyncData;
import com.example.veltero.R;
import com.veltero.business.LoginInfoManage;
import com.veltero.business.UserInfoManager;
import com.veltero.database.DatabaseManager;
import com.veltero.entity.BusinessGroupInfo;
import com.veltero.entity.MyEndUser;
import com.veltero.entity.StrangerInfo;
import com.veltero.nearby.NearByPeopleInfoActivity1;
import com.veltero.person.ChatHistoryActivity;
import com.veltero.person.ContactListActivity;
import com.veltero.person.FriendInfoActivity;
import com.veltero.person.FriendInfoMoreActivity;
import com.veltero.person.PersonCenterActivity;
import com.veltero.venuesphoto.ImagePagerActivity;

/**
 * Chat, contacts and groups (issue 11): the contact list, adding and answering friends, chatting,
 * the chat history, a friend's profile and its more screen, and the friend cache kept in step
 * with the chat server. Two logins in one run share the chat stand-in, as two phones share the
 * chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends BackendTest {

	/** The clock starts again in every test, the last click time of the one before does not. */
	/** Logs in on the login screen and waits until the chat server has the user too. */
	private static void signIn(String mobile) {
		login(mobile);
		// The chat user name is the app uid as text, e.g. uid 10001 logs into chat as "10001".
		String uid = String.valueOf(LoginInfoManage.getInstance().getUid());
		waitFor(() -> uid.equals(EMChatManager.getInstance().getCurrentUser()));
	}

	/** Clicks the view and starts the screen it asked for. */
	private static <T extends Activity> T open(Activity from, View clicked) throws Exception {
		// Clearing first makes next see only the activity this click starts, not one left over
		// from earlier.
		shadowOf(from).clearNextStartedActivities();
		// Moving the clock ahead a second keeps the app's fast double-click check from ignoring
		// this click.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		clicked.performClick();
		return next(from);
	}

	/** Clicks the view and returns the intent it started. */
	private static Intent openIntent(Activity from, View clicked) {
		// Unlike open, this neither moves the clock nor builds the target; tests use it only to
		// see which screen a click leads to.
		shadowOf(from).clearNextStartedActivities();
		clicked.performClick();
		// Null when the click started no activity.
		return shadowOf(from).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Built with the started intent so the new screen sees the same extras; the class comes
		// from the intent, and the caller chooses T by assignment.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** 个人中心 → 我的动友, waiting for the friends' profiles. */
	private static ContactListActivity contacts(int friends) throws Exception {
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		// Both the row count and the title must match, e.g. 3 friends give 5 rows and the title
		// 动友(3).
		ContactListActivity list = open(center, center.findViewById(R.id.personcenter_haoyou));
		// 申请与通知 and 群聊 come with the friends
		waitFor(() -> rows(list).size() == friends + 2 && text(list, R.id.addr_title).equals("动友(" + friends + ")"));
		return list;
	}

	/** The nicknames the contact list shows, in order. */
	private static List<String> rows(ContactListActivity list) {
		ListView listView = list.findViewById(R.id.list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// The fixed rows are MyEndUser entries too, so they show up here by their nickname.
			names.add(((MyEndUser) listView.getAdapter().getItem(i)).getNickName());
		}
		return names;
	}

	private static void clickRow(Activity a, String text) {
		ListView listView = a.findViewById(R.id.list);
		// populateItems lays the rows out so the text lookup can find them.
		shadowOf(listView).populateItems();
		shadowOf(listView).clickFirstItemContainingText(text);
	}

	/** From the contact list: 添加 → search the mobile → the found user → 加好友 → greeting → 确定. */
	private static void sendRequest(ContactListActivity list, String mobile, String greeting) throws Exception {
		AddContactActivity add = open(list, list.findViewById(R.id.iv_new_contact));
		((EditText) add.findViewById(R.id.edit_note)).setText(mobile);
		add.findViewById(R.id.search).performClick();
		ListView found = add.findViewById(R.id.list);
		// Waits for the search reply to come back with exactly one match.
		waitFor(() -> found.getAdapter().getCount() == 1);
		shadowOf(found).populateItems();
		shadowOf(add).clearNextStartedActivities();
		// Clearing just before the item click makes next open the profile that this click started.
		shadowOf(found).performItemClick(0);
		NearByPeopleInfoActivity1 profile = next(add);
		// The greeting dialog is an activity in this package, so open can build it like any other
		// screen.
		AlertDialog dialog = open(profile, profile.findViewById(R.id.send_message));
		((EditText) dialog.findViewById(R.id.edit)).setText(greeting);
		dialog.findViewById(R.id.btn_sure).performClick();
		// Robolectric does not hand results between activities, so the dialog's result intent is
		// delivered to the profile by hand.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(dialog).getResultIntent());
		waitFor(() -> "发送请求成功,等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** uid's friends in the local friend table (user_frineds). */
	private static List<Integer> friendTable(int uid) {
		List<Integer> friends = new ArrayList<Integer>();
		// Reads the app's local database directly rather than any in-memory cache.
		Cursor c = DatabaseManager.getInstance(DemoApplication.getInstance())
				.queryData2Cursor("select friend_uid from user_frineds where uid=?", new String[] { String.valueOf(uid) });
		while (c.moveToNext()) {
			friends.add(c.getInt(0));
		}
		c.close();
		return friends;
	}

	private static boolean shown(ListView rows, String text) {
		shadowOf(rows).populateItems();
		// Non-null means some populated row shows the text.
		return shadowOf(rows).findItemContainingText(text) != null;
	}

	@Test
	public void contactsAreSortedByHeaderAndSearched() throws Exception {
		signIn("13800000001");
		// This seed account starts with three friends.
		ContactListActivity list = contacts(3);
		// 申请与通知 and 群聊 first, then by pinyin: Chen, Na, Wang
		assertEquals(List.of("申请与通知", "群聊", "陈晨羽毛球", "娜娜爱瑜伽", "王教练"), rows(list));

		((EditText) list.findViewById(R.id.query)).setText("教练");
		// Filtering by part of one nickname leaves only that row, without the two fixed rows.
		waitFor(() -> rows(list).size() == 1);
		assertEquals(List.of("王教练"), rows(list));
		((EditText) list.findViewById(R.id.query)).setText("");
		// Clearing the query brings back all five rows at once.
		assertEquals(5, rows(list).size());
	}

	@Test
	public void friendRequestFromSecondAccountIsAgreed() throws Exception {
		// The sender starts from an account with no friends.
		signIn("13800000004");
		sendRequest(contacts(0), "13800000008", "一起游泳吧");

		// Logging in as the receiver in the same process gets the request the way a second phone
		// would.
		signIn("13800000008");
		ContactListActivity list = contacts(0);
		shadowOf(list).clearNextStartedActivities();
		clickRow(list, "申请与通知");
		NewFriendsMsgActivity requests = next(list);
		ListView rows = requests.findViewById(R.id.list);
		// Waits until the sender's request is the first row.
		waitFor(() -> shadowOf(rows).findIndexOfItemContainingText("游泳的鱼") == 0);
		View row = shadowOf(rows).findItemContainingText("游泳的鱼");
		assertEquals("一起游泳吧", ((TextView) row.findViewById(R.id.message)).getText().toString());
		// user_state is the accept button; once the request is accepted its row leaves the list.
		row.findViewById(R.id.user_state).performClick();
		waitFor(() -> "已同意".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows.getAdapter().getCount());
		// the contact listener put the new friend into the local friend table
		waitFor(() -> friendTable(10008).contains(10004));
		// The receiver now lists the sender as its only friend.
		assertEquals(List.of("申请与通知", "群聊", "游泳的鱼"), rows(contacts(1)));

		// Back on the sender's account, its list, its local friend table and the backend's friend
		// list all show the new friendship.
		signIn("13800000004");
		assertEquals(List.of("申请与通知", "群聊", "敏敏"), rows(contacts(1)));
		assertTrue(friendTable(10004).contains(10008));
		assertTrue(get("/User/GetUserFriendsInfo?uid=10004").contains("敏敏"));
	}

	@Test
	public void requestToYourselfOrToAFriendIsNotOffered() throws Exception {
		signIn("13800000001");
		ContactListActivity list = contacts(3);
		AddContactActivity add = open(list, list.findViewById(R.id.iv_new_contact));
		ListView found = add.findViewById(R.id.list);
		((EditText) add.findViewById(R.id.edit_note)).setText("13800000002");
		add.findViewById(R.id.search).performClick();
		waitFor(() -> found.getAdapter().getCount() == 1);
		shadowOf(found).populateItems();
		// A search result who is already a friend is marked as such in its row.
		assertEquals("已是好友", ((TextView) found.getChildAt(0).findViewById(R.id.indicator)).getText().toString());
		shadowOf(add).clearNextStartedActivities();
		shadowOf(found).performItemClick(0);
		NearByPeopleInfoActivity1 profile = next(add);
		assertEquals("娜娜爱瑜伽", text(profile, R.id.personcenter_name));
		// An existing friend's profile offers no request button, but tapping the avatar still
		// opens the image viewer.
		assertNotEquals(View.VISIBLE, profile.findViewById(R.id.send_message).getVisibility());
		assertEquals(ImagePagerActivity.class.getName(),
				openIntent(profile, profile.findViewById(R.id.personcenter_header)).getComponent().getClassName());

		// the search never finds yourself
		((EditText) add.findViewById(R.id.edit_note)).setText("13800000001");
		add.findViewById(R.id.search).performClick();
		// Searching one's own number yields no rows and shows the no-data view.
		waitFor(() -> add.findViewById(R.id.text_no_data).getVisibility() == View.VISIBLE);
		assertEquals(0, found.getAdapter().getCount());
	}

	@Test
	public void refusedRequestMakesNoFriends() throws Exception {
		signIn("13800000009");
		// An empty greeting is allowed; the receiver then sees the app's default request text.
		sendRequest(contacts(0), "13800000011", "");

		signIn("13800000011");
		ContactListActivity list = contacts(0);
		shadowOf(list).clearNextStartedActivities();
		clickRow(list, "申请与通知");
		NewFriendsMsgActivity requests = next(list);
		ListView rows = requests.findViewById(R.id.list);
		waitFor(() -> shadowOf(rows).findIndexOfItemContainingText("周末去爬山") == 0);
		View row = shadowOf(rows).findItemContainingText("周末去爬山");
		assertEquals("请求加你为好友", ((TextView) row.findViewById(R.id.message)).getText().toString());
		// user_stateR is the refuse button.
		row.findViewById(R.id.user_stateR).performClick();
		waitFor(() -> "已拒绝".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows.getAdapter().getCount());
		// Only the two fixed rows remain, and the backend has no friendship for the sender.
		assertEquals(2, rows(contacts(0)).size());
		assertFalse(get("/User/GetUserFriendsInfo?uid=10009").contains("浩子"));
	}

	@Test
	public void chatWithAFriendShowsInBothHistories() throws Exception {
		signIn("13800000001");
		ContactListActivity list = contacts(3);
		shadowOf(list).clearNextStartedActivities();
		clickRow(list, "娜娜爱瑜伽");
		ChatActivity chat = next(list);
		assertEquals("娜娜爱瑜伽", text(chat, R.id.textTitle));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("今晚一起练瑜伽？");
		chat.findViewById(R.id.btn_send).performClick();
		// Sending empties the input box.
		assertEquals("", text(chat, R.id.et_sendmessage));
		ListView messages = chat.findViewById(R.id.list);
		shadowOf(messages).populateItems();
		assertTrue(shadowOf(messages).findIndexOfItemContainingText("今晚一起练瑜伽？") >= 0);

		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		// linearGroup on the personal center opens the chat history.
		ChatHistoryActivity history = open(center, center.findViewById(R.id.linearGroup));
		ListView rows = history.findViewById(R.id.list);
		// the names come with the profiles, fetched in the background
		waitFor(() -> shown(rows, "娜娜爱瑜伽"));
		View row = shadowOf(rows).findItemContainingText("娜娜爱瑜伽");
		assertEquals("今晚一起练瑜伽？", ((TextView) row.findViewById(R.id.message)).getText().toString());

		// the friend sees it, unread, and reads it
		signIn("13800000002");
		center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		history = open(center, center.findViewById(R.id.linearGroup));
		ListView rows2 = history.findViewById(R.id.list);
		waitFor(() -> shown(rows2, "跑不动的张伟"));
		row = shadowOf(rows2).findItemContainingText("跑不动的张伟");
		assertEquals("今晚一起练瑜伽？", ((TextView) row.findViewById(R.id.message)).getText().toString());
		// The receiver's history row shows the unread badge before the chat is opened.
		assertEquals(View.VISIBLE, row.findViewById(R.id.unread_msg_number).getVisibility());
		shadowOf(history).clearNextStartedActivities();
		shadowOf(rows2).clickFirstItemContainingText("跑不动的张伟");
		ChatActivity reply = next(history);
		assertEquals("跑不动的张伟", text(reply, R.id.textTitle));
		ListView received = reply.findViewById(R.id.list);
		shadowOf(received).populateItems();
		assertTrue(shadowOf(received).findIndexOfItemContainingText("今晚一起练瑜伽？") >= 0);
	}

	@Test
	public void friendProfileMoreClearsChats() throws Exception {
		signIn("13800000006");
		ContactListActivity list = contacts(1);
		shadowOf(list).clearNextStartedActivities();
		clickRow(list, "娜娜爱瑜伽");
		ChatActivity chat = next(list);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("周六上课吗");
		chat.findViewById(R.id.btn_send).performClick();

		// Tapping the chat title opens the friend's profile.
		FriendInfoActivity profile = open(chat, chat.findViewById(R.id.textTitle));
		waitFor(() -> text(profile, R.id.personcenter_name).equals("娜娜爱瑜伽"));
		// the profile also fills the cache of other users' profiles
		assertEquals("娜娜爱瑜伽", StrangerInfo.getInstance().getMapStranger().get(10002).getNickName());
		FriendInfoMoreActivity more = open(profile, profile.findViewById(R.id.righttoftitle));
		assertEquals(ContactListActivity.class.getName(),
				openIntent(more, more.findViewById(R.id.delect_chat)).getComponent().getClassName());
		assertEquals(0, EMChatManager.getInstance().getConversation("10002").getMsgCount());

		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("在吗");
		chat.findViewById(R.id.btn_send).performClick();
		// Clearing all chats leaves the history empty, which shows its no-data view.
		openIntent(more, more.findViewById(R.id.delect_allchat));
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		ChatHistoryActivity history = open(center, center.findViewById(R.id.linearGroup));
		assertEquals(View.VISIBLE, history.findViewById(R.id.text_no_data).getVisibility());
	}

	@Test
	public void deletedFriendIsGoneOnBothSides() throws Exception {
		// 强哥's phone keeps his friends in the local friend table
		signIn("13800000007");
		// Saving the friend list now lets the test see the table shrink after the friend is
		// deleted from the other account.
		UserInfoManager.getInstance(DemoApplication.getInstance()).refreshUserContactList(10007);
		assertEquals(List.of(10003), friendTable(10007));

		signIn("13800000003");
		ContactListActivity list = contacts(2);
		shadowOf(list).clearNextStartedActivities();
		clickRow(list, "强哥");
		ChatActivity chat = next(list);
		FriendInfoActivity profile = open(chat, chat.findViewById(R.id.textTitle));
		waitFor(() -> text(profile, R.id.personcenter_name).equals("强哥"));
		FriendInfoMoreActivity more = open(profile, profile.findViewById(R.id.righttoftitle));
		more.findViewById(R.id.delect_friend).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除此好友？", ((TextView) confirm.findViewById(R.id.tv_content_text)).getText().toString());
		shadowOf(more).clearNextStartedActivities();
		// Confirming deletes the friend and returns to a contact list holding only the remaining
		// friend.
		confirm.findViewById(R.id.bt_positive).performClick();
		ContactListActivity back = next(more);
		waitFor(() -> rows(back).equals(List.of("申请与通知", "群聊", "跑不动的张伟")));
		assertFalse(get("/User/GetUserFriendsInfo?uid=10007").contains("王教练"));

		// 强哥 is told at his next login: his list and his friend table lose 王教练
		signIn("13800000007");
		// At the next login the deleted friend is gone from both the list and the local table.
		assertEquals(2, rows(contacts(0)).size());
		assertTrue(friendTable(10007).isEmpty());
	}

	@Test
	public void friendMovedToTheBlackList() throws Exception {
		signIn("13800000010");
		ContactListActivity list = contacts(1);
		ListView listView = list.findViewById(R.id.list);
		shadowOf(listView).populateItems();
		// A long press on the row opens its context menu; its first item moves the friend to the
		// black list.
		listView.showContextMenuForChild(shadowOf(listView).findItemContainingText("娜娜爱瑜伽"));
		android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("移入黑名单", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		waitFor(() -> "移入黑名单成功".equals(ShadowToast.getTextOfLatestToast()));
		// The chat SDK keeps the friend on its black list under the uid as a string.
		assertEquals(List.of("10002"), EMContactManager.getInstance().getBlackListUsernames());
	}

	@Test
	public void resyncOfFriendsAndGroups() throws Exception {
		signIn("13800000002");
		ContactListActivity list = contacts(3);
		// left a group on another phone
		get("/User/UserLeaveBusinessGroup?groupId=1429000000001&uid=10002");
		SyncData sync = SyncData.getInstance(list);
		// A progress dialog stays open while friends are fetched and closes when the sync ends.
		sync.syncFriends();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		waitFor(() -> !dialog.isShowing());
		// After the sync the app's contact map holds five entries.
		assertEquals(5, DemoApplication.getInstance().getContactList1().size());
		sync.syncAllGroupDialog();
		Dialog groupsDialog = ShadowDialog.getLatestDialog();
		waitFor(() -> !groupsDialog.isShowing());

		shadowOf(list).clearNextStartedActivities();
		clickRow(list, "群聊");
		GroupsActivity groups = next(list);
		ListView rows = groups.findViewById(R.id.list);
		// Only one group remains, because the other was left on the server.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("莲心瑜伽姐妹群", ((BusinessGroupInfo) rows.getAdapter().getItem(0)).getName());
	}

	@Test
	public void friendCacheHoldsEachUsersFriendsOnce() throws Exception {
		UserInfoManager manager = UserInfoManager.getInstance(DemoApplication.getInstance());
		// 强哥's phone saves his friends twice and adds 跑不动的张伟; 王教练 then uses the same phone
		signIn("13800000007");
		manager.refreshUserContactList(10007);
		manager.refreshUserContactList(10007);
		manager.addUserFriend(10007, 10001);
		signIn("13800000003");
		manager.refreshUserContactList(10003);
		// Two saves of the same list plus an added friend still give each uid once, and another
		// account's save does not change this account's entry.
		assertEquals(List.of(10001, 10003), manager.getUserContactList(10007).stream().map(f -> f.getUid()).sorted().toList());
	}

	@Test
	public void friendsWithoutNicknameAndNoGroupsSync() throws Exception {
		// 娜娜 has no nickname, 陈晨 an empty one and no name
		backend.getStore().user(10002).setNickName(null);
		backend.getStore().user(10005).setNickName("");
		backend.getStore().user(10005).setName(null);
		signIn("13800000001");
		ContactListActivity list = contacts(3);
		SyncData sync = SyncData.getInstance(list);
		sync.syncFriends();
		Dialog friendsDialog = ShadowDialog.getLatestDialog();
		waitFor(() -> !friendsDialog.isShowing());
		// A friend with neither nickname nor name is grouped under "#".
		assertEquals("#", DemoApplication.getInstance().getContactList1().get("10005").getHeader());
		// left both groups on another phone: no members to fetch, the dialog still closes
		get("/User/UserLeaveBusinessGroup?groupId=1429000000001&uid=10001");
		get("/User/UserLeaveBusinessGroup?groupId=1429000000002&uid=10001");
		sync.syncAllGroupDialog();
		Dialog groupsDialog = ShadowDialog.getLatestDialog();
		waitFor(() -> !groupsDialog.isShowing());
	}
}
