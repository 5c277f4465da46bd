package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.location.LocationClient;
import com.miravio.freeask.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@After
	public void clearCity() {
		LocationClient.setSimulatedCity(null);
	}

	@Test
	public void locatedCityLogsInAndOpensMain() throws Exception {
		TestSupport.awaitServer();
		LocationClient.setSimulatedCity("北京市");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(splash);
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertNotNull(Utils.getUserId(splash));
		assertNotNull(Utils.getToken(splash));
		assertEquals(52, Utils.getRetryCount(splash));
		assertEquals(2, Utils.getVersionCode(splash));
	}
}
