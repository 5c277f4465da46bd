package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.miravio.freeask.util.HttpHelper;
import com.miravio.freeask.util.Utils;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared steps of the tests: the stand-in server, waiting on the app's threads, a logged-in visitor. */
final class TestSupport {
	private TestSupport() {
	}

	/** Waits until the stand-in server (started by the build) takes connections. */
	static void awaitServer() throws Exception {
		for (int i = 0; i < 600; i++) {
			try (Socket s = new Socket("127.0.0.1", 80)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		fail("the stand-in server did not start");
	}

	/** Runs the main looper until the condition holds: the app's work runs on threads that post back to it. */
	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** Registers a new visitor as start-up does and keeps its id and password where the app reads them. */
	static void login(Context context) throws Exception {
		awaitServer();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Vistor[vis_nick]", "北京用户"));
		String reply = HttpHelper.post("https://www.clinic.example//newaskd/upload/index.php?r=admini/api/public/Login", params);
		JSONObject json = new JSONObject(reply);
		Utils.setUserId(context, json.getString("id"));
		Utils.setToken(context, json.getString("password"));
		Utils.setLoginChannel(context, json.getString("channel"));
		Utils.setCityId(context, 52);
		Utils.setProvinceId(context, 2);
	}

	/** From now on notes the address of every request the app opens (the JVM asks the proxy selector for each one). */
	static List<URI> recordRequests() {
		List<URI> seen = Collections.synchronizedList(new ArrayList<URI>());
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				seen.add(uri);
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		return seen;
	}

	/** Each route (e.g. "public_child/Getcollect") was requested, and only over https: the visitor's id and password go encrypted. */
	static void assertSentOverHttps(List<URI> requests, String... routes) {
		for (String route : routes) {
			boolean sent = false;
			for (URI uri : new ArrayList<URI>(requests)) {
				if (uri.toString().endsWith("r=admini/api/" + route)) {
					assertEquals(uri.toString(), "https", uri.getScheme());
					sent = true;
				}
			}
			assertTrue(route + " was not requested", sent);
		}
	}

	/** Posts a form to an admini/api route of the stand-in server (e.g. "public/Sendanswer") and returns its reply. */
	static JSONObject api(String route, String... keysAndValues) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.add(new BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
		}
		return new JSONObject(HttpHelper.post("https://www.askapp.example//newaskd/upload/index.php?r=admini/api/" + route, params));
	}

	/** Pulls a pull-to-refresh list (DragListView) down from its top and lets go, as a finger does (also over a header that takes touches). */
	static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		float[] ys = {10, 10, 40, 40, 400, 400};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 10, ys[i], 0));
		}
	}

	/** Opens the screen on a phone's screen as fingers use it (touch mode: a long press does not also click). */
	static <T extends Activity> T openTouched(Class<T> screen) {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Holds a finger on the list's first row (adapter position 2, below the two headers) for a second: only the confirmation opens; answers it and returns its message. */
	static String longPressFirst(Activity activity, ListView list, int button) {
		View row = list.getChildAt(2 - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
		return answerDialog(button);
	}

	/** Clicks that button of the latest alert dialog and returns the dialog's message. */
	static String answerDialog(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		return String.valueOf(Shadows.shadowOf(d).getMessage());
	}
}
