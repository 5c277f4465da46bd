/*
 * Drives the health tab's news list on a signed-in main screen and checks its first page, its
 * banner pager, load-more and pull-to-refresh, and the screens its clicks open. The test steps
 * through one fixed order: page one, then the next page, then a refresh, then clicks. Each later
 * step relies on the list state the previous step left behind. The rows and title helpers count
 * and read data rows only, skipping the list's header and footer positions.
 */
package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.miravio.freeask.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthNewsTest {

	@Test
	public void newsTabShowsBannersLoadsMoreRefreshesAndOpensAnArticle() throws Exception {
		// Login values are stored before the activity is built, so the main screen starts out
		// signed in.
		TestSupport.login(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tabHealth).performClick();
		// The news sub-tab view may not exist right after the tab click, so the test polls for it
		// before clicking.
		TestSupport.waitFor(() -> main.findViewById(R.id.healthTabNews) != null);
		main.findViewById(R.id.healthTabNews).performClick();
		XListView list = (XListView) main.findViewById(R.id.lv);
		TestSupport.waitFor(() -> rows(list) == 10);
		assertEquals("春季养生从睡眠开始", title(list, 0));
		ViewPager banners = (ViewPager) main.findViewById(R.id.viewpager);
		TestSupport.waitFor(() -> banners.getAdapter().getCount() == 3);

		list.getFootView().performClick(); // load more: the page after the last item's time
		// Twelve rows means the next page added two rows after the first ten: row 9 is still the
		// last row of page one and row 11 is the newest last row.
		TestSupport.waitFor(() -> rows(list) == 12);
		assertEquals("缓解颈椎疲劳", title(list, 9));
		assertEquals("心理健康同样重要", title(list, 11));

		TestSupport.pullDown(list);
		// A refresh brings the list back to the first page of ten, dropping the two rows that
		// load-more added.
		TestSupport.waitFor(() -> rows(list) == 10);
		assertEquals("刷新成功!", ShadowToast.getTextOfLatestToast());

		ShadowActivity shadow = shadowOf(main);
		// The click goes to the image view inside the first banner page, and it must open the
		// article with id 1.
		banners.getChildAt(0).findViewById(R.id.image).performClick();
		Intent banner = shadow.getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals("1", banner.getStringExtra("id"));

		// The position passed counts the list's leading header position or positions ahead of the
		// data row.
		list.performItemClick(null, 2 + 1, 0);
		Intent row = shadow.getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), row.getComponent().getClassName());
		assertEquals("2", row.getStringExtra("id"));
		assertEquals("多喝水的好处", row.getStringExtra("title"));
		assertEquals("1", row.getStringExtra("type"));
	}

	/**
	 * The adapter count includes header and footer views, so subtracting both leaves only data
	 * rows; for example 10 data rows plus one header and one footer give 12 - 1 - 1 = 10.
	 */
	private static int rows(XListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Calling getView with a null convert view inflates a fresh row, so a title can be read even
	 * when that row is off screen.
	 */
	private static String title(XListView list, int row) {
		int position = list.getHeaderViewsCount() + row;
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.newsitem_title)).getText().toString();
	}
}
