package com.miravio.freeask;

import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;

import com.miravio.freeask.util.HttpHelper;
import com.miravio.freeask.util.Utils;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.Shadows;

/** Shared steps of the job tests: the stand-in server, waiting on the app's threads, a logged-in visitor. */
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
		Utils.setRetryCount(context, 52);
		Utils.setVersionCode(context, 2);
	}
}
