// 替身：百度地图SDK的 MapView（布局里写 com.baidu.mapapi.map.MapView）。这里拿不到地图引擎：
// 底色代替地图，中心处给各标注画一个圆点（以中心为原点按缩放级别换算位置），状态由 getMap() 的 BaiduMap 保存
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 像真SDK一样，要先 SDKInitializer.initialize
		SDKInitializer.getContext();
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
		paint.setColor(Color.RED);
	}

	public final BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		invalidate();
	}

	/** 没有地图引擎要暂停 */
	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		MapStatus status = map.getMapStatus();
		// 每度的像素数：256 * 2^zoom / 360
		double scale = 256 * Math.pow(2, status.zoom) / 360;
		for (Marker marker : map.getMarkers()) {
			LatLng p = marker.getPosition();
			float x = (float) (getWidth() / 2 + (p.longitude - status.target.longitude) * scale);
			float y = (float) (getHeight() / 2 - (p.latitude - status.target.latitude) * scale);
			canvas.drawCircle(x, y, 12, paint);
		}
	}
}
