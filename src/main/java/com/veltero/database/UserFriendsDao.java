/*
 * Caches a user's contact list in the local table user_frineds, one row per pair of owner uid and
 * friend uid, through the DatabaseManager held by this DAO. saveUserContactList and saveContact
 * both turn a UserBasicInfo into column values and look the pair up first. They insert when no row
 * matches and update the matching row otherwise. getUserContactList reads every row for an owner
 * back into UserBasicInfo objects, and deleteContact removes one pair. Each method catches
 * exceptions from the database calls and does not rethrow them, so a read may return null or a
 * partial list and a batch save may stop part way.
 */
package com.veltero.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.veltero.entity.UserBasicInfo;

import java.util.ArrayList;
import java.util.List;

public class UserFriendsDao {
	
	/**
	 * Set once in the constructor from DatabaseManager.getInstance and used by every query,
	 * insert, update and delete in this class.
	 */
	private DatabaseManager db_manager = null;
	public UserFriendsDao(Context context)
	{
		if(db_manager == null)
		{
			db_manager = DatabaseManager.getInstance(context);
		}
	}
	
	/**
	 * 保存用户通讯录
	 * @param uid 用户uid
	 * @param friendsList 用户的通讯录
	 */
	public void saveUserContactList(int uid, List<UserBasicInfo> friendsList)
	{
		// A null list writes nothing, and an empty list also writes nothing because the loop body
		// never runs.
		if(friendsList  == null)
		{
			return;
		}
		
		try
		{
			for(UserBasicInfo friend_item : friendsList)
			{
				// A null entry is skipped and the rest of the list is still saved.
				if(friend_item == null)
				{
					continue;
				}
				
				// Built anew for each friend. Null text fields become "" so those columns hold
				// empty text rather than null. user_name is put as returned, password is always
				// "", and the int fields go in unchanged.
				ContentValues values = new ContentValues();
				values.put("uid", uid);
				values.put("friend_uid", friend_item.getUid());
				values.put("user_name", friend_item.getUserName());
				values.put("password", "");
                values.put("person_type", friend_item.getPersonType());
				values.put("name", friend_item.getName()==null?"":friend_item.getName());
				values.put("mobile", friend_item.getMobile()==null?"":friend_item.getMobile());
				values.put("constellation", friend_item.getConstellation()==null?"":friend_item.getConstellation());
				values.put("head_pic_url", friend_item.getHeadPicUrl()==null?"":friend_item.getHeadPicUrl());
				values.put("sex", friend_item.getSex());
				values.put("birth_year", friend_item.getBithYear());
				values.put("birth_month", friend_item.getBithMonth());
				values.put("birth_day", friend_item.getBithDay());
				values.put("identity_number", friend_item.getIdentityNumber()==null?"":friend_item.getIdentityNumber());
				values.put("address", friend_item.getAddress()==null?"":friend_item.getAddress());
				values.put("nick_name", friend_item.getNickName()==null?"":friend_item.getNickName());
				values.put("personal_sign", friend_item.getPersonalSign()==null?"":friend_item.getPersonalSign());
				values.put("interest", friend_item.getInterest()==null?"":friend_item.getInterest());
				values.put("picture_wall", friend_item.getPictureWall()==null?"":friend_item.getPictureWall());
				
				// 每个用户的每个好友一行
				Cursor _cursor = db_manager.queryData2Cursor("select * from user_frineds where uid=? and friend_uid=?"
						, new String[]{String.valueOf(uid), String.valueOf(friend_item.getUid())});
				
				// Example: saving friend 9 for uid 5 when row (5, 9) exists takes the update
				// branch and overwrites its columns, while friend 12 with no row is inserted. A
				// null cursor counts as no match.
				if(_cursor == null || (_cursor != null && _cursor.getCount() <= 0))
				{
					db_manager.insertData("user_frineds", values);
				}
				else
				{
					db_manager.updataData("user_frineds", values, "uid=? and friend_uid=?", new String[]{String.valueOf(uid), String.valueOf(friend_item.getUid())});
				}
				
				// Closed inside the loop, so each lookup's cursor is released before the next
				// friend is queried.
				if(_cursor != null)
				{
					_cursor.close();
				}
			}	
		}
		catch(Exception ex)
		{
			// Any exception ends the loop. Friends already written stay saved, the remaining ones
			// are not written, and the caller gets no signal.
			return;
		}
	}
	
