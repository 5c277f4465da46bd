/*
 * Robolectric tests of asking from ChatStartActivity. One reaches it from the department page,
 * picks a disease, submits, and reads the stored question back through public/Answe_detailed using
 * the answer_id the chat was opened with. The other starts it with no loaded tabs and checks that
 * the diseases load, that short text is refused, that a repeat hits QuickQuestionTest.LIMIT, and
 * that a server failure shows a toast and opens nothing.
 */
package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miravio.freeask.util.Utils;

import java.net.URI;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Asking a doctor (ChatStartActivity). */
@RunWith(RobolectricTestRunner.class)
public class AskDoctorTest {
	/**
	 * The twelve tab ids in screen order; diseases joins the visible ones in this order.
	 */
	static final int[] TABS = { R.id.disease_name1, R.id.disease_name2, R.id.disease_name3, R.id.disease_name4, R.id.disease_name5,
			R.id.disease_name6, R.id.disease_name7, R.id.disease_name8, R.id.disease_name9, R.id.disease_name10, R.id.disease_name11,
			R.id.disease_name12 };

	/** The shown disease names, separated by spaces. */
	static String diseases(ChatStartActivity ask) {
		StringBuilder names = new StringBuilder();
		for (int id : TABS) {
			TextView tab = ask.findViewById(id);
			// Hidden tabs are skipped, so the result lists only shown names.
			if (tab.getVisibility() == View.VISIBLE) {
				names.append(names.length() > 0 ? " " : "").append(tab.getText());
			}
		}
		return names.toString();
	}

	@Test
	public void departmentQuestionIsStoredWithTheChosenDiseaseAndOpensTheChat() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app);
		List<URI> requests = TestSupport.recordRequests();
		OfficeChatListActivity page = DepartmentPageTest.open(8, "妇科");
		// Waits for the fourth tab, so all four expected names have loaded before asking.
		TestSupport.waitFor(() -> page.findViewById(R.id.disease_name4).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.btnChat).performClick();
		// Builds the ask screen from the intent the department page started.
		ChatStartActivity ask = Robolectric.buildActivity(ChatStartActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals("妇科 阴道炎 宫颈糜烂 月经不调", diseases(ask));
		ask.findViewById(R.id.disease_name3).performClick();

		// nanoTime makes the text unique, so the stored message found below is this run's.
		String text = "同房后出血，检查说是宫颈糜烂，" + System.nanoTime();
		((EditText) ask.findViewById(R.id.messageInput)).setText(text);
		ask.findViewById(R.id.submitButton).performClick();
		Intent[] chat = new Intent[1];
		// A one-slot array lets the lambda store the intent, since lambdas can only capture
		// effectively final locals.
		TestSupport.waitFor(() -> (chat[0] = shadowOf(ask).getNextStartedActivity()) != null);
		assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());

		JSONObject stored = TestSupport.api("public/Answe_detailed", "ans[vis_id]", Utils.getUserId(app), "ans[vis_pas]", Utils.getToken(app),
				"ans[answer_id]", chat[0].getStringExtra("answer_id"));
		JSONObject question = stored.getJSONArray("answer_detailed").getJSONObject(0);
		// Four stored ids are joined with slashes and checked in one assertion; 8 is the
		// department opened above.
		assertEquals("52/2/8/10", question.getString("ans_are_sid") + "/" + question.getString("ans_are_pid") + "/"
				+ question.getString("ans_dis_kid") + "/" + question.getString("ans_dis_did"));
		assertEquals(text, stored.getJSONArray("message").getJSONObject(0).getString("mes_message"));
		TestSupport.assertSentOverHttps(requests, "public/Sendanswer");
	}

	@Test
	public void departmentAskLoadsItsDiseasesAndRefusesShortRepeatedOrRejectedQuestions() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app);
		String visitor = Utils.getUserId(app);
		// Seeds a question for this visitor first, so the later valid-length submit is refused
		// with QuickQuestionTest.LIMIT.
		TestSupport.api("public/Sendanswer", "Listans[lis_vis_id]", visitor, "Listans[lis_dis_kid]", "8", "Listans[lis_dis_did]", "9",
				"Listans[mes_source]", "0", "Listans[mes_message]", "第一次提问的内容，已经超过十个字");
		// as the department page sends it before its tabs have loaded
		Intent start = new Intent(app, ChatStartActivity.class).putExtra("officeId", 8).putExtra("departmentsLength", 0);
		ChatStartActivity ask = Robolectric.buildActivity(ChatStartActivity.class, start).setup().get();
		TestSupport.waitFor(() -> diseases(ask).length() > 0);
		assertEquals("妇科 阴道炎 宫颈糜烂 月经不调", diseases(ask));
		assertEquals(View.GONE, ask.findViewById(R.id.progressBar).getVisibility());

		EditText message = ask.findViewById(R.id.messageInput);
		message.setText("月经不调怎么办？");
		ask.findViewById(R.id.submitButton).performClick();
		// The text above is 8 characters, under the 10 required, so the tip appears at once.
		assertEquals("您的提问内容少于10个字，请更详细描述您的病情及所需要的帮助。以便医生为您提供更好的帮助。", QuickQuestionTest.tip());

		message.setText("月经推迟了两个星期，以前一直很准时");
		ask.findViewById(R.id.submitButton).performClick();
		// A progress dialog shows while the submit is pending.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		TestSupport.waitFor(() -> QuickQuestionTest.LIMIT.equals(QuickQuestionTest.tip()));

		Utils.setUserId(app, "0"); // a visitor the server does not know
		ask.findViewById(R.id.submitButton).performClick();
		TestSupport.waitFor(() -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// No chat screen is started after the failure.
		assertNull(shadowOf(ask).getNextStartedActivity());
	}
}
