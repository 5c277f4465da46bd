/*
 * Tests the area chooser on its two routes: from start-up when no city is located, and from the
 * personal centre. The @After method clears the simulated city so each test decides whether
 * location finds one. `next` polls for the next started activity because the splash screen
 * navigates asynchronously. Every pick must be saved through Utils without changing the stored
 * user id or token.
 */
package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.miravio.freeask.model.AreaItem;
import com.miravio.freeask.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChooseAreaTest {

	@After
	public void clearCity() {
		// Without this reset, a city set by one test would carry into later tests and make the
		// splash screen skip the chooser.
		LocationClient.setSimulatedCity(null);
	}

	private static List<String> labels(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((AreaItem) adapter.getItem(i)).getRegionName());
		}
		return out;
	}

	private static Intent next(ShadowActivity shadow) throws Exception {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the polled intent, since a lambda cannot
		// assign a local variable.
		TestSupport.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		return next[0];
	}

	/** No located city: start-up opens the area choice; a searched city is kept and the main screen opens. */
	@Test
	public void startUpWithoutCityPicksSearchedCityAndOpensMain() throws Exception {
		TestSupport.awaitServer();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent intent = next(shadowOf(splash));
		assertEquals(ChooseAreaActivity.class.getName(), intent.getComponent().getClassName());
		// The user id and token that the splash screen stored are kept, so the test can check that
		// choosing an area leaves them unchanged.
		String userId = Utils.getUserId(splash);
		String token = Utils.getToken(splash);

		ChooseAreaActivity choose = Robolectric.buildActivity(ChooseAreaActivity.class, intent).setup().get();
		ListView provinces = (ListView) choose.findViewById(R.id.areaList);
		// The province list loads asynchronously, hence the wait for its adapter.
		TestSupport.waitFor(() -> provinces.getAdapter() != null);
		assertEquals(List.of("北京", "广东", "上海", "浙江"), labels(provinces));

		choose.findViewById(R.id.areaSearchOpen).performClick();
		EditText input = (EditText) choose.findViewById(R.id.areaSearchInput);
		ListView cities = (ListView) choose.findViewById(R.id.areaSearchList);
		input.setText("州");
		// The search matches any city whose name contains the typed text, so "州" returns both 广州市
		// and 杭州市.
		assertEquals(List.of("广州市", "杭州市"), labels(cities));
		input.setText("");
		// An empty query yields no results rather than every city.
		assertEquals(0, cities.getAdapter().getCount());
		input.setText("杭州");
		// "杭州" leaves a single match, at position 0.
		cities.performItemClick(null, 0, 0);
		// The test expects 383 and 31 stored as the city and province ids for 杭州市.
		assertEquals(383, Utils.getCityId(choose));
		assertEquals(31, Utils.getProvinceId(choose));
		assertEquals(userId, Utils.getUserId(choose));
		assertEquals(token, Utils.getToken(choose));
		// Reached from start-up, the chooser then opens the main screen and finishes.
		assertEquals(MainActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
		assertTrue(choose.isFinishing());
	}

	/** Changing the area from the personal centre: the pick is kept and the chooser only closes. */
	@Test
	public void changedFromPersonalCentreOnlyCloses() throws Exception {
		TestSupport.awaitServer();
		// With a located city, the splash screen goes straight to the main screen instead of the
		// chooser.
		LocationClient.setSimulatedCity("北京市");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next(shadowOf(splash))).setup().get();
		String userId = Utils.getUserId(main);
		main.findViewById(R.id.tabPersonal).performClick();
		// Idling lets the personal tab's content attach before its changeArea view is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.changeArea).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ChooseAreaActivity.class.getName(), intent.getComponent().getClassName());

		ChooseAreaActivity choose = Robolectric.buildActivity(ChooseAreaActivity.class, intent).setup().get();
		ListView provinces = (ListView) choose.findViewById(R.id.areaList);
		TestSupport.waitFor(() -> provinces.getAdapter() != null);
		// Clicking position 1 in the province list is expected to store city id 6.
		provinces.performItemClick(null, 1, 1);
		assertEquals(6, Utils.getCityId(choose));
		assertEquals(userId, Utils.getUserId(choose));
		assertTrue(choose.isFinishing());
		// Opened from the personal centre, the chooser finishes without starting anything.
		assertNull(shadowOf(choose).getNextStartedActivity());
	}
}
