// 替身：百度地图SDK的 MapStatusUpdateFactory
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

	/**
	 * Of the real factory's methods, only this one is imitated.
	 */
	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new MapStatusUpdate(latLng, zoom);
	}
}
