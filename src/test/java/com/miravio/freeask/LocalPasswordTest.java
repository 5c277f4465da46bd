/*
 * Exercises StartPassActivity in its three modes, chosen by the showtype extra: 0 creates a local
 * password, 1 deletes it, and 2 is the start-up gate. Each outcome is observed through Utils'
 * stored value, the info text, toasts and finishing state. The submit helper fills both fields,
 * clicks the button and returns the info text. Validation messages therefore surface as that
 * helper's return value, while a successful submit finishes the activity.
 */
package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.miravio.freeask.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalPasswordTest {

	/**
	 * Opening with the intent captured from the main screen keeps the extras exactly as the real
	 * entry sends them.
	 */
	private static StartPassActivity open(Intent intent) {
		return Robolectric.buildActivity(StartPassActivity.class, intent).setup().get();
	}

	/**
	 * showtype 0 is used below for creating, 1 for deleting and 2 for the start-up gate.
	 */
	private static StartPassActivity open(int showtype) {
		return open(new Intent(RuntimeEnvironment.getApplication(), StartPassActivity.class).putExtra("showtype", showtype));
	}

	private static String submit(StartPassActivity pass, String password, String confirm) {
		((EditText) pass.findViewById(R.id.password1)).setText(password);
		((EditText) pass.findViewById(R.id.password2)).setText(confirm);
		pass.findViewById(R.id.submint).performClick();
		return ((TextView) pass.findViewById(R.id.tvinfo)).getText().toString();
	}

	/** The personal-centre entry creates the local password, then (set) deletes it; login values stay. */
	@Test
	public void createdAndDeletedFromPersonalCentre() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app);
		String userId = Utils.getUserId(app);
		String token = Utils.getToken(app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tabPersonal).performClick();
		// Runs the tab switch's queued work so the personal-centre views exist before they are
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();

		main.findViewById(R.id.localPassword).performClick();
		StartPassActivity create = open(shadowOf(main).getNextStartedActivity());
		submit(create, "1357", "1357");
		assertEquals("本地密码创建完成", ShadowToast.getTextOfLatestToast());
		// Creation hands result code 1 back to the caller and finishes.
		assertEquals(1, shadowOf(create).getResultCode());
		assertTrue(create.isFinishing());
		assertEquals("1357", Utils.getLocalPassword(app));
		// Creating the local password must leave the stored user id and token unchanged.
		assertEquals(userId, Utils.getUserId(app));
		assertEquals(token, Utils.getToken(app));

		main.findViewById(R.id.localPassword).performClick();
		// With a password now stored, the same entry opens deletion, which takes only the current
		// password and leaves the confirmation empty.
		StartPassActivity delete = open(shadowOf(main).getNextStartedActivity());
		submit(delete, "1357", "");
		assertEquals("本地密码已删除", ShadowToast.getTextOfLatestToast());
		assertTrue(delete.isFinishing());
		// After deletion the stored value reads as an empty string, not null.
		assertEquals("", Utils.getLocalPassword(app));
	}

	@Test
	public void createRefusesEmptyOrUnequalEntries() {
		StartPassActivity create = open(0);
		assertEquals("密码不能为空", submit(create, "", "1357"));
		assertEquals("确认密码不能为空", submit(create, "1357", ""));
		assertEquals("密码和确认密码不一致", submit(create, "1357", "7531"));
		assertFalse(create.isFinishing());
		// A password that was never created reads as null, unlike the empty string left after
		// deletion.
		assertNull(Utils.getLocalPassword(create));
	}

	/** A wrong password neither deletes it nor opens the app; back at the start-up gate leaves the app. */
	@Test
	public void wrongPasswordRefusedAndBackLeaves() {
		// A stored password is needed so that both the delete and gate modes have something to
		// compare against.
		Utils.setLocalPassword(RuntimeEnvironment.getApplication(), "1357");
		StartPassActivity delete = open(1);
		assertEquals("密码不正确", submit(delete, "9999", ""));
		assertFalse(delete.isFinishing());
		assertEquals("1357", Utils.getLocalPassword(delete));

		StartPassActivity enter = open(2);
		assertEquals("密码不正确", submit(enter, "9999", ""));
		assertFalse(enter.isFinishing());
		// The first back press at the gate only shows the exit hint; a second press finishes it.
		enter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(enter.isFinishing());
		enter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(enter.isFinishing());
		// Leaving from the gate also finishes the earlier delete screen, which stayed open after
		// the wrong entry.
		assertTrue(delete.isFinishing());
	}
}
