/*
 * Singleton holding the cart's order items in one list that all screens share.
 */
package com.veltero.utils;

import com.veltero.entity.MyUserOrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车：正在看的场馆里选好的商品
 */
public class MyShoppingData {

	private static MyShoppingData instance = null;

	private List<MyUserOrderItem> orderItems = new ArrayList<MyUserOrderItem>();		//购物车里的订单项

	private MyShoppingData() {
	}

	public static synchronized MyShoppingData getInstance() {
		if (instance == null) {
			instance = new MyShoppingData();
		}
		return instance;
	}

	public List<MyUserOrderItem> getOrderItems() {
		// Returns the live list, not a copy, so callers add and remove items on it directly and
		// see each other's changes.
		return orderItems;
	}
}
