/*
 * Tests the experts screens. `openList` opens a department's doctor list and waits for its
 * progress bar to hide, and the doctor detail screen is opened from a list row or directly by id.
 * The tests check which doctors a city lists, the detail page, dialing, and asking a doctor, which
 * binds the new question to that doctor and raises the doctor's reply count. They also check the
 * empty list, the empty detail page for an unknown doctor, and a doctor whose twelve diseases are
 * all offered.
 */
package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miravio.freeask.util.Utils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExpertsTest {

	/** The experts list of a department as OfficeChatListActivity opens it ("select doctor"). */
	private static ProListActivity openList(Context context, String office, int officeId) throws Exception {
		// The office id is passed again as deseaseId, with departmentsLength 0.
		Intent intent = new Intent(context, ProListActivity.class).putExtra("officeName", office).putExtra("officeId", officeId)
				.putExtra("deseaseId", officeId).putExtra("departmentsLength", 0);
		ProListActivity list = Robolectric.buildActivity(ProListActivity.class, intent).setup().get();
		// The progress bar hides when the first load ends, so callers get a loaded list.
		TestSupport.waitFor(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return list;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void expertsListDetailAskAndDial() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app);
		// The city and province stored before the list opens decide which doctors are listed.
		Utils.setCityId(app, 321); // the area 上海市, province 上海
		Utils.setProvinceId(app, 25);
		ProListActivity list = openList(app, "男科", 1);
		ListView listView = (ListView) list.findViewById(R.id.listView);
		// 男科 doctors of 上海: 刘洋 (张明 works in 北京)
		assertEquals(1, list.adapter.getCount());
		list.listView.getFootView().performClick(); // load more: page 2 has no more doctors
		// The footer returns to its idle label when the load ends, and the count stays 1.
		TestSupport.waitFor(() -> "加载更多".equals(((TextView) list.listView.getFootView()).getText().toString()));
		assertEquals(1, list.adapter.getCount());
		View row = listView.getAdapter().getView(2, null, listView);
		assertEquals("刘洋", text(row, R.id.proName));
		assertEquals("主治医师", text(row, R.id.proTitle));
		assertEquals("擅长男性不育与早泄", text(row, R.id.proIntro));
		assertEquals("95%", text(row, R.id.satisfaction));
		// The reply count is kept to compare after a question is asked.
		int replies = Integer.parseInt(text(row, R.id.replyCount));
		ImageView photo = (ImageView) row.findViewById(R.id.proIcon);
		// the downloaded picture, not the placeholder resource
		TestSupport.waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() == -1);

		listView.performItemClick(row, 2, 2);
		Intent detailIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(ProDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		ProDetailActivity detail = Robolectric.buildActivity(ProDetailActivity.class, detailIntent).setup().get();
		// The detail loads asynchronously; the hidden progress bar marks the end of the load.
		TestSupport.waitFor(() -> detail.findViewById(R.id.progressBarDetail).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.scrollView).getVisibility());
		View page = detail.findViewById(R.id.scrollView);
		assertEquals("刘洋", text(page, R.id.proName));
		assertEquals("上海安康医院", text(page, R.id.hospitalName));
		assertEquals("从事男科工作八年。", text(page, R.id.proIntro));

		detail.findViewById(R.id.btnPhoneCall).performClick();
		// The negative button dials; idling the main looper runs the posted start of the call
		// activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-55556666", call.getDataString());

		// ask this doctor: the form offers the diseases the doctor treats, the question is stored with the doctor
		detail.findViewById(R.id.btnChat).performClick();
		Intent askIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatStartActivity.class.getName(), askIntent.getComponent().getClassName());
		// The ask form receives the doctor's diseases, with the department first.
		assertEquals(Arrays.asList("男科", "前列腺炎", "早泄", "不孕不育", "女性不孕", "男性不育"), askIntent.getStringArrayListExtra("alldiseases"));
		ChatStartActivity ask = Robolectric.buildActivity(ChatStartActivity.class, askIntent).setup().get();
		assertEquals("男科", ((TextView) ask.findViewById(R.id.disease_name1)).getText().toString());
		((TextView) ask.findViewById(R.id.messageInput)).setText("医生您好，结婚两年一直没有孩子，需要做哪些检查？");
		ask.findViewById(R.id.submitButton).performClick();
		Intent[] chat = new Intent[1];
		TestSupport.waitFor(() -> (chat[0] = shadowOf(ask).getNextStartedActivity()) != null);
		assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
		// The chat for the new question carries doctor id 5, so the question was stored with this
		// doctor.
		assertEquals("5", chat[0].getStringExtra("doctor_id"));

		// back in the list, a pull refreshes it: the doctor's reply count has grown
		TestSupport.pullDown(listView);
		// The list screen is still alive, so a pull reloads it with current counts.
		TestSupport.waitFor(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()));
		View refreshed = listView.getAdapter().getView(2, null, listView);
		// The new question raised the doctor's reply count.
		assertTrue(Integer.parseInt(text(refreshed, R.id.replyCount)) > replies);
	}

	@Test
	public void aDoctorOfTwelveDiseasesOffersThemAllToAsk() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app);
		// Doctor 11 is opened directly, without going through the list.
		Intent intent = new Intent(app, ProDetailActivity.class).putExtra("officeId", 141).putExtra("deseaseId", 141).putExtra("doctorId", 11);
		ProDetailActivity detail = Robolectric.buildActivity(ProDetailActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> detail.findViewById(R.id.progressBarDetail).getVisibility() == View.GONE);
		detail.findViewById(R.id.btnChat).performClick();
		Intent ask = shadowOf(detail).getNextStartedActivity();
		// departmentsLength equals the number of diseases offered, 12, so the last index, 11,
		// holds 肿瘤 with id 97.
		assertEquals(12, ask.getIntExtra("departmentsLength", 0));
		assertEquals("儿科", ask.getStringArrayListExtra("alldiseases").get(0));
		assertEquals("肿瘤", ask.getStringArrayListExtra("alldiseases").get(11));
		assertEquals(Integer.valueOf(97), ask.getIntegerArrayListExtra("alldiseasesno").get(11));
	}

	@Test
	public void noExpertsInTheAreaAndAnUnknownDoctorShowTheTip() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app); // 北京市: no 皮肤 doctor there
		// The default city has no doctor for office 50, so the list is empty and the tip toast
		// shows.
		ProListActivity list = openList(app, "皮肤", 50);
		assertEquals(0, list.adapter.getCount());
		assertEquals("没有相关的专家!", ShadowToast.getTextOfLatestToast());
		// the pull still works after an empty load
		ListView listView = (ListView) list.findViewById(R.id.listView);
		TestSupport.pullDown(listView);
		// A second toast proves that the pull ran the load again instead of leaving the first
		// toast in place.
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("没有相关的专家!", ShadowToast.getTextOfLatestToast());

		// No doctor has id 999.
		Intent unknown = new Intent(app, ProDetailActivity.class).putExtra("officeId", 50).putExtra("deseaseId", 50).putExtra("doctorId", 999);
		ProDetailActivity detail = Robolectric.buildActivity(ProDetailActivity.class, unknown).setup().get();
		TestSupport.waitFor(() -> detail.findViewById(R.id.progressBarDetail).getVisibility() == View.GONE);
		assertEquals("没有相关的专家!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, detail.findViewById(R.id.scrollView).getVisibility());
		// Without a doctor, the scroll view stays hidden and the ask and call buttons are
		// unclickable.
		assertFalse(detail.findViewById(R.id.btnChat).isClickable());
		assertFalse(detail.findViewById(R.id.btnPhoneCall).isClickable());
	}
}
