/*
 * Runs SplashActivity through start-up. With no network it offers the settings, and with a local
 * password it first opens the password screen. Otherwise it logs a new visitor in and resolves
 * LocationClient's simulated city against the saved area table. It then opens MainActivity, or
 * ChooseAreaActivity when the city is not found. A failed login over https shows an error dialog
 * and finishes. Tests check the next started activity, the ids kept through Utils and the saved
 * tables, and @After undoes the simulated city and the default SSL socket factory so neither
 * carries into the next test.
 */
package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.baidu.location.LocationClient;
import com.miravio.freeask.app.MyApplication;
import com.miravio.freeask.util.AskDbHelper;
import com.miravio.freeask.util.Utils;

import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	/**
	 * The default factory captured when the test instance is made; it is restored after each test
	 * because the failed-login test replaces it process-wide.
	 */
	private final SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();

	@After
	public void clearCity() {
		// Null clears the simulated city for the next test.
		LocationClient.setSimulatedCity(null);
		HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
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
		// Login has stored a visitor id and token.
		assertNotNull(Utils.getUserId(splash));
		assertNotNull(Utils.getToken(splash));
		// 北京市 resolves to city 52 in province 2, the same pair TestSupport.login stores.
		assertEquals(52, Utils.getCityId(splash));
		assertEquals(2, Utils.getProvinceId(splash));
	}

	@Test
	public void locatedCityWithoutTheCitySuffixIsFoundByItsName() throws Exception {
		TestSupport.awaitServer();
		LocationClient.setSimulatedCity("杭州");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(splash);
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		// 杭州 finds the area 杭州市, whose region id 383 and parent 31 are the ones the unknown-city
		// test reads from welive2_area.
		assertEquals(383, Utils.getCityId(splash));
		assertEquals(31, Utils.getProvinceId(splash));
	}

	@Test
	public void withoutNetworkOffersSettingsAndEitherAnswerLeaves() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the splash treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The network dialog is posted to the main looper, so it exists only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否对网络进行设置?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Yes opens the wireless settings and finishes the splash.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());

		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// No only finishes: nothing is started and no login happened, so there is no user id.
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
		assertNull(Utils.getUserId(again));
	}

	@Test
	public void failedLoginShowsNetworkErrorAndLeaves() throws Exception {
		TestSupport.awaitServer();
		LocationClient.setSimulatedCity("北京市");
		// the https login host answers with a certificate this device does not trust: no login reply
		KeyStore none = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with nulls gives an empty store, so the trust managers built from it accept no
		// certificate and the handshake fails.
		none.load(null, null);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(none);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The error dialog appears only after the login attempt on another thread has failed.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("无法连接服务器", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Its button finishes the splash without opening anything, and no visitor is stored.
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertNull(Utils.getUserId(splash));
	}

	@Test
	public void unknownCitySavesAreasAndDiseasesAndOpensAreaChoice() throws Exception {
		TestSupport.awaitServer();
		LocationClient.setSimulatedCity("拉萨市");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(splash);
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		assertEquals(ChooseAreaActivity.class.getName(), next[0].getComponent().getClassName());
		// from=splash tells the area screen that start-up opened it.
		assertEquals("splash", next[0].getStringExtra("from"));
		assertNotNull(Utils.getUserId(splash));
		// City id stays 0 because 拉萨市 was not matched.
		assertEquals(0, Utils.getCityId(splash));
		SQLiteDatabase db = new AskDbHelper(splash, Constants.DB_NAME, null, Constants.DB_VERSION).getReadableDatabase();
		// The area list is saved even though the city was not found; 杭州市 is region 383 under
		// parent 31.
		Cursor area = db.rawQuery("select parent_id from welive2_area where region_id = ? and region_name = ?", new String[] { "383", "杭州市" });
		assertTrue(area.moveToFirst());
		assertEquals(31, area.getInt(0));
		Cursor disease = db.rawQuery("select dis_pid from ask_disease where id = ? and dis_name = ?", new String[] { "1", "男科" });
		assertTrue(disease.moveToFirst());
		// 男科 is disease 1 at the top level (dis_pid 0), matching the department id 1 the other
		// tests ask under.
		assertEquals(0, disease.getInt(0));
		db.close();
	}

	@Test
	public void localPasswordComesFirstThenStartUpGoesOn() throws Exception {
		TestSupport.awaitServer();
		LocationClient.setSimulatedCity("上海市");
		Utils.setLocalPassword(RuntimeEnvironment.getApplication(), "2468");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(splash);
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		Intent gate = next[0];
		assertEquals(StartPassActivity.class.getName(), gate.getComponent().getClassName());
		// showtype 2 and request code 2 mark the password check that gates start-up; login has not
		// happened yet.
		assertEquals(2, gate.getIntExtra("showtype", -1));
		// The gate is started for a result, so it is also in the for-result queue.
		assertEquals(2, shadow.getNextStartedActivityForResult().requestCode);
		assertNull(Utils.getUserId(splash));

		StartPassActivity pass = Robolectric.buildActivity(StartPassActivity.class, gate).setup().get();
		((EditText) pass.findViewById(R.id.password1)).setText("2468");
		pass.findViewById(R.id.submint).performClick();
		// The right password finishes the gate with its result code.
		assertTrue(pass.isFinishing());
		// Feeding that result back lets the splash go on with location and login.
		shadow.receiveResult(gate, shadowOf(pass).getResultCode(), null);
		next[0] = null;
		TestSupport.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		// Passing the gate leaves the application unlocked.
		assertFalse(MyApplication.getInstance().isLocked());
		assertNotNull(Utils.getUserId(splash));
		// 上海市 resolves to city 321 in province 25.
		assertEquals(321, Utils.getCityId(splash));
		assertEquals(25, Utils.getProvinceId(splash));
		// The saved password stays unchanged.
		assertEquals("2468", Utils.getLocalPassword(splash));
	}
}