	/**
	 * 获取通讯录列表
	 * @param uid 用户uid
	 * @return list 通讯录列表
	 */
	public List<UserBasicInfo> getUserContactList(int uid)
	{
		// Stays null if the query yields no cursor or throws before the list is created.
		List<UserBasicInfo> user_friends_list = null;
		
		try
		{
			Cursor cursor = db_manager.queryData2Cursor("select * from user_frineds where uid=?", new String[]{String.valueOf(uid)});
			if(cursor != null)
			{
				// The list is created only once a cursor exists, so a user with no saved friends
				// gives an empty list, not null.
				user_friends_list = null == user_friends_list ? new ArrayList<UserBasicInfo>():user_friends_list;
				while(cursor.moveToNext())
				{
					// One new object per row. Columns are read by name, so renaming a column in
					// the table means changing it here and in both save methods.
					UserBasicInfo user_item = new UserBasicInfo();
					// 联系人的uid在friend_uid列，uid列是用户自己的uid
					user_item.setUid(cursor.getInt(cursor.getColumnIndex("friend_uid")));
					// The password column written by the save methods is not read back into the
					// object.
					user_item.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
					user_item.setPersonType(cursor.getInt(cursor.getColumnIndex("person_type")));
					user_item.setName(cursor.getString(cursor.getColumnIndex("name")));
					user_item.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
					user_item.setConstellation(cursor.getString(cursor.getColumnIndex("constellation")));
					
					user_item.setHeadPicUrl(cursor.getString(cursor.getColumnIndex("head_pic_url")));
					user_item.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
					user_item.setBithYear(cursor.getInt(cursor.getColumnIndex("birth_year")));
					user_item.setBithMonth(cursor.getInt(cursor.getColumnIndex("birth_month")));
					user_item.setBithDay(cursor.getInt(cursor.getColumnIndex("birth_day")));
					user_item.setIdentityNumber(cursor.getString(cursor.getColumnIndex("identity_number")));
					user_item.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					
					user_item.setNickName(cursor.getString(cursor.getColumnIndex("nick_name")));
					user_item.setPersonalSign(cursor.getString(cursor.getColumnIndex("personal_sign")));
					user_item.setInterest(cursor.getString(cursor.getColumnIndex("interest")));
					user_item.setPictureWall(cursor.getString(cursor.getColumnIndex("picture_wall")));
					
					user_friends_list.add(user_item);					
				}
				
				// If reading a row throws, control jumps to the catch and the rows added so far
				// are still returned.
				cursor.close();
			}
		}
		catch(Exception ex)
		{
			
		}
		
		return user_friends_list;
	}
	
	/**
	 * 删除一个联系人
	 * @param uid 用户uid
	 * @param friendUid 联系人账户ID
	 */
	public void deleteContact(int uid, int friendUid)
	{
		try
		{
			// Negative friend ids are ignored. Zero and positive ids delete the matching (uid,
			// friendUid) row, and a pair with no row deletes nothing.
			if(friendUid >= 0)
			{
				db_manager.deleteData("user_frineds", "uid=? and friend_uid=?", new String[]{String.valueOf(uid), String.valueOf(friendUid)});
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * 保存一个联系人信息
	 * @param uid 用户uid
	 * @param friend_item 联系人信息
	 */
	public void saveContact(int uid, UserBasicInfo friend_item)
	{
		// A null contact writes nothing.
		if(null == friend_item)
		{
			return;
		}
		
		Cursor cursor = null;
		try
		{			
			// Uses the same column mapping as saveUserContactList, with null text replaced by "".
			// Keep the two in step when a column is added.
			final ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("friend_uid", friend_item.getUid());
			values.put("user_name", friend_item.getUserName());
			values.put("password", "");
            values.put("person_type", friend_item.getPersonType());
			values.put("name", friend_item.getName()==null?"":friend_item.getName());
			values.put("mobile", friend_item.getMobile()==null?"":friend_item.getMobile());
			values.put("constellation", friend_item.getConstellation()==null?"":friend_item.getConstellation());
			
			values.put("head_pic_url", friend_item.getHeadPicUrl()==null?"":friend_item.getHeadPicUrl());
			values.put("sex", friend_item.getSex());
			values.put("birth_year", friend_item.getBithYear());
			values.put("birth_month", friend_item.getBithMonth());
			values.put("birth_day", friend_item.getBithDay());
			values.put("identity_number", friend_item.getIdentityNumber()==null?"":friend_item.getIdentityNumber());
			values.put("address", friend_item.getAddress()==null?"":friend_item.getAddress());
			values.put("nick_name", friend_item.getNickName()==null?"":friend_item.getNickName());
			values.put("personal_sign", friend_item.getPersonalSign()==null?"":friend_item.getPersonalSign());
			values.put("interest", friend_item.getInterest()==null?"":friend_item.getInterest());
			values.put("picture_wall", friend_item.getPictureWall()==null?"":friend_item.getPictureWall());
			
			cursor = db_manager.queryData2Cursor("select * from user_frineds where uid=? and friend_uid=?"
					, new String[]{String.valueOf(uid), String.valueOf(friend_item.getUid())});
			
			// Insert when no matching row exists (or the cursor is null), otherwise update in
			// place, so each friend of a user keeps one row.
			if(cursor == null || (cursor != null && cursor.getCount() <= 0))
			{
				db_manager.insertData("user_frineds", values);
			}
			else
			{
				db_manager.updataData("user_frineds", values, "uid=? and friend_uid=?", new String[]{String.valueOf(uid), String.valueOf(friend_item.getUid())});
			}
		}
		catch(Exception ex)
		{	
		}
		finally
		{
			// The finally block closes the lookup cursor whether the insert or update succeeds or
			// throws.
			if(cursor != null)
			{
				cursor.close();
			}
		}
	}
}
