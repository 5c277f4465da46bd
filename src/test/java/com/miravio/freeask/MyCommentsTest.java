/*
 * Tests MyCommentActivity against the server in the same pattern as the collections screen.
 * Comments on article 2 are posted through the API. The tests then check the newest-first first
 * page of ten, load-more, refresh, opening the article, single and bulk deletion, and a delete
 * refused because of a wrong token. serverRows counts the user's comments on the server, so the
 * screen and the server can be compared after each deletion.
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

/** My comments (MyCommentActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {
	/**
	 * Application context used to read the stored user id and token.
	 */
	final Context c = RuntimeEnvironment.getApplication();

	/** Comments on article 2 as SubmitCommentTask does. */
	void comment(String word) throws Exception {
		// Every comment goes to article 2 with its title, which is why opening any row leads to
		// article 2.
		assertEquals(1001, TestSupport.api("public_child/Review", "Listans[lis_fromk]", "2", "Review[rev_vis_id]", Utils.getUserId(c),
				"password", Utils.getToken(c), "Review[rev_art_id]", "2", "Review[rev_art_title]", "多喝水的好处", "Review[rev_word]", word).getInt("success"));
	}

	/**
	 * Counts the mes entries the server returns for this user's comments.
	 */
	int serverRows() throws Exception {
		return TestSupport.api("public_child/Getusercomment", "user_id", Utils.getUserId(c), "password", Utils.getToken(c))
				.optJSONArray("mes").length();
	}

	/**
	 * Adapter position i + 2 is data row i, since the first two positions are not data rows.
	 */
	static String row(MyCommentActivity a, int i) {
		return ((TextView) a.listView.getAdapter().getView(i + 2, null, a.listView).findViewById(R.id.comment_item_content)).getText().toString();
	}

	@Test
	public void listsOwnCommentsLoadsMoreRefreshesAndOpensTheArticle() throws Exception {
		TestSupport.login(c);
		// The first comment is posted before the pause, so it is strictly older than the ten after
		// it and ends up alone on page two.
		comment("最早的一条");
		Thread.sleep(1100); // the server pages by whole seconds
		for (int i = 1; i <= 10; i++) {
			comment("评论" + i);
		}
		MyCommentActivity a = TestSupport.openTouched(MyCommentActivity.class);
		TestSupport.waitFor(() -> a.items.size() == 10);
		// Newest first: the last comment posted is row 0.
		assertEquals("评论10", row(a, 0));
		a.listView.getFootView().performClick();
		TestSupport.waitFor(() -> a.items.size() == 11);
		// Load-more appends the oldest comment as row 10.
		assertEquals("最早的一条", row(a, 10));
		TestSupport.pullDown(a.listView);
		TestSupport.waitFor(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()));
		// A refresh returns to the first page of ten.
		assertEquals(10, a.items.size());
		// Position 2 is the first data row.
		a.listView.performItemClick(null, 2, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
		assertEquals("多喝水的好处", next.getStringExtra("title"));
		assertEquals("1", next.getStringExtra("type"));
	}

	@Test
	public void longPressDeletesThatCommentAndTheTitleBarDeletesAll() throws Exception {
		TestSupport.login(c);
		// Records request URIs so the final check covers the list and delete calls.
		List<URI> requests = TestSupport.recordRequests();
		comment("留下的");
		comment("要删的");
		MyCommentActivity a = TestSupport.openTouched(MyCommentActivity.class);
		TestSupport.waitFor(() -> a.items.size() == 2);
		// Confirming deletes the first row, the newer comment, and keeps the older one.
		assertEquals("确定删除选中的评论？", TestSupport.longPressFirst(a, a.listView, AlertDialog.BUTTON_POSITIVE));
		TestSupport.waitFor(() -> a.items.size() == 1);
		assertEquals("留下的", row(a, 0));
		assertEquals(1, serverRows());
		((ViewGroup) a.getActionBar().getCustomView()).getChildAt(2).performClick();
		assertEquals("确定删除所有的评论？", TestSupport.answerDialog(AlertDialog.BUTTON_POSITIVE));
		TestSupport.waitFor(() -> a.items.isEmpty());
		assertEquals(0, serverRows());
		TestSupport.assertSentOverHttps(requests, "public_child/Getusercomment", "public_child/Delcomment");
	}

	@Test
	public void emptyListThenCancelAndFailedDeleteKeepTheComment() throws Exception {
		TestSupport.login(c);
		MyCommentActivity a = TestSupport.openTouched(MyCommentActivity.class);
		// With no comments, the screen shows the no-content toast and holds no items.
		TestSupport.waitFor(() -> "没有相关的内容!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, a.items.size());
		comment("留着");
		TestSupport.pullDown(a.listView);
		assertEquals("加载更多", ((TextView) a.listView.getFootView()).getText().toString()); // a pull loads no more too
		TestSupport.waitFor(() -> a.items.size() == 1);
		// A cancelled dialog deletes nothing.
		TestSupport.longPressFirst(a, a.listView, AlertDialog.BUTTON_NEGATIVE);
		String token = Utils.getToken(c);
		// The server rejects a delete sent with a wrong token; the real token is restored before
		// serverRows so that call succeeds.
		Utils.setToken(c, "wrong");
		TestSupport.longPressFirst(a, a.listView, AlertDialog.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> "删除失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		Utils.setToken(c, token);
		assertEquals(1, a.items.size());
		assertEquals(1, serverRows());
	}
}
