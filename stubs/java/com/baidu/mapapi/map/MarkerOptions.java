// 替身：百度地图SDK的 MarkerOptions（标注的位置；标题不画）
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/**
	 * The title is dropped here, while Baidu's MarkerOptions keeps it for the marker.
	 */
	public MarkerOptions title(String title) {
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (position == null) {
			throw new IllegalArgumentException("when you add marker, you must set the position");
		}
		return new Marker(position);
	}
}
