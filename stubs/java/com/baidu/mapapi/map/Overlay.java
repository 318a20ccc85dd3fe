// 替身：百度地图SDK的 Overlay（加到地图上的覆盖物的基类）
package com.baidu.mapapi.map;

public abstract class Overlay {
}
