// 替身：百度定位SDK的 BDLocationListener（这里没有定位设备，由 stubs 的 LocationClient 报位置）
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
