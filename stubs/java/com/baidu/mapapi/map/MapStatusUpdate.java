// 替身：百度地图SDK的 MapStatusUpdate（把地图中心与缩放改成的样子）
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	/**
	 * Every update here carries a whole status, so applying it replaces centre and zoom together.
	 */
	final MapStatus status;

	MapStatusUpdate(LatLng target, float zoom) {
		status = new MapStatus(target, zoom);
	}
}
