// 替身：百度地图SDK的 OverlayOptions（各种覆盖物选项的基类；替身只有标注 MarkerOptions）
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
