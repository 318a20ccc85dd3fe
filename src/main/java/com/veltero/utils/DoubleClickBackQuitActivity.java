/*
 * Base activity that finishes only when back is pressed twice within two seconds. The first press
 * shows a toast and records its time.
 */
package com.veltero.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 连按两次返回键退出的界面基类
 */
public class DoubleClickBackQuitActivity extends Activity {

	private static final long QUIT_INTERVAL = 2000;		//两次返回键的间隔
	/**
	 * Starting at minus the interval puts the very first press outside the window, since uptime is
	 * never negative.
	 */
	private long lastBackTime = -QUIT_INTERVAL;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long now = SystemClock.uptimeMillis();
			// Presses at 5000 ms and 6500 ms differ by 1500, which is under 2000, so the activity
			// finishes.
			if (now - lastBackTime < QUIT_INTERVAL) {
				finish();
			} else {
				lastBackTime = now;
				MyToast.showToast(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
			}
			// The back event is consumed in both branches, so the default back handling never
			// runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
