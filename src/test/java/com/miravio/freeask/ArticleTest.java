/*
 * Robolectric tests that open NewsContentActivity through open() and check both the screen and
 * answers read back with TestSupport.api. One follows an article through its posted page request,
 * two comment pages, collect, share, a new comment and a repeated praise. One checks that the call
 * and sign-up area appears only for an event and acts only inside its time window. One checks the
 * empty-comment dialog and the failure toasts once the stored token is wrong.
 */
package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.miravio.freeask.util.Utils;
import com.umeng.socialize.media.BaseShareContent;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The shadow in Config replaces WebView's behaviour for every test here, so page.body can be read
 * after opening.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArticleTest.PostingWebView.class)
public class ArticleTest {

	/** The framework WebView under Robolectric drops postUrl; this keeps what the page was asked with. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		byte[] body;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			this.body = postData;
		}
	}

	@Test
	public void articleShowsPageAndCommentsAndTakesPraiseCollectShareAndAComment() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app);
		List<URI> requests = TestSupport.recordRequests();
		NewsContentActivity article = open("1", "春季养生从睡眠开始", "1");
		PostingWebView page = Shadow.extract(article.findViewById(R.id.contentView));
		// The page is requested by POST with form body id=1, taken from the id extra.
		assertEquals("id=1", new String(page.body, "UTF-8"));

		ListView comments = (ListView) article.findViewById(R.id.commentlistview);
		TestSupport.waitFor(() -> comments.getAdapter().getCount() == 10); // a page; the article has more
		List<String> firstPage = words(comments);
		article.findViewById(R.id.tvloadmore).performClick();
		TestSupport.waitFor(() -> comments.getAdapter().getCount() > 10);
		// Rows from index 10 to the end are only those the second page appended.
		List<String> more = words(comments).subList(10, comments.getAdapter().getCount());
		assertTrue(Collections.disjoint(firstPage, more)); // the page after the last one's time

		article.findViewById(R.id.collectButton).performClick();
		TestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one collected entry is expected, so the logged-in account must have no earlier
		// collects.
		JSONArray collects = TestSupport.api("public_child/Getcollect", "user_id", Utils.getUserId(app), "password", Utils.getToken(app))
				.getJSONArray("mes");
		assertEquals(1, collects.length());
		assertEquals("1", collects.getJSONObject(0).getString("ids"));

		article.findViewById(R.id.shareButton).performClick();
		// Each of the two share media carries the article title and a target URL built from its
		// id.
		assertEquals(2, Utils.getSocialService(app).getShareMedia().size());
		for (BaseShareContent media : Utils.getSocialService(app).getShareMedia()) {
			assertEquals("春季养生从睡眠开始", media.getTitle());
			assertEquals("http://www.askserver.example//newaskd/upload/index.php?r=admini/public/article&id=1", media.getTargetUrl());
		}
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		TextView input = (TextView) article.findViewById(R.id.messageInput);
		// Focusing the input is what the next line relies on to make the submit button visible.
		input.requestFocus();
		assertEquals(View.VISIBLE, article.findViewById(R.id.submitButton).getVisibility());
		// Adding the user id makes the text distinguishable from comments posted under other
		// accounts.
		String word = "睡得早起得早" + Utils.getUserId(app);
		input.setText(word);
		article.findViewById(R.id.submitButton).performClick();
		TestSupport.waitFor(() -> "评论成功,刷新查看评论".equals(ShadowToast.getTextOfLatestToast()));
		// A successful post clears the input.
		assertEquals("", input.getText().toString());
		ListView shown = comments; // the list reloads with the new comment
		TestSupport.waitFor(() -> words(shown).contains(word));
		int mine = words(shown).indexOf(word);
		// getChildAt uses the adapter index as a child index, which holds only while the list sits
		// at its first row with that row laid out.
		View ding = shown.getChildAt(mine).findViewById(R.id.comment_item_ding);
		ding.performClick();
		// The count rises at once, before the server's answer arrives as a toast.
		assertEquals("顶(1)", text(shown, mine, R.id.comment_item_ding));
		TestSupport.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		ding.performClick();
		TestSupport.waitFor(() -> "您已经顶过这条评论".equals(ShadowToast.getTextOfLatestToast()));
		// The refused second praise leaves the count at 1.
		assertEquals("顶(1)", text(shown, mine, R.id.comment_item_ding));
		// A new activity reloads the comments from the server.
		ListView last = (ListView) open("1", "春季养生从睡眠开始", "1").findViewById(R.id.commentlistview);
		TestSupport.waitFor(() -> words(last).contains(word));
		assertEquals("顶(1)", text(last, words(last).indexOf(word), R.id.comment_item_ding)); // the praise was kept
		TestSupport.assertSentOverHttps(requests, "public_child/Getcomment", "public_child/Collect", "public_child/Getpraise", "public_child/Review");
	}

	@Test
	public void onlyAnEventOffersCallAndSignUpWhileItsWindowIsOpen() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication());
		// Type 1 with no event extras keeps the area hidden.
		assertEquals(View.GONE, open("1", "春季养生从睡眠开始", "1").findViewById(R.id.corporateeventsarea).getVisibility());

		long now = System.currentTimeMillis() / 1000;
		// The window opened a minute ago and closes in an hour, so call and sign-up both act.
		NewsContentActivity event = open("13", "免费义诊活动", "3", "010-66668888", String.valueOf(now - 60), String.valueOf(now + 3600));
		assertEquals(View.VISIBLE, event.findViewById(R.id.corporateeventsarea).getVisibility());
		event.findViewById(R.id.callphone).performClick();
		Intent call = shadowOf(event).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-66668888", call.getData().toString());
		event.findViewById(R.id.entername).performClick();
		Intent signUp = shadowOf(event).getNextStartedActivity();
		assertEquals(EnterNameActivity.class.getName(), signUp.getComponent().getClassName());
		assertEquals("13", signUp.getStringExtra("id"));
		assertEquals("免费义诊活动", signUp.getStringExtra("title"));

		// The window closed a minute ago, so sign-up only shows a toast and starts nothing.
		NewsContentActivity over = open("13", "免费义诊活动", "3", "010-66668888", String.valueOf(now - 7200), String.valueOf(now - 60));
		over.findViewById(R.id.entername).performClick();
		assertEquals("报名时间已经结束", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(over).getNextStartedActivity());
	}

	@Test
	public void emptyCommentIsRefusedAndFailedPostsSayTheyFailed() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app);
		NewsContentActivity article = open("1", "春季养生从睡眠开始", "1");
		article.findViewById(R.id.messageInput).requestFocus();
		article.findViewById(R.id.submitButton).performClick();
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("输入内容不能为空", shadowOf(refused).getMessage().toString());
		// The positive button dismisses the refusal before the next submit.
		refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> !refused.isShowing());

		// A wrong token makes the post fail, and the text stays in the input for another try.
		Utils.setToken(app, "wrong");
		TextView input = (TextView) article.findViewById(R.id.messageInput);
		input.setText("这条发不出去");
		article.findViewById(R.id.submitButton).performClick();
		TestSupport.waitFor(() -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("这条发不出去", input.getText().toString());

		ListView comments = (ListView) article.findViewById(R.id.commentlistview);
		TestSupport.waitFor(() -> comments.getAdapter().getCount() > 0);
		// Clears the earlier identical toast, so the wait below can only match the praise's own
		// failure.
		ShadowToast.reset();
		comments.getChildAt(0).findViewById(R.id.comment_item_ding).performClick();
		TestSupport.waitFor(() -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		article.findViewById(R.id.collectButton).performClick();
		// Collect reports the same wrong token with a different message.
		TestSupport.waitFor(() -> "用户验证失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * event is either empty or holds phone, start seconds and end seconds in that order; one or
	 * two items would throw.
	 */
	static NewsContentActivity open(String id, String title, String type, String... event) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsContentActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		if (event.length > 0) {
			intent.putExtra("phonenumber", event[0]);
			intent.putExtra("starttime", event[1]);
			intent.putExtra("endtime", event[2]);
		}
		// setup() runs the activity through create, start and resume.
		NewsContentActivity activity = Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
		// Returns once the load-more label reads that text.
		TestSupport.waitFor(() -> "点击加载更多".equals(((TextView) activity.findViewById(R.id.tvloadmore)).getText().toString()));
		return activity;
	}

	/** The texts of the shown comments, in list order. */
	private static List<String> words(ListView comments) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < comments.getAdapter().getCount(); i++) {
			out.add(text(comments, i, R.id.comment_item_content));
		}
		return out;
	}

	private static String text(ListView comments, int row, int id) {
		// getView with no recycled view builds a fresh row, so any adapter position can be read
		// whether it is laid out or not.
		return ((TextView) comments.getAdapter().getView(row, null, comments).findViewById(id)).getText().toString();
	}
}
