/*
 * Tests the event sign-up form, EnterNameActivity, opened by `open` for event 13. `type` fills the
 * name and phone fields, and `refusal` submits the form and returns the text of the validation
 * dialog. A valid form is sent once, and the test confirms it by listing the visitor's events
 * through the API. Invalid input is refused locally without a request, and a duplicate sign-up
 * shows the server's refusal.
 */
package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.miravio.freeask.util.Utils;

import java.net.URI;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventSignUpTest {

	@Test
	public void signUpIsSentShownAndListedInMyEvents() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app);
		// Recording starts before the form opens, so the submit request is captured.
		List<URI> requests = TestSupport.recordRequests();
		EnterNameActivity signUp = open();
		type(signUp, "王小明", "13800138000");
		signUp.findViewById(R.id.submitButton).performClick();
		TestSupport.waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		// The screen finishes only after a successful sign-up.
		TestSupport.waitFor(signUp::isFinishing);
		JSONArray mine = TestSupport.api("public_child/Getsport", "user_id", Utils.getUserId(app), "password", Utils.getToken(app))
				.getJSONArray("mes");
		// Exactly one listed event, id 13, proves that the single submit was stored once.
		assertEquals(1, mine.length());
		assertEquals("13", mine.getJSONObject(0).getString("id"));
		assertEquals("免费义诊活动", mine.getJSONObject(0).getString("adv_title"));
		TestSupport.assertSentOverHttps(requests, "public_child/Sendsport");
	}

	@Test
	public void nameAndPhoneAreCheckedAndASecondSignUpShowsTheServerRefusal() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app);
		EnterNameActivity signUp = open();
		// A name made of one space counts as missing.
		type(signUp, " ", "13800138000");
		assertEquals("请输入您的姓名", refusal(signUp));
		// Ten digits are refused as a phone number.
		type(signUp, "王小明", "1380013800");
		assertEquals("请输入正确的手机号码", refusal(signUp));

		// Signing up through the API first makes the screen's next submit a duplicate, and success
		// here also shows that neither refused form reached the server.
		JSONObject first = TestSupport.api("public_child/Sendsport", "sport[user_id]", Utils.getUserId(app), "sport[password]", Utils.getToken(app),
				"sport[article_id]", "13", "sport[name]", "王小明", "sport[phone]", "13800138000");
		assertEquals(1001, first.getInt("success")); // none of the refused forms was sent
		type(signUp, "王小明", "13800138000");
		signUp.findViewById(R.id.submitButton).performClick();
		TestSupport.waitFor(() -> "您已经报过名了".equals(ShadowToast.getTextOfLatestToast()));
		// On a server refusal the form stays open.
		assertFalse(signUp.isFinishing());
	}

	private static EnterNameActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterNameActivity.class);
		intent.putExtra("id", "13");
		intent.putExtra("title", "免费义诊活动");
		EnterNameActivity activity = Robolectric.buildActivity(EnterNameActivity.class, intent).setup().get();
		// The title extra is shown on the form, so open checks the screen received its extras.
		assertEquals("免费义诊活动", ((TextView) activity.findViewById(R.id.eventTitle)).getText().toString());
		return activity;
	}

	private static void type(EnterNameActivity activity, String name, String phone) {
		((TextView) activity.findViewById(R.id.nameInput)).setText(name);
		((TextView) activity.findViewById(R.id.phoneInput)).setText(phone);
	}

	/** Submits and reads the refusal dialog (a sent form would show the progress dialog instead), then closes it. */
	private static String refusal(EnterNameActivity activity) throws Exception {
		activity.findViewById(R.id.submitButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waiting until the dialog is dismissed means the next submit starts with no dialog
		// showing.
		TestSupport.waitFor(() -> !dialog.isShowing());
		return message;
	}
}
