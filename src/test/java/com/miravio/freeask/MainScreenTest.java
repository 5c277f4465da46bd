/*
 * Checks MainActivity's shell: tab switching, personal-centre entries, the double-back exit, the
 * unread badge and the logged software-log reply. Before each test, the static back flag is reset
 * and login values are stored. Helpers cover the rest: unread seeds the local database,
 * softLogReply pulls the reply out of the log, and tab clicks and drains the looper. comeBack
 * pauses and resumes the controller so the activity runs its resume path again, which the badge
 * test depends on.
 */
package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.miravio.freeask.util.AskDbHelper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void freshProcess() throws Exception {
		// Without this reset, a flag left true by an earlier test would make the first back press
		// exit at once.
		MainActivity.backPressed = false; // a static: a new process starts with it false
		TestSupport.login(RuntimeEnvironment.getApplication());
	}

	/** A doctor's reply to question 101 waits unread, as the push receiver leaves it. */
	private static void unread() {
		Context context = RuntimeEnvironment.getApplication();
		// The same database name and version constants are used so that the activity reads the row
		// inserted here.
		AskDbHelper helper = new AskDbHelper(context, Constants.DB_NAME, null, Constants.DB_VERSION);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("questionid", 101);
		values.put("messagecount", 1);
		db.insert("unreadquestion", null, values);
		helper.close();
	}

	/**
	 * Scans log lines tagged MainActivity for the prefix and returns the text after it, the JSON
	 * reply; it returns null until that line is logged.
	 */
	private static String softLogReply() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
			if (item.msg.startsWith("软件日志：")) {
				return item.msg.substring("软件日志：".length());
			}
		}
		return null;
	}

	private static boolean shown(MainActivity main, int id) {
		View view = main.findViewById(id);
		// isShown also needs every ancestor to be visible, so the root of a hidden tab counts as
		// not shown.
		return view != null && view.isShown();
	}

	private static void tab(MainActivity main, int id) {
		main.findViewById(id).performClick();
		// Draining the main looper lets the tab's queued UI work finish before titles and
		// visibility are checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Another screen covered the main screen and went away again. */
	private static void comeBack(ActivityController<MainActivity> controller) {
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainScreenTabsEntriesExitAndSoftLog() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor(() -> softLogReply() != null);
		// The logged reply must carry success code 1001.
		assertEquals(1001, new JSONObject(softLogReply()).getInt("success"));
		assertEquals("为民问医生", main.getTitle().toString());

		int[] tabs = {R.id.tabHealth, R.id.tabPersonal, R.id.tabAsk};
		String[] titles = {"健康播报", "个人中心", "为民问医生"};
		int[] roots = {R.id.healthTabs, R.id.myQuestions, R.id.mainGrid};
		// For each tab only its own root may be shown; the message names the title and the root
		// index j that failed.
		for (int i = 0; i < tabs.length; i++) {
			tab(main, tabs[i]);
			assertEquals(titles[i], main.getTitle().toString());
			for (int j = 0; j < roots.length; j++) {
				assertEquals(titles[i] + " / " + j, i == j, shown(main, roots[j]));
			}
		}
		// Switches back to the personal tab so its entry views are on screen for the loop below.
		tab(main, R.id.tabPersonal);
		// the local-password and area entries are followed in LocalPasswordTest and ChooseAreaTest
		int[] entries = {R.id.myQuestions, R.id.myComments, R.id.myCollects, R.id.myEvents};
		Class<?>[] screens = {MyQuestionsActivity.class, MyCommentActivity.class, MyCollectActivity.class, MyEventActivity.class};
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		// The first back press only shows the hint; the second one finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void badgeShowsForUnreadRowsOffThePersonalTab() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// With no unread rows there is no badge.
		assertFalse(shown(main, R.id.newsIcon));

		unread();
		comeBack(controller);
		// The badge appears only after a resume picks up the inserted row, and it stays while
		// another tab is open.
		assertTrue(shown(main, R.id.newsIcon));
		tab(main, R.id.tabHealth);
		assertTrue(shown(main, R.id.newsIcon));
		tab(main, R.id.tabPersonal);
		// Opening the personal tab hides the badge, and a later resume keeps it hidden even though
		// the row is still there.
		assertFalse(shown(main, R.id.newsIcon));
		comeBack(controller);
		assertFalse(shown(main, R.id.newsIcon));
		tab(main, R.id.tabAsk);
		comeBack(controller);
		// After leaving for the ask tab, a resume shows the badge again.
		assertTrue(shown(main, R.id.newsIcon));
	}

	@Test
	public void backAgainAfterTwoSecondsOnlyHintsAgain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// onKeyDown returns true, so the first back press is consumed.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// After two seconds of looper time the flag is false again, so the next press counts as a
		// first press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(MainActivity.backPressed);
		// Clearing the toasts means the hint asserted next comes from the new press.
		ShadowToast.reset();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
