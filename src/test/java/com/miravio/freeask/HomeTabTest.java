/*
 * Checks the home tab of a signed-in main screen: the category grid, the quick-question box and
 * the banner pager. Each test gets its own MainActivity, built by openHome after login. The
 * clickCategory and banners helpers share that instance. clickCategory turns a grid click into the
 * intent it started. banners waits until all three seeded banners are in place before any page is
 * touched.
 */
package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miravio.freeask.widget.PageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
	/**
	 * Set anew for each test by openHome, so no activity state carries over between tests.
	 */
	MainActivity main;

	@Before
	public void openHome() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Returns the next started intent, or null when the click starts no screen, as happens for the
	 * last category.
	 */
	private Intent clickCategory(int position) {
		GridView grid = (GridView) main.findViewById(R.id.mainGrid);
		grid.performItemClick(grid.getChildAt(position), position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	/** The banner pages once the three seeded banners have loaded into the pager and the indicator. */
	private ViewPager banners() throws Exception {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		PageIndicator indicator = (PageIndicator) main.findViewById(R.id.pageIndicator);
		// Waits for three adapter pages, three indicator children, and more than one instantiated
		// pager child, so that getChildAt(1) in a later step returns a page.
		TestSupport.waitFor(() -> pager.getAdapter().getCount() == 3 && indicator.getChildCount() == 3 && pager.getChildCount() > 1);
		return pager;
	}

	@Test
	public void homeTabOpensDepartmentQuickQuestionAndBanner() throws Exception {
		// Grid position 1 must open the department chat list with that department's name and id 8.
		Intent office = clickCategory(1);
		assertEquals(OfficeChatListActivity.class.getName(), office.getComponent().getClassName());
		assertEquals("妇科", office.getStringExtra("officeName"));
		assertEquals(8, office.getIntExtra("officeId", 0));

		EditText box = (EditText) main.findViewById(R.id.quickQuestionText);
		box.setText("孩子咳嗽一周了怎么办？");
		main.findViewById(R.id.quickButton).performClick();
		Intent quick = shadowOf(main).getNextStartedActivity();
		assertEquals(QuickChatStartActivity.class.getName(), quick.getComponent().getClassName());
		assertEquals("孩子咳嗽一周了怎么办？", quick.getStringExtra("questiontext"));
		// After sending, the question box is cleared.
		assertEquals("", box.getText().toString());

		ViewPager pager = banners();
		ImageView first = (ImageView) pager.getChildAt(0);
		// The click is made only once the banner image has a drawable, because the test waits for
		// that before treating the page as loaded.
		TestSupport.waitFor(() -> first.getDrawable() != null);
		first.performClick();
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1", article.getStringExtra("id"));
		assertEquals("1", article.getStringExtra("type"));
	}

	@Test
	public void gridShowsEveryCategoryWithIconAndLastGoesToTop() throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.mainGrid);
		int count = Constants.CATEGORIES.size();
		assertEquals(count, grid.getAdapter().getCount());
		for (int i = 0; i < count; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(Constants.CATEGORIES.get(i).getName(), ((TextView) cell.findViewById(R.id.text)).getText().toString());
			ImageView icon = (ImageView) cell.findViewById(R.id.image);
			// Each icon must be created from the resource id that the matching category entry
			// holds.
			assertEquals(Constants.CATEGORIES.get(i).getImage(), shadowOf(icon.getDrawable()).getCreatedFromResId());
		}

		ScrollView scroll = (ScrollView) main.findViewById(R.id.mainscrollview);
		// The scroll offset is set away from zero first, so the later reset to 0 can be seen.
		scroll.scrollTo(0, 300);
		assertEquals(300, scroll.getScrollY());
		assertNull(clickCategory(count - 1));
		// The scroll back to the top is checked only after the main looper has run its queued
		// tasks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, scroll.getScrollY());
	}

	@Test
	public void bannerWithALinkOpensTheLink() throws Exception {
		ViewPager pager = banners();
		// The second banner carries a link, so clicking it starts an ACTION_VIEW intent for that
		// address instead of the article screen.
		pager.getChildAt(1).performClick();
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.askserver.example//newaskd/upload/index.php?r=admini/public/article&id=2", link.getDataString());
	}
}
