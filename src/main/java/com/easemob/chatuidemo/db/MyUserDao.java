/*
 * Stores and loads the contact list as MyEndUser rows through a BaseDaoImpl bound to that class.
 * Saving a list replaces all stored rows. Loading returns the rows keyed by uid, or null when none
 * are stored.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.veltero.entity.MyEndUser;
import com.veltero.utils.BaseDaoImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyUserDao {

	public BaseDaoImpl mBaseDaoImpl;
	
	public MyUserDao(Context context){
		mBaseDaoImpl = new BaseDaoImpl(context,MyEndUser.class);
	}

	/**
	 * 保存好友list
	 * 
	 * @param contactList
	 */
	public void saveContactList(List<MyEndUser> contactList) {
		// Deletes before adding, so the saved list replaces the stored contacts instead of merging
		// with them.
		mBaseDaoImpl.deleteAll(MyEndUser.class);
		mBaseDaoImpl.addEntitys(contactList);
	}
	
	/**
	 * 获取好友list
	 * 
	 * @return
	 */
	public Map<String, MyEndUser> getContactList() {
		
		Map<String, MyEndUser> users = new HashMap<String, MyEndUser>();
		
		List<MyEndUser> contactList = (List<MyEndUser>) mBaseDaoImpl.getAll();
		// A null or empty result returns null, not an empty map, so callers must check for null.
		if (contactList != null && contactList.size() > 0) {
			for (MyEndUser myEndUser : contactList) {
				// Keyed by uid as a string; if two rows share a uid, the later one wins.
				users.put(myEndUser.getUid()+"", myEndUser);
			}
		}else{
			return null;
		}
		
		return users;
	}
	
	/**
	 * 删除一个联系人
	 * 
	 * @param myEndUser
	 */
	public void deleteContact(MyEndUser myEndUser) {
		// Passes the column name "uid" together with the contact's uid value as the match
		// condition.
		String[] whereArgs = {"uid", myEndUser.getUid()+""};
		mBaseDaoImpl.deleteEntityByBusinessId(MyEndUser.class, whereArgs);
	}

	/**
	 * 删除所有联系人
	 * 
	 * @param className
	 */
	public void deleteAllContact(Class<?> className) {
		mBaseDaoImpl.deleteAll(className);
	}
	
	/**
	 * 保存一个联系人
	 * 
	 * @param contact
	 */
	public void saveContact(MyEndUser contact) {
		mBaseDaoImpl.addEntity(contact);
	}
	
}
