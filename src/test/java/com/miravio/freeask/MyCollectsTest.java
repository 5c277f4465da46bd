/*
 * Tests MyCollectActivity against the server. Collections are seeded and counted through direct
 * API calls, then the screen's paging, refresh, item opening and deletions are compared with what
 * the server still holds. collect and serverRows send the signed-in user id and token, so login
 * must come first. row reads a data row's title through the list adapter. A wrong token is used to
 * force a failed delete, and the real token is put back before the server is counted.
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

/** My collections (MyCollectActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyCollectsTest {
	/**
	 * Application context shared by the helpers for reading stored login values.
	 */
	final Context c = RuntimeEnvironment.getApplication();

	/** Collects an article as NewsContentActivity.requestCollect does. */
	void collect(int article) throws Exception {
		// 1001 is the success code the server returns.
		assertEquals(1001, TestSupport.api("public_child/Collect", "Listans[lis_fromk]", "2", "user_id", Utils.getUserId(c),
				"password", Utils.getToken(c), "article_id", "" + article).getInt("success"));
	}

	/**
	 * Counts the entries in the mes array returned for this user, independent of what the screen
	 * shows.
	 */
	int serverRows() throws Exception {
		return TestSupport.api("public_child/Getcollect", "user_id", Utils.getUserId(c), "password", Utils.getToken(c))
				.optJSONArray("mes").length();
	}

	/**
	 * Adapter position i + 2 is data row i; the first two positions are not data rows.
	 */
	static String row(MyCollectActivity a, int i) {
		return ((TextView) a.listView.getAdapter().getView(i + 2, null, a.listView).findViewById(R.id.mycollect_item_title)).getText().toString();
	}

	@Test
	public void listsOwnCollectionsLoadsMoreRefreshesAndOpensTheArticle() throws Exception {
		TestSupport.login(c);
		// Article 12 is collected first, so it is strictly older than the ten that follow; with
		// ten per page it lands alone on page two as row 10, while the newest, article 10, is row
		// 0.
		collect(12);
		Thread.sleep(1100); // the server pages by whole seconds
		for (int i = 1; i <= 10; i++) {
			collect(i);
		}
		MyCollectActivity a = TestSupport.openTouched(MyCollectActivity.class);
		TestSupport.waitFor(() -> a.items.size() == 10);
		assertEquals("缓解颈椎疲劳", row(a, 0));
		a.listView.getFootView().performClick();
		TestSupport.waitFor(() -> a.items.size() == 11);
		assertEquals("心理健康同样重要", row(a, 10));
		TestSupport.pullDown(a.listView);
		TestSupport.waitFor(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()));
		// A refresh goes back to the first page of ten.
		assertEquals(10, a.items.size());
		// Position 2 is the first data row, article 10.
		a.listView.performItemClick(null, 2, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10", next.getStringExtra("id"));
		assertEquals("缓解颈椎疲劳", next.getStringExtra("title"));
		assertEquals("1", next.getStringExtra("type"));
	}

	@Test
	public void longPressDeletesThatCollectionAndTheTitleBarDeletesAll() throws Exception {
		TestSupport.login(c);
		// Outgoing request URIs are recorded so the final assertion can check that the list and
		// delete endpoints went over HTTPS.
		List<URI> requests = TestSupport.recordRequests();
		collect(3);
		collect(13);
		MyCollectActivity a = TestSupport.openTouched(MyCollectActivity.class);
		TestSupport.waitFor(() -> a.items.size() == 2);
		// longPressFirst returns the dialog message; confirming deletes the first row, the newer
		// article 13, and leaves article 3.
		assertEquals("确定删除选中的收藏？", TestSupport.longPressFirst(a, a.listView, AlertDialog.BUTTON_POSITIVE));
		TestSupport.waitFor(() -> a.items.size() == 1);
		assertEquals("科学运动指南", row(a, 0));
		assertEquals(1, serverRows());
		((ViewGroup) a.getActionBar().getCustomView()).getChildAt(2).performClick();
		assertEquals("确定删除所有的收藏？", TestSupport.answerDialog(AlertDialog.BUTTON_POSITIVE));
		TestSupport.waitFor(() -> a.items.isEmpty());
		assertEquals(0, serverRows());
		TestSupport.assertSentOverHttps(requests, "public_child/Getcollect", "public_child/Delcollect");
	}

	@Test
	public void emptyListThenCancelAndFailedDeleteKeepTheCollection() throws Exception {
		TestSupport.login(c);
		MyCollectActivity a = TestSupport.openTouched(MyCollectActivity.class);
		// An empty result shows the no-content toast and leaves no items.
		TestSupport.waitFor(() -> "没有相关的内容!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, a.items.size());
		collect(4);
		TestSupport.pullDown(a.listView);
		TestSupport.waitFor(() -> a.items.size() == 1);
		// Answering negative must leave the collection in place.
		TestSupport.longPressFirst(a, a.listView, AlertDialog.BUTTON_NEGATIVE);
		String token = Utils.getToken(c);
		// A wrong token makes the server refuse the delete; the real token is restored before
		// serverRows, which has to authenticate.
		Utils.setToken(c, "wrong");
		TestSupport.longPressFirst(a, a.listView, AlertDialog.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> "删除失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		Utils.setToken(c, token);
		assertEquals(1, a.items.size());
		assertEquals(1, serverRows());
	}
}
