// 替身：百度地图SDK的 Marker（地图上的一个标注）
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Only the position is kept here, while Baidu's Marker also carries a title and an icon and can be
 * moved.
 */
public final class Marker extends Overlay {

	private final LatLng position;

	Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
