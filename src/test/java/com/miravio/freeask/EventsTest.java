/*
 * Tests the events list under the health tab of the main screen. The list pages by the last
 * event's time through its footer and reloads from the start on a pull. Clicking a row opens
 * NewsContentActivity with the event's fields as extras. `rows` and `title` count and read data
 * rows only, skipping the list's header and footer views.
 */
package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.miravio.freeask.widget.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	@Test
	public void eventsTabLoadsMoreRefreshesAndOpensAnEvent() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tabHealth).performClick();
		// The health tab's views are added asynchronously, so each view is polled for before it is
		// used.
		TestSupport.waitFor(() -> main.findViewById(R.id.healthTabEvents) != null);
		main.findViewById(R.id.healthTabEvents).performClick();
		TestSupport.waitFor(() -> main.findViewById(R.id.health_news_listView) != null);
		DragListView list = (DragListView) main.findViewById(R.id.health_news_listView);
		TestSupport.waitFor(() -> rows(list) == 10);
		assertEquals("免费义诊活动", title(list, 0));
		// No toast at all is shown during the first load.
		assertNull(ShadowToast.getTextOfLatestToast());

		list.getFootView().performClick(); // load more: the page after the last event's time
		TestSupport.waitFor(() -> rows(list) == 11);
		assertEquals("健步走活动", title(list, 10));
		// A load past the last page returns nothing: the footer returns to its idle label, the
		// eleven rows stay and no error toast appears.
		list.getFootView().performClick(); // past the last page: an empty page keeps the list, no error
		TestSupport.waitFor(() -> "加载更多".equals(((TextView) list.getFootView()).getText().toString()));
		assertEquals(11, rows(list));
		assertNull(ShadowToast.getTextOfLatestToast());

		TestSupport.pullDown(list);
		// The pull replaces the eleven rows with a fresh first page of ten.
		TestSupport.waitFor(() -> rows(list) == 10);
		assertEquals("刷新成功!", ShadowToast.getTextOfLatestToast());

		// Position getHeaderViewsCount is the first data row, the newest event.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent event = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("13", event.getStringExtra("id"));
		assertEquals("免费义诊活动", event.getStringExtra("title"));
		assertEquals("3", event.getStringExtra("type"));
		assertEquals("010-66668888", event.getStringExtra("phonenumber"));
		// The end time must equal the start time plus 604800 + 2592000; for example, a start of
		// 1000 expects an end of 3197800.
		assertEquals(Long.parseLong(event.getStringExtra("starttime")) + 604800 + 2592000, Long.parseLong(event.getStringExtra("endtime")));
	}

	private static int rows(DragListView list) {
		// Subtracting the header and footer views from the adapter count leaves the number of
		// events.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String title(DragListView list, int row) {
		// The data row index is shifted past the header views to get the adapter position.
		int position = list.getHeaderViewsCount() + row;
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.newsitem_title)).getText().toString();
	}
}
