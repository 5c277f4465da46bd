/*
 * Handles a push broadcast for a doctor's reply, keyed by the answer_id in its extras JSON.
 * onReceive first counts the message as unread in the local database and then posts a
 * notification. Last, it appends the text to the chat screen, but only when that screen is alive,
 * shows the same question and has finished loading.
 */
package com.miravio.freeask;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.miravio.freeask.app.MyApplication;
import com.miravio.freeask.util.AskDbHelper;

import org.json.JSONObject;

/**
 * 推送的自定义消息：医生回复了提问（附加字段answer_id）。
 * 记入未读表，发通知（tag为提问id，点击打开该对话），正在看该对话且已加载完时直接追加消息
 */
public class PushMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "PushMessageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		String answerId;
		try {
			// A missing or malformed extras JSON, or one with no answer_id key, ends onReceive
			// here with nothing saved or shown.
			answerId = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).getString("answer_id");
		} catch (Exception e) {
			Log.d(TAG, "推送内容解析失败");
			return;
		}
		saveUnread(context, answerId);
		showNotification(context, answerId, message);

		ChatActivity chatActivity = MyApplication.getInstance().getChatActivity();
		if (chatActivity != null && !chatActivity.isFinishing() && answerId.equals(chatActivity.getAnswerId())
				&& chatActivity.isDataLoaded()) {
			// The time is sent as whole seconds; for example, 5999 ms gives "5".
			chatActivity.appendMessage(message, String.valueOf(System.currentTimeMillis() / 1000));
		}
	}

	/**
	 * 未读表：每个提问一行，messagecount为未读消息数
	 */
	private void saveUnread(Context context, String answerId) {
		AskDbHelper dbHelper = new AskDbHelper(context, Constants.DB_NAME, null, Constants.DB_VERSION);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		SQLiteStatement update = database.compileStatement("update unreadquestion set messagecount=messagecount+1 where questionid=?");
		update.bindString(1, answerId);
		// Zero updated rows means the question has no row yet, so a row is inserted with count 1;
		// later pushes for that question only increment it.
		if (update.executeUpdateDelete() == 0) {
			ContentValues values = new ContentValues();
			values.put("questionid", answerId);
			values.put("messagecount", 1);
			database.insert("unreadquestion", null, values);
		}
		update.close();
		database.close();
		dbHelper.close();
	}

	private void showNotification(Context context, String answerId, String message) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent chatIntent = new Intent(context, ChatActivity.class);
		chatIntent.putExtra("answer_id", answerId);
		chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 每个提问一个请求码，否则各通知共用同一个PendingIntent
		PendingIntent pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(answerId), chatIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("reply", "医生回复", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("reply");
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("医生回复了您的提问")
				.setContentText(message)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		// ChatActivity、QuestionDeleteRunnable按 (提问id, 0) 取消
		nm.notify(answerId, 0, builder.build());
	}
}
