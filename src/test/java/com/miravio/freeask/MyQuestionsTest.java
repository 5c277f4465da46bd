/*
 * Drives the my-questions screen against the server. Each test logs in a new visitor, posts
 * questions through ask, and seeds or reads the local unreadquestion table directly. It then opens
 * MyQuestionsActivity in touch mode and waits on its items list. The first question sits at
 * adapter position 2, which row and the long-press helper both rely on. The tests cover listing
 * with the unread mark, load-more, refresh, opening the chat, deleting one question, clearing all
 * marks, an empty list, a cancelled delete and a refused delete.
 */
package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravio.freeask.util.AskDbHelper;
import com.miravio.freeask.util.Utils;

import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My questions (MyQuestionsActivity). The server allows one question per visitor in 15 minutes. */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionsTest {
	/**
	 * The Robolectric application context; its preferences hold the id, token and channel that
	 * login writes and that ask and serverRows read back.
	 */
	final Context c = RuntimeEnvironment.getApplication();

	/** Asks a question under 男科 as QuickChatSubmitThread does; returns its answer id. */
	String ask(String text) throws Exception {
		// Posts the question for the logged-in visitor with province 2 and city 52, the same area
		// login stores, and disease ids 1 and 2; the reply's id is the answer id the chat is later
		// opened with.
		return TestSupport.api("public/Sendanswer", "Listans[lis_fromk]", "2", "Listans[lis_vis_id]", Utils.getUserId(c), "Listans[lis_pas_name]", Utils.getLoginChannel(c),
				"Listans[lis_are_pid]", "2", "Listans[lis_are_sid]", "52", "Listans[lis_dis_kid]", "1", "Listans[lis_dis_did]", "2",
				"Listans[mes_source]", "0", "Listans[mes_type]", "0", "Listans[mes_message]", text).getString("id");
	}

	/** A doctor's reply not yet read, as the push receiver records it in the app's local database. */
	void markUnread(String answerId) {
		// Opens the app's database file by name; the inserted row gives the question one unread
		// message.
		AskDbHelper helper = new AskDbHelper(c, "china_city.db", null, 3);
		helper.getWritableDatabase().execSQL("insert into unreadquestion (questionid, messagecount) values (?, 1)", new Object[] {answerId});
		helper.close();
	}

	String unread() {
		AskDbHelper helper = new AskDbHelper(c, "china_city.db", null, 3);
		// Joins every marked question id with commas; ifnull turns the null that group_concat
		// gives for an empty table into an empty string, so a lone mark for 999999 reads back as
		// exactly "999999".
		String ids = DatabaseUtils.stringForQuery(helper.getReadableDatabase(), "select ifnull(group_concat(questionid), '') from unreadquestion", null);
		helper.close();
		return ids;
	}

	int serverRows() throws Exception {
		// Counts the visitor's questions as the server lists them; the token is sent as the
		// password, so it must be the right one at the time of the call.
		return TestSupport.api("public/User_answer", "user_id", Utils.getUserId(c), "password", Utils.getToken(c)).getJSONArray("message").length();
	}

	static View row(MyQuestionsActivity a, int id) {
		// Builds a fresh view for adapter position 2, the first question below the two headers, so
		// its visibility reflects the adapter's current data rather than a recycled row.
		return a.listView.getAdapter().getView(2, null, a.listView).findViewById(id);
	}

	@Test
	public void listsOwnQuestionWithItsUnreadMarkLoadsMoreRefreshesAndOpensTheChat() throws Exception {
		TestSupport.login(c);
		String id = ask("我的问题：最近总是失眠");
		markUnread(id);
		MyQuestionsActivity a = TestSupport.openTouched(MyQuestionsActivity.class);
		TestSupport.waitFor(() -> a.items.size() == 1);
		assertEquals("我的问题：最近总是失眠", ((TextView) row(a, R.id.myquestion_item_question)).getText().toString());
		assertEquals(View.VISIBLE, row(a, R.id.myquestion_item_unread).getVisibility());
		TextView more = (TextView) a.listView.getFootView();
		more.performClick();
		// The footer label returns to 加载更多 once the load-more request has finished.
		TestSupport.waitFor(() -> "加载更多".equals(more.getText().toString()));
		assertEquals(1, a.items.size()); // nothing older than the last row's time
		TestSupport.pullDown(a.listView);
		TestSupport.waitFor(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, a.items.size());
		// Clicking position 2 opens that question's chat with its answer id, doctor 1 and an open
		// state; the row rebuilt afterwards has lost its unread mark.
		a.listView.performItemClick(null, 2, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("answer_id"));
		assertEquals("1", next.getStringExtra("doctor_id"));
		assertFalse(next.getBooleanExtra("isClosed", true));
		assertEquals(View.GONE, row(a, R.id.myquestion_item_unread).getVisibility());
	}

	@Test
	public void longPressDeletesThatQuestionAndItsUnreadMarkAndTheTitleBarClearsAllMarks() throws Exception {
		TestSupport.login(c);
		List<URI> requests = TestSupport.recordRequests();
		String id = ask("要删除的问题");
		markUnread(id);
		// A mark for a question this visitor does not have, so the single delete below must leave
		// it and only the clear-all removes it.
		markUnread("999999");
		MyQuestionsActivity a = TestSupport.openTouched(MyQuestionsActivity.class);
		TestSupport.waitFor(() -> a.items.size() == 1);
		assertEquals("确定删除选中的提问？", TestSupport.longPressFirst(a, a.listView, AlertDialog.BUTTON_POSITIVE));
		TestSupport.waitFor(() -> a.items.isEmpty());
		assertEquals(0, serverRows());
		assertEquals("999999", unread());
		((ViewGroup) a.getActionBar().getCustomView()).getChildAt(2).performClick();
		// The title bar's third child opens the clear-all confirmation; answering yes empties the
		// table, so the wait polls until unread returns an empty string.
		assertEquals("确定删除所有的提问？", TestSupport.answerDialog(AlertDialog.BUTTON_POSITIVE));
		TestSupport.waitFor(() -> unread().isEmpty());
		TestSupport.assertSentOverHttps(requests, "public/User_answer", "public_child/Delanswer");
	}

	@Test
	public void emptyListThenCancelAndFailedDeleteKeepTheQuestion() throws Exception {
		TestSupport.login(c);
		MyQuestionsActivity a = TestSupport.openTouched(MyQuestionsActivity.class);
		TestSupport.waitFor(() -> "没有相关的内容!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, a.items.size());
		// Asked after the screen has loaded, so it appears only once the pull-down refresh fetches
		// again.
		ask("留着的问题");
		TestSupport.pullDown(a.listView);
		TestSupport.waitFor(() -> a.items.size() == 1);
		TestSupport.longPressFirst(a, a.listView, AlertDialog.BUTTON_NEGATIVE);
		String token = Utils.getToken(c);
		// A wrong token makes the server refuse the delete; the token is put back before
		// serverRows, which authenticates with it.
		Utils.setToken(c, "wrong");
		TestSupport.longPressFirst(a, a.listView, AlertDialog.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> "删除失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		Utils.setToken(c, token);
		assertEquals(1, a.items.size());
		assertEquals(1, serverRows());
	}
}
