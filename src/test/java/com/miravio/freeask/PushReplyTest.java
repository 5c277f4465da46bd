/*
 * Checks what happens when a doctor's reply arrives as a JPush custom-message broadcast. The
 * receiver counts it in the local unreadquestion table and posts a notification tagged with the
 * answer id. It appends the reply to that question's chat only when that chat is open and has
 * finished loading. Each test logs in a fresh visitor, opens chats through chat (which waits for
 * the server load), then reads the table and the notification manager. Opening a chat, including
 * from the notification's intent, clears that question's row and notification.
 */
package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.miravio.freeask.util.AskDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PushReplyTest {
	final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Every test needs a registered visitor, since chats and replies are tied to the logged-in id.
	 */
	@Before
	public void login() throws Exception {
		TestSupport.login(context);
	}

	/** The push service delivers a doctor's reply to a question, as JPush broadcasts a custom message. */
	private void push(String answerId, String text) {
		// The category must be the app's package name for the receiver to match; the extra is a
		// JSON object naming the question, e.g. {"answer_id":"103"}.
		context.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(context.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, text)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"answer_id\":\"" + answerId + "\"}"));
		// Broadcasts are delivered on the main looper, so idling it runs the receiver before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Unread messages recorded for the question; 0 when it has no row. */
	private int unread(String answerId) {
		AskDbHelper helper = new AskDbHelper(context, Constants.DB_NAME, null, Constants.DB_VERSION);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select messagecount from unreadquestion where questionid=?", new String[] {answerId});
		// moveToFirst is false when the question has no row, which gives 0.
		int count = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		helper.close();
		return count;
	}

	private Notification notification(String answerId) {
		// Looks the notification up by tag answerId and id 0, so each question has at most one
		// notification and a later reply replaces it.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(answerId, 0);
	}

	private ActivityController<ChatActivity> chat(Intent intent) throws Exception {
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		// Returns only after the chat has loaded its messages, so a later push meets a chat that
		// is ready to take it.
		TestSupport.waitFor(() -> controller.get().isDataLoaded());
		return controller;
	}

	private ActivityController<ChatActivity> chat(String answerId) throws Exception {
		return chat(new Intent(context, ChatActivity.class).putExtra("answer_id", answerId));
	}

	@Test
	public void replyIsRecordedNotifiedBadgedAndAddedToItsOpenChat() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Leaves the main screen stopped so the badge check below runs on its restart and resume.
		main.pause().stop();
		ChatActivity chat = chat("103").get();
		// The reply is expected at index before, right after the loaded messages.
		int before = chat.messages.size();

		push("103", "请按时服药，一周后来复查。");
		assertEquals(1, unread("103"));
		Notification notification = notification("103");
		assertEquals("请按时服药，一周后来复查。", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the notification would open the chat for that same question.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("103", tap.getStringExtra("answer_id"));
		assertEquals(before + 1, chat.messages.size());
		ListView list = (ListView) chat.findViewById(R.id.listview);
		View row = list.getAdapter().getView(before, null, list);
		assertEquals("请按时服药，一周后来复查。", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

		main.restart().resume();
		View badge = main.get().findViewById(R.id.newsIcon);
		TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
	}

	@Test
	public void replyToAnotherQuestionLeavesTheOpenChatAlone() throws Exception {
		// The open chat belongs to 104 while both replies go to 103, so they only raise 103's
		// count to 2 and notify for 103.
		ChatActivity chat = chat("104").get();
		int before = chat.messages.size();
		push("103", "化验结果正常。");
		push("103", "不用担心。");
		assertEquals(before, chat.messages.size());
		assertEquals(2, unread("103"));
		assertEquals(0, unread("104"));
		assertNotNull(notification("103"));
		assertNull(notification("104"));
	}

	@Test
	public void replyReachingTheChatBeforeItHasLoadedIsLeftToItsLoad() throws Exception {
		// Holds every AsyncTask's work until runAll, so the chat stays unloaded while the reply
		// arrives; messages is still empty and the reply is only recorded and notified.
		PausedExecutorService slowNetwork = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(slowNetwork);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(context, ChatActivity.class).putExtra("answer_id", "108"))
				.setup().get();
		push("108", "血糖偏高，需要复查。");
		assertEquals(0, chat.messages.size());
		assertEquals(1, unread("108"));
		assertNotNull(notification("108"));

		slowNetwork.runAll();
		TestSupport.waitFor(chat::isDataLoaded);
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// After the held load runs, the first row is the stored question for 108, and every
		// further row still renders.
		assertEquals("阳痿需要做哪些检查？", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content)).getText().toString());
		for (int i = 1; i < chat.messages.size(); i++) {
			assertNotNull(list.getAdapter().getView(i, null, list));
		}
	}

	@Test
	public void withNoChatOpenTheReplyOnlyWaits() throws Exception {
		push("105", "建议多喝水。");
		assertEquals(1, unread("105"));
		assertNotNull(notification("105"));

		// Opening the chat clears 105's row; the chat is then finished and destroyed, so the
		// second reply finds no open chat and starts a fresh count of 1.
		ActivityController<ChatActivity> closed = chat("105");
		int before = closed.get().messages.size();
		closed.get().finish();
		closed.pause().stop().destroy();
		push("105", "注意休息。");
		assertEquals(before, closed.get().messages.size());
		assertEquals(1, unread("105"));
		assertNotNull(notification("105"));
	}

	@Test
	public void openingTheChatFromTheNotificationClearsItsRow() throws Exception {
		push("106", "可以复诊了。");
		push("107", "请补充病史。");
		// Opens the chat with the notification's own intent; only 106's row and notification go,
		// while 107's stay.
		chat(shadowOf(notification("106").contentIntent).getSavedIntent());
		assertEquals(0, unread("106"));
		assertNull(notification("106"));
		assertEquals(1, unread("107"));
		assertNotNull(notification("107"));
	}
}
