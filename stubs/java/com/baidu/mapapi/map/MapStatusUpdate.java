// 替身：百度地图SDK的 MapStatusUpdate（对地图中心/缩放的一次改动）
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	/** 为 null 时不改 */
	private final LatLng target;
	/** 小于 0 时不改 */
	private final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus status) {
		return new MapStatus(target != null ? target : status.target, zoom >= 0 ? zoom : status.zoom);
	}
}
