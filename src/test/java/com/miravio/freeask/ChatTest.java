/*
 * Drives the chat screen end to end against the stub server. Each test first posts a question
 * through the API with `ask` and turns the reply's ids into a chat intent. `open` then builds the
 * activity and blocks until it reports its data loaded. `row` and `text` read list rows back
 * through the adapter, so assertions see what the list would draw. The tests cover sending text
 * and a picture and reloading them, refusing empty or rejected input, the read-only layouts for
 * closed questions and other visitors' questions, and the local-password gate.
 */
package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miravio.freeask.app.MyApplication;
import com.miravio.freeask.model.ChatMessage;
import com.miravio.freeask.util.Utils;

import java.io.FileInputStream;
import java.net.URI;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/** A fresh visitor asks a 男科/前列腺炎 question as SubmitAnswerTask does; returns the chat intent OpenChatRunnable builds. */
	private static Intent ask(String text) throws Exception {
		// Logging in first makes Utils.getUserId and Utils.getLoginChannel return the fresh
		// visitor's values, which the form below sends.
		Context context = RuntimeEnvironment.getApplication();
		TestSupport.login(context);
		JSONObject reply = TestSupport.api("public/Sendanswer", "Listans[lis_fromk]", "2", "Listans[lis_vis_id]", Utils.getUserId(context),
				"Listans[lis_pas_name]", Utils.getLoginChannel(context), "Listans[lis_are_pid]", "2", "Listans[lis_are_sid]", "52",
				"Listans[lis_dis_kid]", "1", "Listans[lis_dis_did]", "2", "Listans[mes_source]", "0", "Listans[mes_type]", "0",
				"Listans[mes_message]", text);
		// The test expects 1001 as the success value; any other reply fails here, before an intent
		// without ids is built.
		assertEquals(1001, reply.getInt("success"));
		return new Intent(context, ChatActivity.class).putExtra("answer_id", reply.getString("id"))
				.putExtra("doctor_id", reply.getString("doctor_id"));
	}

	private static ChatActivity open(Intent intent) throws Exception {
		// setup drives the activity through create, start and resume, but the conversation loads
		// asynchronously, so the wait is needed before messages can be read.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> chat.isDataLoaded());
		return chat;
	}

	/** The row as the chat list draws it. */
	private static View row(ChatActivity chat, int position) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// Passing a null convert view makes the adapter inflate a new row each call, so the view
		// reflects the adapter's current data rather than a recycled row.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void chatLoadsSendsTextAndPicture() throws Exception {
		// The create extra opens the chat as the visitor's own new question, and the test expects
		// the input area to be visible for it.
		Intent intent = ask("最近小腹胀痛尿频，是前列腺炎吗？").putExtra("create", true);
		// Recording starts before the activity opens so that the detail request made while loading
		// is captured along with the later send.
		List<URI> requests = TestSupport.recordRequests();
		ChatActivity chat = open(intent);
		// The single message is the question that ask posted.
		assertEquals(1, chat.messages.size());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.inputArea).getVisibility());

		((TextView) chat.findViewById(R.id.messageInput)).setText("需要做哪些检查？");
		chat.findViewById(R.id.submitButton).performClick();
		TestSupport.waitFor(() -> chat.messages.size() == 2);
		assertEquals("需要做哪些检查？", text(row(chat, 1), R.id.tv_content));
		// The input is cleared only after the send succeeded.
		assertEquals("", ((TextView) chat.findViewById(R.id.messageInput)).getText().toString());
		TestSupport.assertSentOverHttps(requests, "public/Answe_detailed", "public/Sendanswer");

		// the picture button -> SelectPicActivity -> the system picker, answered with a real image file
		chat.findViewById(R.id.btnsendpic).performClick();
		// The picture flow is two activities deep: the chat starts SelectPicActivity for a result,
		// which starts the system picker for a result, and each result is delivered by hand in
		// reverse order.
		ShadowActivity.IntentForResult pickPic = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(SelectPicActivity.class.getName(), pickPic.intent.getComponent().getClassName());
		SelectPicActivity select = Robolectric.buildActivity(SelectPicActivity.class, pickPic.intent).setup().get();
		ShadowActivity.IntentForResult picker = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("image/*", picker.intent.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Reading the picked content URI through the shadowed resolver returns the bytes of the
		// stub image file.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked,
				new FileInputStream("stubs/server/upload/doctor/1.png"));
		shadowOf(select).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertTrue(select.isFinishing());
		// This forwards exactly the result code and data that SelectPicActivity set before
		// finishing, as the framework would.
		shadowOf(chat).receiveResult(pickPic.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		TestSupport.waitFor(() -> chat.messages.size() == 3);
		ImageView shown = (ImageView) row(chat, 2).findViewById(R.id.iv_msg_image);
		// A width of 48 is what the test expects from the decoded stub image, so the row shows the
		// sent picture itself.
		assertEquals(48, shown.getDrawable().getIntrinsicWidth());

		// opened again: the question, the text and the uploaded picture, in order, from the server
		ChatActivity again = open(intent);
		assertEquals(3, again.messages.size());
		assertEquals("最近小腹胀痛尿频，是前列腺炎吗？", text(row(again, 0), R.id.tv_content));
		assertEquals("需要做哪些检查？", text(row(again, 1), R.id.tv_content));
		ChatMessage picture = again.messages.get(2);
		assertEquals(1, picture.getType());
		// The stored picture has type 1 and a server path under uploads/, unlike the two text
		// messages.
		assertTrue(picture.getImage().startsWith("uploads/"));
		// The wait below ends once getCreatedFromResId returns -1, which a drawable not inflated
		// from a resource reports, so it passes only after the download replaced the placeholder.
		ImageView served = (ImageView) row(again, 2).findViewById(R.id.iv_msg_image);
		// the downloaded picture, not the placeholder resource
		TestSupport.waitFor(() -> shadowOf(served.getDrawable()).getCreatedFromResId() == -1);
		assertEquals(48, served.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void emptyTextIsRefusedAndAFailedSendIsNotShown() throws Exception {
		ChatActivity chat = open(ask("请问早泄可以治好吗？需要注意什么？"));
		// With the input still empty, the click only shows an alert and adds no message.
		chat.findViewById(R.id.submitButton).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("输入内容不能为空", shadowOf(alert).getMessage().toString());
		assertEquals(1, chat.messages.size());

		// the server no longer knows the visitor: it refuses the message
		Utils.setUserId(chat, "0");
		((TextView) chat.findViewById(R.id.messageInput)).setText("还在吗？");
		// With the user id set to "0", the server refuses the send, so the failure path runs: a
		// toast, the button enabled again, the text kept for a retry and no message added.
		chat.findViewById(R.id.submitButton).performClick();
		TestSupport.waitFor(() -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// Polling clickability checks that the submit button is enabled again after the failed
		// request.
		TestSupport.waitFor(() -> chat.findViewById(R.id.submitButton).isClickable());
		assertEquals(1, chat.messages.size());
		assertEquals("还在吗？", ((TextView) chat.findViewById(R.id.messageInput)).getText().toString());
	}

	@Test
	public void closedAndOthersQuestionsShowAskAndCallInsteadOfInput() throws Exception {
		// my closed question, opened from My questions
		ChatActivity closed = open(ask("阳痿需要做哪些检查？谢谢医生").putExtra("isClosed", true));
		assertEquals(View.VISIBLE, closed.findViewById(R.id.closeArea).getVisibility());
		assertEquals(View.VISIBLE, closed.findViewById(R.id.chatBtnArea).getVisibility());
		assertEquals(View.GONE, closed.findViewById(R.id.inputArea).getVisibility());
		closed.findViewById(R.id.btnChat).performClick();
		Intent askAgain = shadowOf(closed).getNextStartedActivity();
		assertEquals(ChatStartActivity.class.getName(), askAgain.getComponent().getClassName());
		// The ask-again intent carries office id 1, the same value ask sends as lis_dis_kid.
		assertEquals(1, askAgain.getIntExtra("officeId", 0));

		// someone else's question (seeded 101 of 张明), opened read-only from the department list
		Intent others = new Intent(closed, ChatActivity.class).putExtra("answer_id", "101").putExtra("doctor_id", "1")
				.putExtra("isMyChat", false);
		// With isMyChat false, the seeded question opens read-only; the seed holds four messages
		// for it.
		ChatActivity chat = open(others);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chatBtnArea).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.inputArea).getVisibility());
		assertEquals(4, chat.messages.size());
		assertEquals("医生您好，我最近小腹胀痛，尿频，是前列腺炎吗？", text(row(chat, 0), R.id.tv_content));
		View reply = row(chat, 1);
		// A doctor's reply shows the doctor's name in the name view.
		assertEquals("张明", text(reply, R.id.name));
		assertTrue(text(reply, R.id.tv_content).startsWith("根据您的描述"));
		assertEquals("饮食清淡，少吃辛辣，多喝水，不要憋尿。", text(row(chat, 3), R.id.tv_content));

		chat.findViewById(R.id.btnPhoneCall).performClick();
		// The negative button is the one that dials in this dialog; idling the main looper runs
		// the posted work that starts the call activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-66668888", call.getDataString());
	}

	@Test
	public void lockedAppAsksTheLocalPasswordFirst() throws Exception {
		Intent intent = ask("前列腺炎需要吃多久的药？");
		// Setting a local password locks the app, so building the chat immediately starts
		// StartPassActivity for a result.
		Utils.setLocalPassword(RuntimeEnvironment.getApplication(), "1234");
		ChatActivity locked = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		ShadowActivity.IntentForResult pass = shadowOf(locked).getNextStartedActivityForResult();
		assertEquals(StartPassActivity.class.getName(), pass.intent.getComponent().getClassName());
		// The chat screen passes showtype 2 to the password screen.
		assertEquals(2, pass.intent.getIntExtra("showtype", 0));

		// The password stays set, yet after unlocking through MyApplication no password screen is
		// started, so the gate follows the application's lock flag.
		MyApplication.getInstance().setLocked(false);
		ChatActivity unlocked = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		assertNull(shadowOf(unlocked).getNextStartedActivityForResult());
	}
}
