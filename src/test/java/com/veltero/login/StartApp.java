package com.veltero.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainActivity;

import backend.BackendTest;

/**
 * The start: backend running, server.url set (BackendTest), the launcher intent of the manifest
 * started, the 4 s splash run; prints the screen reached and its visible text.
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends BackendTest {

	@Test
	public void start() {
		Activity screen = launch();
		// 给首页的请求一点时间回来
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			sleep(50);
		}
		// A last idle runs whatever the final replies posted.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen reached: " + screen.getClass().getName());
		System.out.println(visibleText(screen.getWindow().getDecorView()));
		assertEquals(MainActivity.class, screen.getClass());
	}

	/** Starts the launcher intent, lets the splash run 4 s, and opens the screen it starts. */
	public static Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = open(launcher);
		// This is virtual time only: the splash's 4 s delay fires without a real wait.
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		// If the splash has not finished itself, there is no next screen to open.
		assertTrue("splash still open", splash.isFinishing());
		return open(shadowOf(splash).getNextStartedActivity());
	}

	/** Opens the activity an intent names (as the system would). */
	public static Activity open(Intent intent) {
		try {
			// The intent must name an explicit component; with an implicit intent, getComponent
			// returns null and this throws.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of the TextViews (buttons, fields' hints) that are shown, one a line. */
	public static String visibleText(View view) {
		StringBuilder out = new StringBuilder();
		if (view.isShown() && view instanceof TextView) {
			TextView t = (TextView) view;
			// An empty EditText contributes its hint instead of its text.
			CharSequence text = t.getText().length() == 0 && t instanceof EditText ? t.getHint() : t.getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append(text.toString().trim().replace('\n', ' ')).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(visibleText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
