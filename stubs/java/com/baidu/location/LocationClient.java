// 替身：百度定位SDK的 LocationClient（这里没有定位设备）。start() 在主线程上给监听器报一次位置，
// 取自系统属性 location.latitude / location.longitude，默认 30.67 / 104.06（成都）；stop() 停止
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 已开始时为要报的那次位置 */
	private Runnable report;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * The option is stored but never read, so scan span changes nothing; the real client reports
	 * again every scanSpan milliseconds when it is 1000 or more.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * 开始定位：稍后在主线程上把位置交给此时已注册的监听器；已开始时不再重复
	 */
	public void start() {
		if (report != null) {
			return;
		}
		report = new Runnable() {
			public void run() {
				BDLocation location = new BDLocation();
				location.setLatitude(Double.parseDouble(System.getProperty("location.latitude", "30.67")));
				location.setLongitude(Double.parseDouble(System.getProperty("location.longitude", "104.06")));
				List<BDLocationListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : copy) {
					listener.onReceiveLocation(location);
				}
			}
		};
		handler.post(report);
	}

	/** 停止定位：还没报出的位置不再报 */
	public void stop() {
		if (report != null) {
			handler.removeCallbacks(report);
			report = null;
		}
	}
}
