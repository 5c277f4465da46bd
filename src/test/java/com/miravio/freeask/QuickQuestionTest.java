/*
 * Exercises a quick question. QuickChatStartActivity takes the text plus a department and a
 * disease, each chosen in SelectOfficeAndDiseaseActivity through pick. It checks them locally, and
 * on submit posts the question, stores the ask time and starts the chat. One test follows a
 * question to the server and into ChatActivity, one walks the local refusals in order, and one
 * covers the 15-minute limit on both the app's and the server's side plus a failed submit. tip
 * reads the alert the screen shows, so each refusal is checked by its exact message.
 */
package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miravio.freeask.model.ChatMessage;
import com.miravio.freeask.util.Utils;

import java.net.URI;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The quick question (QuickChatStartActivity with SelectOfficeAndDiseaseActivity). */
@RunWith(RobolectricTestRunner.class)
public class QuickQuestionTest {
	/**
	 * The limit message, shown both by the local check and when the server refuses a second
	 * question.
	 */
	static final String LIMIT = "为保证医生服务质量，用户15分钟内只允许提问一次。如您还有其他咨询需求，可等待15分钟后再次提问，感谢您的理解与支持。";
	/**
	 * Eighteen characters, enough to pass the 10-character minimum.
	 */
	static final String TEXT = "最近一周总是头晕乏力，晚上也睡不好，";

	/** Message of the latest dialog when it is an alert, else null. */
	static String tip() {
		Dialog d = ShadowDialog.getLatestDialog();
		// ProgressDialog is itself an AlertDialog, so it is excluded to avoid reading the submit
		// spinner as a tip; any other dialog, or none, gives null.
		return d instanceof AlertDialog && !(d instanceof ProgressDialog) ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
	}

