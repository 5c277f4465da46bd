/*
 * Tests MyEventActivity against the server in the same pattern as the collection and comment
 * screens. Event sign-ups are made through the API with a fixed name and phone. The tests then
 * check paging, refresh, opening an event, single and bulk deletion, and a delete refused because
 * of a wrong token, comparing the screen with serverRows each time. An opened event carries type 3
 * and a phone number extra, which the article-based screens do not pass.
 */
package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravio.freeask.util.Utils;

import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My events (MyEventActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyEventsTest {
	/**
	 * Application context used for the stored user id and token.
	 */
	final Context c = RuntimeEnvironment.getApplication();

	/** Signs up for an event as SignupSubmitTask does. */
	void signUp(int event) throws Exception {
		// Each sign-up sends the user id and token as sport fields along with the event id.
		assertEquals(1001, TestSupport.api("public_child/Sendsport", "Listans[lis_fromk]", "2", "sport[user_id]", Utils.getUserId(c),
				"sport[password]", Utils.getToken(c), "sport[article_id]", "" + event, "sport[name]", "张三", "sport[phone]", "13800138000")
				.getInt("success"));
	}

	/**
	 * Counts the mes entries the server lists for this user's sign-ups.
	 */
	int serverRows() throws Exception {
		return TestSupport.api("public_child/Getsport", "user_id", Utils.getUserId(c), "password", Utils.getToken(c)).optJSONArray("mes").length();
	}

	/**
	 * Adapter position i + 2 is data row i; the first two positions are not data rows.
	 */
	static String row(MyEventActivity a, int i) {
		return ((TextView) a.listView.getAdapter().getView(i + 2, null, a.listView).findViewById(R.id.mycollect_item_title)).getText().toString();
	}

	@Test
	public void listsOwnEventsLoadsMoreRefreshesAndOpensTheEvent() throws Exception {
		TestSupport.login(c);
		// Event 23 is signed up first, so it is strictly older than events 13 to 22 and lands
		// alone on page two as row 10; the newest, event 22, is row 0.
		signUp(23);
		Thread.sleep(1100); // the server pages by whole seconds
		for (int i = 13; i <= 22; i++) {
			signUp(i);
		}
		MyEventActivity a = TestSupport.openTouched(MyEventActivity.class);
		TestSupport.waitFor(() -> a.items.size() == 10);
		assertEquals("急救知识培训", row(a, 0));
		a.listView.getFootView().performClick();
		TestSupport.waitFor(() -> a.items.size() == 11);
		assertEquals("健步走活动", row(a, 10));
		TestSupport.pullDown(a.listView);
		TestSupport.waitFor(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()));
		// A refresh goes back to the first page of ten.
		assertEquals(10, a.items.size());
		// Position 2 opens the first data row, event 22.
		a.listView.performItemClick(null, 2, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("22", next.getStringExtra("id"));
		assertEquals("急救知识培训", next.getStringExtra("title"));
		// Events open with type 3 and pass the event's phone number as well.
		assertEquals("3", next.getStringExtra("type"));
		assertEquals("020-33334444", next.getStringExtra("phonenumber"));
	}

	@Test
	public void longPressDeletesThatEventOnlyAndTheTitleBarDeletesAll() throws Exception {
		TestSupport.login(c);
		// Records request URIs so the list and delete endpoints can be checked for HTTPS at the
		// end.
		List<URI> requests = TestSupport.recordRequests();
		signUp(14);
		signUp(15);
		MyEventActivity a = TestSupport.openTouched(MyEventActivity.class);
		TestSupport.waitFor(() -> a.items.size() == 2);
		// Confirming deletes only the first row, the newer event 15, and leaves event 14.
		assertEquals("确定删除选中的活动？", TestSupport.longPressFirst(a, a.listView, AlertDialog.BUTTON_POSITIVE));
		TestSupport.waitFor(() -> a.items.size() == 1);
		assertEquals("健康讲座：科学育儿", row(a, 0));
		assertEquals(1, serverRows());
		((ViewGroup) a.getActionBar().getCustomView()).getChildAt(2).performClick();
		assertEquals("确定删除所有的活动？", TestSupport.answerDialog(AlertDialog.BUTTON_POSITIVE));
		TestSupport.waitFor(() -> a.items.isEmpty());
		assertEquals(0, serverRows());
		TestSupport.assertSentOverHttps(requests, "public_child/Getsport", "public_child/Delsport");
	}

	@Test
	public void emptyListThenCancelAndFailedDeleteKeepTheEvent() throws Exception {
		TestSupport.login(c);
		MyEventActivity a = TestSupport.openTouched(MyEventActivity.class);
		// No sign-ups give the no-content toast and an empty list.
		TestSupport.waitFor(() -> "没有相关的内容!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, a.items.size());
		signUp(16);
		TestSupport.pullDown(a.listView);
		TestSupport.waitFor(() -> a.items.size() == 1);
		// Answering negative keeps the event.
		TestSupport.longPressFirst(a, a.listView, AlertDialog.BUTTON_NEGATIVE);
		String token = Utils.getToken(c);
		// With a wrong token the server refuses the delete; the token is restored before
		// serverRows authenticates again.
		Utils.setToken(c, "wrong");
		TestSupport.longPressFirst(a, a.listView, AlertDialog.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> "删除失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		Utils.setToken(c, token);
		assertEquals(1, a.items.size());
		assertEquals(1, serverRows());
	}
}
