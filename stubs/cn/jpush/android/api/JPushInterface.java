// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): the push service's client side.
// The registration id is made once for this install and kept in SharedPreferences.
// The push service itself is a host: it delivers a custom message to the app as the broadcast
// ACTION_MESSAGE_RECEIVED (category = the app's package) with EXTRA_MESSAGE = the message text and
// EXTRA_EXTRA = its extra fields as JSON. A doctor's reply comes as such a message: the text is the reply,
// the extras are {"answer_id":"<question id>"} (read by com.miravio.freeask.PushMessageReceiver).
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
		String id = prefs.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
