// 替身：百度地图SDK的 MapStatus（地图中心与缩放级别）
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * The real MapStatus also holds rotation, overlook and bounds.
 */
public final class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
