/*
 * Persists chat contacts in a SQLite table keyed by username, which the constructor creates if
 * absent. saveContactList rewrites the whole table from the given list, and deleteContact removes
 * one entry.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.User;
import com.veltero.utils.DatabaseHelper;

import java.util.List;

/**
 * 本地保存的环信联系人(User)，以用户名(uid字符串)为主键；MyEndUser由MyUserDao保存
 */
public class UserDao {
	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_HEADER = "header";

	private SQLiteDatabase db;

	public UserDao(Context context) {
		db = new DatabaseHelper(context).getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
				+ COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_HEADER + " TEXT)");
	}

	/**
	 * 保存好友list，替换原有的全部联系人
	 */
	public void saveContactList(List<User> contactList) {
		// Emptying the table first makes contacts missing from the new list disappear. replace
		// then lets a later duplicate username overwrite an earlier one instead of failing on the
		// primary key.
		db.delete(TABLE_NAME, null, null);
		for (User user : contactList) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_ID, user.getUsername());
			values.put(COLUMN_NAME_NICK, user.getNick());
			values.put(COLUMN_NAME_HEADER, user.getHeader());
			db.replace(TABLE_NAME, null, values);
		}
	}

	/**
	 * 删除一个联系人
	 */
	public void deleteContact(String username) {
		db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[] { username });
	}
}
