// 替身：百度地图SDK的 BaiduMap（地图控制器）。不画真地图，只记下中心、缩放和加上的标注，测试可读出
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	/** 真SDK的默认中心：北京，缩放 12 */
	private MapStatus mapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
	private final List<Marker> markers = new ArrayList<Marker>();
	private final MapView view;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public final Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		// Overlays other than markers are returned but neither kept nor drawn, unlike the real
		// map, which draws every overlay.
		if (overlay instanceof Marker) {
			markers.add((Marker) overlay);
		}
		view.invalidate();
		return overlay;
	}

	public final void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
		view.invalidate();
	}

	public final MapStatus getMapStatus() {
		return mapStatus;
	}

	/** 清掉全部覆盖物 */
	public final void clear() {
		markers.clear();
		view.invalidate();
	}

	/** 替身专用：地图上的标注，按加入先后 */
	public final List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}
}
