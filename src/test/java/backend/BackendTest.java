package backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.example.veltero.R;
import com.veltero.business.LoginInfoManage;
import com.veltero.login.SLoginActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.MySmallUtils;

/**
 * Base of the tests that need the app's server: the backend is started once (free loopback port),
 * every test starts from the seed data, and server.url points the app at the backend.
 */
public abstract class BackendTest {
	/** every seed user's password */
	protected static final String PASSWORD = "123456";
	protected static Backend backend;

	@BeforeClass
	public static void startBackend() {
		// The backend is started once per test class and shared by all its tests.
		backend = Backend.start();
	}

	@Before
	public void resetBackend() {
		// The backend is reset before every test, so each test starts from the seed data whatever
		// the one before changed.
		backend.reset();
		// This is set before any screen is built, so every request in the test goes to this
		// backend.
		System.setProperty("server.url", backend.getUrl());
		// the app keeps its databases on the SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// what an earlier test left in the process: its login, and the last click time that
		// MySmallUtils.isFastDoubleClick keeps while the clock starts again in every test
		forgetLogin();
		try {
			Field last = MySmallUtils.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			// A click time far in the past means the first click of a test is never a double
			// click. Using MIN_VALUE / 2 keeps now minus this value from overflowing.
			last.setLong(null, Long.MIN_VALUE / 2);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Forgets the login held in memory (login cache, friends, chat session), as a new start of the app does. */
	protected static void forgetLogin() {
		// The callbacks are empty because only the in-memory state has to be cleared.
		DemoApplication.getInstance().logout(new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	/** GET on the backend (path with query, e.g. "/User/GetUserInfo?uid=10001"); the reply body. */
	protected static String get(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(backend.getUrl() + pathAndQuery).openStream()) {
			// The whole reply is read and decoded as UTF-8.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Runs the steps; the request lines (e.g. "POST /User/UserLogin HTTP/1.1") that HttpUtil sent meanwhile. */
	protected static List<String> requestsDuring(Runnable steps) throws Exception {
		List<String> sent = new CopyOnWriteArrayList<String>();
		Field field = HttpUtil.class.getDeclaredField("client");
		field.setAccessible(true);
		DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) field.get(null)).getHttpClient();
		// Requests are sent from other threads, hence the thread-safe list.
		HttpRequestInterceptor record = (request, context) -> sent.add(request.getRequestLine().toString());
		http.addRequestInterceptor(record);
		try {
			steps.run();
		} finally {
			// The interceptor is removed in finally, so a failing step does not leave recording on
			// for later tests.
			http.removeRequestInterceptorByClass(record.getClass());
		}
		return sent;
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads), at most 30 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			// The check fails after 30 s of wall time, not of looper time.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// idleFor runs the tasks due within 50 ms of looper time, and the sleep gives the
			// reply threads real time to deliver.
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A final idle runs whatever the last reply posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the latest toast says text. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The text of a screen's TextView. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs in as a user would, on the login screen; returns that screen's controller. */
	protected static ActivityController<SLoginActivity> login(String mobile) {
		// setup takes the login screen through create, start and resume, so its views are ready to
		// fill in.
		ActivityController<SLoginActivity> login = Robolectric.buildActivity(SLoginActivity.class).setup();
		((EditText) login.get().findViewById(R.id.username)).setText(mobile);
		((EditText) login.get().findViewById(R.id.password)).setText(PASSWORD);
		((Button) login.get().findViewById(R.id.btnLogin)).performClick();
		// the login screen closes when this login has succeeded (isLoginSuccess may still be true from
		// an earlier login in the same test)
		waitFor(() -> login.get().isFinishing());
		waitForChatLogin();
		return login;
	}

	/**
	 * Waits for the app's login to end with its chat login, which comes last, after the friends list:
	 * a late one would log the chat stand-in in as this user during a later test.
	 */
	protected static void waitForChatLogin() {
		waitFor(() -> LoginInfoManage.getInstance().isLoginSuccess()
				&& String.valueOf(LoginInfoManage.getInstance().getUid()).equals(EMChatManager.getInstance().getCurrentUser()));
	}
}
