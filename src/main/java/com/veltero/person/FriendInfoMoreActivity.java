/*
 * Offers actions on one contact whose uid comes in as the int extra "username": clearing its
 * conversation, clearing all conversations, or deleting the friend after a confirmation dialog.
 * The uid becomes the chat-service user id through userUID + "". Every action ends by opening
 * ContactListActivity with CLEAR_TOP, which closes the screens above the contact list.
 */
package com.veltero.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.db.MyUserDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.exceptions.EaseMobException;
import com.example.veltero.R;
import com.veltero.entity.MyEndUser;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.view.DialogHelper;

public class FriendInfoMoreActivity extends HideKeyboardActivity implements View.OnClickListener {

	private TextView textTitle;
	private TextView delectChat;
	private TextView delectAllchat;
	private Button delectFriend;

	private int userUID = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_more_activity);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("更多");
		// -1 marks a missing extra; the per-contact actions check it and show a failure toast
		// instead.
		userUID = getIntent().getIntExtra("username", -1);
		init();
	}

	private void init() {
		delectChat = (TextView) findViewById(R.id.delect_chat);
		delectAllchat = (TextView) findViewById(R.id.delect_allchat);
		delectFriend = (Button) findViewById(R.id.delect_friend);

		delectChat.setOnClickListener(this);
		delectAllchat.setOnClickListener(this);
		delectFriend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delect_chat:
			if (userUID != -1) {
				EMChatManager.getInstance().clearConversation(userUID + "");
			} else {
				Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			}
			// Navigation happens whether or not the conversation was cleared.
			Intent i = new Intent(this, ContactListActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		case R.id.delect_allchat:
            // No uid check here: this removes every conversation, not only this contact's.
            EMChatManager.getInstance().deleteAllConversation();
            Intent intent = new Intent(this, ContactListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.delect_friend:
			DialogHelper.showDialog(this, -1, "提示：", "确定要删除此好友？", "确定", "取消", true,
					true, false, new DialogHelper.NegtiveButtonClickListener() {

						@Override
						public void negtiveButtonClicked() {

						}
					}, new DialogHelper.PositiveButtonClickListener() {

						@Override
						public void positiveeButtonClicked(String input) {
							if (userUID != -1) {
								// An EaseMobException is only printed, so the local deletions
								// below run even when the service call throws.
								try {
									EMContactManager.getInstance()
											.deleteContact(userUID + "");
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
								// Removes the contact from both local stores: MyUserDao receives a
								// fresh MyEndUser carrying only the uid, while UserDao receives
								// the string id.
								MyUserDao dao = new MyUserDao(
										FriendInfoMoreActivity.this);
								MyEndUser user = new MyEndUser();
								user.setUid(userUID);
								dao.deleteContact(user);
								
								UserDao userDao=new UserDao(FriendInfoMoreActivity.this);
								userDao.deleteContact(userUID+"");
								// 通讯录每次显示时还会按缓存的好友取资料
								DemoApplication.getInstance().getContactList1().remove(userUID + "");
							} else {
								Toast.makeText(FriendInfoMoreActivity.this,
										"删除失败", Toast.LENGTH_SHORT).show();
							}
							Intent i = new Intent(FriendInfoMoreActivity.this,
									ContactListActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
					});
			break;

		default:
			break;
		}

	}

}