	/** Clicks the picker button, picks the row with that name in the picker it opens and hands its result back. */
	static void pick(QuickChatStartActivity quick, int button, String name) throws Exception {
		quick.findViewById(button).performClick();
		// The picker is started for a result; taking it from both the for-result queue and the
		// plain started queue keeps later getNextStartedActivity checks from seeing it.
		ShadowActivity.IntentForResult request = shadowOf(quick).getNextStartedActivityForResult();
		shadowOf(quick).getNextStartedActivity();
		SelectOfficeAndDiseaseActivity select = Robolectric.buildActivity(SelectOfficeAndDiseaseActivity.class, request.intent).setup().get();
		ListView list = select.findViewById(R.id.selectList);
		// The picker fills its list after a load, so rows are read only once the adapter has some.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
				list.performItemClick(row, i, i);
			}
		}
		// Hands the picker's result code and data back as if it had finished, which sets the
		// button's choice.
		shadowOf(quick).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	@Test
	public void quickQuestionIsStoredForTheVisitorAndAreaAndOpensInChat() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app);
		List<URI> requests = TestSupport.recordRequests();
		// The nanoTime suffix makes the text unique, so the stored message found below is this
		// run's.
		String text = TEXT + System.nanoTime();
		Intent start = new Intent(app, QuickChatStartActivity.class).putExtra("questiontext", text);
		QuickChatStartActivity quick = Robolectric.buildActivity(QuickChatStartActivity.class, start).setup().get();
		pick(quick, R.id.choose_office, "男科");
		pick(quick, R.id.choose_disease, "阳痿");
		assertEquals("阳痿", ((Button) quick.findViewById(R.id.choose_disease)).getText().toString());
		quick.findViewById(R.id.questionSubmitButton).performClick();
		Intent[] chat = new Intent[1];
		// Submission is complete when the chat is started; the loop keeps the intent it finds.
		TestSupport.waitFor(() -> (chat[0] = shadowOf(quick).getNextStartedActivity()) != null);
		assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
		assertTrue(Long.parseLong(Utils.getCompactTimestamp()) - Long.parseLong(Utils.getLastAskTime(app)) <= 1); // the local limit starts now

		JSONObject stored = TestSupport.api("public/Answe_detailed", "ans[vis_id]", Utils.getUserId(app), "ans[vis_pas]", Utils.getToken(app),
				"ans[answer_id]", chat[0].getStringExtra("answer_id"));
		JSONObject question = stored.getJSONArray("answer_detailed").getJSONObject(0);
		// City 52 and province 2 come from login; department 1 and disease 3 come from the picks
		// 男科 and 阳痿.
		assertEquals("52/2/1/3", question.getString("ans_are_sid") + "/" + question.getString("ans_are_pid") + "/"
				+ question.getString("ans_dis_kid") + "/" + question.getString("ans_dis_did"));
		assertEquals(text, stored.getJSONArray("message").getJSONObject(0).getString("mes_message"));

		ChatActivity chatActivity = Robolectric.buildActivity(ChatActivity.class, chat[0]).setup().get();
		ListView messages = chatActivity.findViewById(R.id.listview);
		TestSupport.waitFor(() -> messages.getAdapter().getCount() > 0);
		// The chat's first item is the question itself, loaded back from the server.
		assertEquals(text, ((ChatMessage) messages.getAdapter().getItem(0)).getMessage());
		// The question went out through the Sendanswer route over https.
		TestSupport.assertSentOverHttps(requests, "public/Sendanswer");
	}

	@Test
	public void missingChoiceOrShortQuestionIsRefusedWithItsMessage() throws Exception {
		TestSupport.awaitServer();
		// No login here, because every refusal below happens before any request.
		QuickChatStartActivity quick = Robolectric.buildActivity(QuickChatStartActivity.class).setup().get();
		quick.findViewById(R.id.choose_disease).performClick();
		assertEquals("请先选择科室再选择疾病", tip());
		// Choosing a disease before a department shows the tip and starts no picker.
		assertNull(shadowOf(quick).getNextStartedActivityForResult());

		EditText question = quick.findViewById(R.id.question);
		// Seven characters with a space on each side: under 10 whether trimmed or not.
		question.setText(" 头晕乏力睡不好 ");
		quick.findViewById(R.id.questionSubmitButton).performClick();
		assertEquals("您的提问内容少于10个字，请更详细描述您的病情及所需要的帮助。以便医生为您提供更好的帮助。", tip());

		question.setText(TEXT);
		quick.findViewById(R.id.questionSubmitButton).performClick();
		// The text now passes, so the missing department is the next check.
		assertEquals("您还未选择相应科室，请在点击选择相应病种后再重新提问。", tip());

		pick(quick, R.id.choose_office, "男科");
		pick(quick, R.id.choose_disease, "阳痿");
		pick(quick, R.id.choose_office, "妇科"); // another department drops the disease
		// The disease button is back to its prompt.
		assertEquals("请选择疾病", ((Button) quick.findViewById(R.id.choose_disease)).getText().toString());
		quick.findViewById(R.id.questionSubmitButton).performClick();
		assertEquals("您还未选择相应病种，请在点击选择相应病种后再重新提问。", tip());
		// None of these submits started the chat.
		assertNull(shadowOf(quick).getNextStartedActivity());
	}

	@Test
	public void secondQuestionWithinFifteenMinutesShowsTheLimitTipAndRejectionShowsFailure() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app);
		// Posts one question from the visitor first, so the server has one inside its 15-minute
		// window.
		TestSupport.api("public/Sendanswer", "Listans[lis_vis_id]", Utils.getUserId(app), "Listans[lis_dis_kid]", "1",
				"Listans[lis_dis_did]", "2", "Listans[mes_source]", "0", "Listans[mes_message]", TEXT);
		Intent start = new Intent(app, QuickChatStartActivity.class).putExtra("questiontext", TEXT);
		QuickChatStartActivity quick = Robolectric.buildActivity(QuickChatStartActivity.class, start).setup().get();
		pick(quick, R.id.choose_office, "男科");
		pick(quick, R.id.choose_disease, "前列腺炎");
		// The local check compares this timestamp with the stored last-ask time.
		long now = Long.parseLong(Utils.getCompactTimestamp());

		Utils.setLastAskTime(app, String.valueOf(now - 14)); // asked here 14 minutes ago: refused before any request
		quick.findViewById(R.id.questionSubmitButton).performClick();
		assertEquals(LIMIT, tip());

		Utils.setLastAskTime(app, String.valueOf(now - 15)); // the app lets it go, the server refuses (1004)
		quick.findViewById(R.id.questionSubmitButton).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // sent
		TestSupport.waitFor(() -> LIMIT.equals(tip()));
		// The refused question was not stored; the visitor still has only the one posted above.
		assertEquals(1, TestSupport.api("public/User_answer", "user_id", Utils.getUserId(app), "password", Utils.getToken(app))
				.getJSONArray("message").length());

		Utils.setUserId(app, "0"); // a visitor the server does not know
		quick.findViewById(R.id.questionSubmitButton).performClick();
		TestSupport.waitFor(() -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// Neither the refusal nor the failure started a chat.
		assertNull(shadowOf(quick).getNextStartedActivity());
	}
}
