/*
 * While logged in, shows the user's friends as a sorted list with a sidebar index and a nickname
 * filter, plus up to two fixed rows at the top for friend requests and group chat. While logged
 * out, it shows a login prompt instead. On each resume, updateFriendsHandler collects friend ids
 * off the UI thread and then asks CommManagerNearby for their profiles, passing userListCallback,
 * found through reflection, as the callback. userListCallback rebuilds the application-wide
 * contact map and the local database while keeping the fixed rows under keys "-1" and "-2".
 * refresh then copies that map into contactList on the UI thread. contactList is the list the
 * adapter shows, so every change to it here is followed by notifyDataSetChanged.
 */
package com.veltero.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.AddContactActivity;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.activity.NewFriendsMsgActivity;
import com.easemob.chatuidemo.adapter.ContactAdapter;
import com.easemob.chatuidemo.db.MyUserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.widget.Sidebar;
import com.easemob.exceptions.EaseMobException;
import com.example.veltero.R;
import com.veltero.business.CommManagerNearby;
import com.veltero.entity.MyEndUser;
import com.veltero.entity.UserBasicInfo;
import com.veltero.login.SLoginActivity;
import com.veltero.utils.UserHeader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactListActivity extends BaseActivity {
	
	/**
	 * Static handle on the live instance. It is set in onCreate after the conflict check and
	 * cleared in onDestroy, so it stays null for an instance restored after a login conflict.
	 */
	public static Context ContackListActivity = null;
	
	private InputMethodManager inputMethodManager;
	private ListView listView;
	private EditText query;
	private ImageButton clearSearch;
	private boolean hidden;
	private Sidebar sidebar;
	private List<MyEndUser> contactList;
	private ContactAdapter adapter;
	private ImageView imageNothing;
	private TextView textNothingHint;
	private Button btnLogin;
	
	public boolean isConflict=false;
	private TextView textTitle;
	private int itemNum = 200;
	private int pageNo = 0;
	/** 列表最前面"申请与通知"、"群聊"的行数 */
	private int rowCount = 0;
	
	/**
	 * Taken from CommManagerNearby.getInstance() the first time profiles are requested.
	 */
	private CommManagerNearby commManagerNearby;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_contact_list);
		// When restored after a login conflict, onCreate returns before any view or listener is
		// set up; onResume and refresh then leave the list alone, as they do when logged out.
		if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		ContackListActivity = this;
		
		imageNothing = (ImageView) findViewById(R.id.image_nothing);
		textNothingHint = (TextView) findViewById(R.id.text_nothing_hint);
		btnLogin = (Button) findViewById(R.id.btn_login);
		listView = (ListView) findViewById(R.id.list);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		textTitle = (TextView) findViewById(R.id.addr_title);
		query = (EditText) findViewById(R.id.query);
	

		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				final String str = s.toString();
				if(str != null && !str.equals("")) {
					// Each non-empty change posts its own search to run 300 ms later. Earlier
					// posts are not removed, so fast typing runs one search per change, and the
					// last one uses the final text.
					updateFriendsHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// No list to search while logged out.
							if (adapter != null)
								searchContactList(str);
						}
					}, 300);
				} else {
						// Clearing the box brings back the full list, fixed rows included, through
						// refresh.
						refresh();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		if(MainActivity.isLogin)
		{
			// Only this branch creates adapter and contactList. While they are null, refresh,
			// onResume and the search runnable leave the list alone.
			imageNothing.setVisibility(View.INVISIBLE);
			textNothingHint.setVisibility(View.INVISIBLE);
			btnLogin.setVisibility(View.INVISIBLE);
			
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			sidebar.setListView(listView);
			contactList = new ArrayList<MyEndUser>();
			adapter = new ContactAdapter(ContactListActivity.this, R.layout.row_contact, contactList,sidebar);
			listView.setAdapter(adapter);
			textTitle.setText("动友("+contactList.size()+")");
			
			ImageView addContactView = (ImageView) findViewById(R.id.iv_new_contact);
			addContactView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Every row currently in contactList goes into the "IDS" extra as a string
					// uid, including any fixed rows at the top.
					String[] strs = new String[contactList.size()];
					for(int i = 0;i < strs.length;i ++){
						strs[i] = contactList.get(i).getUid() + "";
					}
					Intent intent = new Intent(ContactListActivity.this, AddContactActivity.class);
					intent.putExtra("IDS", strs);
					startActivity(intent);
				}
			});
			// The long-press menu appears only for rows with a positive uid; see
			// onCreateContextMenu.
			registerForContextMenu(listView);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows are told apart by nickname. A friend whose nickname equals one of the
					// two titles also opens that page instead of a chat. Any other row opens a
					// chat with its uid as userId and the whole user as an extra.
					String username = adapter.getItem(position).getNickName();
					MyEndUser user = adapter.getItem(position);
					if ("申请与通知".equals(username)) {
						// 進入申请与通知页面
						User newFriendsUser = DemoApplication.getInstance().getContactList().get("item_new_friends");
						if (newFriendsUser != null) {
							newFriendsUser.setUnreadMsgCount(0);
						}
						startActivity(new Intent(ContactListActivity.this, NewFriendsMsgActivity.class));
					} else if("群聊".equals(username)){
						// 进入群聊页面
						startActivity(new Intent(ContactListActivity.this, GroupsActivity.class));
					} else if("群聊".equals(username)){
						// 进入群聊页面
						startActivity(new Intent(ContactListActivity.this, GroupsActivity.class));
					}else {
						// 进入聊天页面
						startActivity(new Intent(ContactListActivity.this, ChatActivity.class).putExtra("userId", String.valueOf(adapter.getItem(position).getUid())).putExtra("nickName", adapter.getItem(position).getNickName()).putExtra("user", user));
					}
				}

			});
			listView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touching the list hides the soft keyboard unless it is already set hidden or
					// no view has focus. Returning false still lets the list scroll and take
					// clicks.
					if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							&& getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(ContactListActivity.this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					return false;
				}
			});
		}
		else
		{
			listView.setVisibility(View.INVISIBLE);
			imageNothing.setVisibility(View.VISIBLE);
			textNothingHint.setVisibility(View.VISIBLE);
			textNothingHint.setText("你还未登陆运动派,点击消息界面头像可以登陆哦");
			btnLogin.setVisibility(View.VISIBLE);
			btnLogin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ContactListActivity.this, SLoginActivity.class);
					startActivityForResult(intent, 1);
				}
			});
		}
		
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// 长按好友(不是"申请与通知"、"群聊")
		if (adapter.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position).getUid() > 0)
			getMenuInflater().inflate(R.menu.context_contact_list, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		MyEndUser user = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		// Any item chosen from this menu moves the long-pressed user, by uid as a string, to the
		// blacklist.
		moveToBlacklist(user.getUid() + "");
		return true;
	}
	@Override
	public void onResume(){
		super.onResume();
		// Every resume of a screen that shows the list starts a new contact reload: message
		// 10086 fetches the ids off the UI thread, then 1000 requests the profiles.
		if (adapter != null)
			updateFriendsHandler.sendEmptyMessage(10086);
	}
	
	public void userListCallback(GetBatchUserInfoAck _response)
	{
    	List<UserBasicInfo> userInfoList = _response.getUserInfo();
    	// "申请与通知"(-1)、"群聊"(-2)两行不是好友，服务器不返回，留在缓存里
    	Map<String, MyEndUser> rows = new HashMap<String, MyEndUser>(DemoApplication.getInstance().getContactList1());
    	// retainAll works on the key view of the copy, so every entry except "-1" and "-2" is
    	// dropped from the copy and the application's map is left as it is.
    	rows.keySet().retainAll(Arrays.asList("-1", "-2"));
    	
    	if(userInfoList != null && userInfoList.size() > 0)
    	{
    		MyUserDao myUserDao = new MyUserDao(this);
        	// The stored contacts are wiped before the new ones are saved, so friends missing from
        	// this response do not stay in the database.
        	myUserDao.deleteAllContact(MyEndUser.class);
        	Map<String, MyEndUser> userlist = new HashMap<String, MyEndUser>();
    		for(UserBasicInfo friend : userInfoList)
    		{
    			MyEndUser myEndUser = new MyEndUser();
        		
    			myEndUser.setNickName(friend.getNickName());
    			myEndUser.setAddress(friend.getAddress());
    			myEndUser.setUid(friend.getUid());
    			myEndUser.setUserName(friend.getUserName());
    			myEndUser.setPassword(friend.getPassword());
    			myEndUser.setPersonType(friend.getPersonType());
    			myEndUser.setName(friend.getName());
    			myEndUser.setMobile(friend.getMobile());
    			myEndUser.setConstellation(friend.getConstellation());
    			myEndUser.setHeadPicUrl(friend.getHeadPicUrl());
    			myEndUser.setSex(friend.getSex());
    			myEndUser.setYear(friend.getBithYear());
    			myEndUser.setBithMonth(friend.getBithMonth());
    			myEndUser.setBithDay(friend.getBithDay());
    			myEndUser.setIdentityNumber(friend.getIdentityNumber());
    			myEndUser.setPersonalSign(friend.getPersonalSign());
    			myEndUser.setInterest(friend.getInterest());
    			UserHeader.setUserHearder(friend.getNickName(), myEndUser);
	    		
				// Entries are keyed by uid as a string, the same form as the fixed-row keys. The
				// putAll below then replaces any friend whose uid is -1 or -2.
				userlist.put(String.valueOf(friend.getUid()), myEndUser);
    		}
    		userlist.putAll(rows);
    		DemoApplication.getInstance().setContactList1(userlist);
    		List<MyEndUser> users = new ArrayList<MyEndUser>(userlist.values());
			myUserDao.saveContactList(users);
    	}
    	else
    	{
    		// A null or empty response leaves only the fixed rows in the map. This branch saves
    		// them without calling deleteAllContact first.
    		Map<String, MyEndUser> userlist = new HashMap<String, MyEndUser>();
    		userlist.putAll(rows);
    		DemoApplication.getInstance().setContactList1(userlist);
    		MyUserDao myUserDao = new MyUserDao(this);
    		List<MyEndUser> users = new ArrayList<MyEndUser>(userlist.values());
			myUserDao.saveContactList(users);
    	}
    	// refresh moves to the UI thread by itself, so the map and database work above runs on
    	// whatever thread calls this method.
    	refresh();
	}
	
	/**
	 * 把user移入到黑名单
	 */
	private void moveToBlacklist(final String username){
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在移入黑名单...");
		// The dialog cannot be closed by touching outside it. Only the runnables posted back below
		// dismiss it.
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// addUserToBlackList blocks, so it runs on a new thread, and both outcomes come back to
		// the UI thread for the dialog and the toast.
		new Thread(new Runnable() {
			public void run() {
				try {
					//加入到黑名单
					EMContactManager.getInstance().addUserToBlackList(username,false);
					ContactListActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(ContactListActivity.this, "移入黑名单成功", Toast.LENGTH_SHORT).show();
							// This redraws from the cached map; the cached map itself is not
							// changed here.
							refresh();
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					ContactListActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(ContactListActivity.this, "移入黑名单失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
		
	}
	

    /**
     * Friend ids shared by the two handler messages: the background thread in 10086 writes them,
     * and 1000 reads them on the handler's thread.
     */
    List<String> usernames = new ArrayList<String>();
   
    
    /**
     * Built without a Looper argument while the activity is constructed, so the handler is bound
     * to the UI thread, and message 1000 runs there and may touch views and contactList.
     */
    Handler updateFriendsHandler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		switch(msg.what)
        	{
        	case 10086:
        		new Thread(new Runnable() {
        			
        			@Override
        			public void run() {
        				try {
        					// 获取好友id
        					usernames = EMContactManager.getInstance().getContactUserNames();
        					
        					Map<String, MyEndUser> contactList = DemoApplication.getInstance().getContactList1();
        					
        					for(Map.Entry<String, MyEndUser> entry : contactList.entrySet())
        					{
        						if(!usernames.contains(entry.getKey()))
        						{
        							usernames.add(String.valueOf(entry.getValue().getUid()));
        						}
        					}
        				} catch (EaseMobException e) {
        					// If the call fails, usernames keeps its earlier value, and 1000 is
        					// still sent with it.
        					e.printStackTrace();
        				}
        				updateFriendsHandler.sendEmptyMessage(1000);
        			}
        		}).start();
        		break;
        	case 1000: 
        		String userList = "";
        		for(int i = 0;i < usernames.size();i ++)
        		{
        			// Joins the ids into a comma list: "12" and "34" become "12,34,", and the
        			// trailing comma is cut off below to give "12,34".
        			userList += usernames.get(i) + ",";
        		}
        		
        		if(userList.length() <= 0)
        		{
        			// With no ids at all, the cached map, the shown list and the stored contacts
        			// are all cleared, fixed rows included, before refreshing.
        			Map<String, MyEndUser> userlist = new HashMap<String, MyEndUser>();
        			DemoApplication.getInstance().setContactList1(userlist);
        			
    				contactList.clear();
    				
    				MyUserDao myUserDao = new MyUserDao(ContactListActivity.this);
    				myUserDao.deleteAllContact(MyEndUser.class);
        	    	
        	    	adapter.notifyDataSetChanged();
    				refresh();
                
        		}
        		else
        		{
        			userList = userList.substring(0,userList.length() - 1 );
        			try
        	        {
        	           // The callback is looked up by name and parameter type, so renaming
        	           // userListCallback or changing its parameter makes this lookup throw. The
        	           // empty catch below then sends no request and logs nothing.
        	           Class contactListClass = Class.forName("com.veltero.person.ContactListActivity");
        	           
        	           Method callbackMethod = contactListClass.getMethod("userListCallback", new Class[]
        	            { GetBatchUserInfoAck.class });
        	           
        	           if(commManagerNearby == null)
        	           {
        	        	   commManagerNearby = CommManagerNearby.getInstance();
        	           }
        	           commManagerNearby.getUsersInfos(userList, ContactListActivity.this, callbackMethod);
        	           
        	        }
        	        catch (Exception e)
        	        {
        	        }
        		}
        		break;
        	}
    	}
    };
	
	/**
	 * 刷新ui
	 */
	public void refresh(){
		// Does nothing while logged out, or when the adapter and list were never created.
		if(MainActivity.isLogin && adapter != null)
		{
			try {
				// runOnUiThread runs the block at once when already on the UI thread and posts it
				// otherwise, so refresh may be called from the blacklist or profile-callback
				// threads.
				runOnUiThread(new Runnable() { 
					public void run() {
						getContactList();
						adapter.notifyDataSetChanged();
						// The title counts friends only. With 5 rows in contactList and both fixed
						// rows present, rowCount is 2 and the title shows 3.
						textTitle.setText("动友("+(contactList.size() - rowCount)+")");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
	
	/**
	 * Filters the cached friends by nickname substring and sorts them by header. Unlike
	 * getContactList, it does not put the fixed rows back on top or update rowCount or the title.
	 */
	private void searchContactList(String str){
		contactList.clear();
		// 获取设置contactlist
		Map<String, MyEndUser> users = DemoApplication.getInstance().getContactList1();
		Map<String, MyEndUser> friends = new HashMap<String, MyEndUser>();
		if(users != null)
		{
			friends.putAll(users);
			// Removing the fixed-row keys from the copy keeps those rows out of the results
			// without touching the cached map.
			friends.remove("-1");
			friends.remove("-2");
		}
		
		if (friends != null)
		{
			Iterator<Map.Entry<String, MyEndUser>> iterator = friends.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<String, MyEndUser> entry = iterator.next();
				if (!entry.getKey().equals("申请与通知")
						&& !entry.getKey().equals("群聊")
						&& entry.getValue().getNickName().contains(str)){
					contactList.add(entry.getValue());
				}
			}
			// 排序
			Collections.sort(contactList, new Comparator<MyEndUser>() {
				@Override
				public int compare(final MyEndUser lhs, final MyEndUser rhs) {
					// Headers come from UserHeader.setUserHearder, which userListCallback calls
					// with each friend's nickname.
					return lhs.getHeader().compareTo(rhs.getHeader());
				}
			});
       }
		adapter.notifyDataSetChanged();
	}
	/**
	 * 获取联系人列表并排序
	 */
	private void getContactList()
	{
		contactList.clear();
		// 获取设置contactlist
		Map<String, MyEndUser> users = DemoApplication.getInstance().getContactList1();
		Map<String, MyEndUser> friends = new HashMap<String, MyEndUser>();
		if(users != null)
		{
			friends.putAll(users);
			friends.remove("-1");
			friends.remove("-2");
		}
		
		if (friends != null)
		{
			Iterator<Map.Entry<String, MyEndUser>> iterator = friends.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<String, MyEndUser> entry = iterator.next();
				if (!entry.getKey().equals("申请与通知")
						&& !entry.getKey().equals("群聊"))
					contactList.add(entry.getValue());
			}
			// 排序
			Collections.sort(contactList, new Comparator<MyEndUser>() {
				@Override
				public int compare(final MyEndUser lhs, final MyEndUser rhs) {
					return lhs.getHeader().compareTo(rhs.getHeader());
				}
			});
			// "申请与通知"、"群聊"放在最前面
			rowCount = 0;
			// "-2" is inserted at index 0 first and "-1" after it, which leaves "-1" on top and
			// "-2" just below. rowCount counts only the rows present, from 0 to 2.
			for (String key : new String[] { "-2", "-1" }) {
				if (users != null && users.containsKey(key)) {
					contactList.add(0, users.get(key));
					rowCount++;
				}
			}
       }
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static field stops it from keeping the destroyed activity reachable.
		ContackListActivity = null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// When set, this flag makes the recreated instance stop early in onCreate.
		if(isConflict){
			outState.putBoolean("isConflict", true);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		// A new intent to the running instance redraws from the cached map without fetching from
		// the server.
		refresh();
	}
}
