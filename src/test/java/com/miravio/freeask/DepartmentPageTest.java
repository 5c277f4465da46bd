/*
 * Tests the department page, OfficeChatListActivity, opened as `open` does with an office id and
 * name. `ask` posts questions into department 8 through the API, and `questions` reads the first
 * message of each record the page holds in chatItems. The tests check the disease tabs and their
 * filtering, the buttons that open the ask, experts and call screens, paging by answer time with
 * pull-to-refresh, and the empty-department toast.
 */
package com.miravio.freeask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravio.freeask.util.Utils;
import com.miravio.freeask.widget.DragListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The department page (OfficeChatListActivity), opened with the extras HomeFragment sends. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentPageTest {

	/** Opens the page with the extras HomeFragment sends. */
	static OfficeChatListActivity open(int officeId, String officeName) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent start = new Intent(app, OfficeChatListActivity.class).putExtra("officeId", officeId).putExtra("officeName", officeName);
		return Robolectric.buildActivity(OfficeChatListActivity.class, start).setup().get();
	}

	static List<String> questions(OfficeChatListActivity page) {
		List<String> texts = new ArrayList<String>();
		for (OfficeChatListActivity.ConsultRecord r : page.chatItems) {
			texts.add(r.getFirstMessage());
		}
		return texts;
	}

	/** A fresh visitor (one question per 15 minutes) asks under that 妇科 disease in 北京市; returns the answer id. */
	static String ask(String disease, String text) throws Exception {
		// Each call logs in again, so each question comes from a new visitor.
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app);
		// The form always sends lis_dis_kid 8 plus the given disease id; the id field of the JSON
		// reply is the answer id.
		return TestSupport.api("public/Sendanswer", "Listans[lis_vis_id]", Utils.getUserId(app), "Listans[lis_are_sid]", "52",
				"Listans[lis_dis_kid]", "8", "Listans[lis_dis_did]", disease, "Listans[mes_source]", "0", "Listans[mes_message]", text).getString("id");
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void diseaseTabsListTheirQuestionsAndTheButtonsOpenTheirScreens() throws Exception {
		// The nanoTime suffix makes each question text unique against a server that keeps earlier
		// runs' questions, so containsAll cannot match an older copy.
		String other = "白带增多有异味，是阴道炎吗？" + System.nanoTime();
		ask("9", other);
		String mine = "宫颈糜烂需要做手术吗？" + System.nanoTime();
		String answerId = ask("10", mine);
		OfficeChatListActivity page = open(8, "妇科");
		TextView tab3 = page.findViewById(R.id.disease_name3);
		// The tabs are filled after the disease list loads; the third tab turning visible marks
		// that load as done.
		TestSupport.waitFor(() -> tab3.getVisibility() == View.VISIBLE);
		assertEquals("妇科 阴道炎 宫颈糜烂 月经不调", text(page.findViewById(R.id.disease_name1)) + " " + text(page.findViewById(R.id.disease_name2)) + " "
				+ tab3.getText() + " " + text(page.findViewById(R.id.disease_name4)));
		// With four diseases, the fifth tab stays hidden.
		assertEquals(View.GONE, page.findViewById(R.id.disease_name5).getVisibility());

		// The first tab, named after the department, lists questions of every disease in it.
		TestSupport.waitFor(() -> questions(page).containsAll(Arrays.asList(mine, other))); // the whole department first
		// A question seeded for another city is left out, since the page lists only the current
		// area.
		assertFalse(questions(page).contains("月经推迟十天正常吗？")); // asked in 上海市
		// Tab 3 is 宫颈糜烂, disease id 10, so the list narrows to that disease and the 阴道炎 question
		// drops out.
		tab3.performClick();
		TestSupport.waitFor(() -> questions(page).contains(mine));
		assertFalse(questions(page).contains(other));
		DragListView list = page.findViewById(R.id.listView);
		// Adapter positions run 2 ahead of chatItems indexes, so the record at index i is drawn at
		// adapter position i + 2.
		int position = 2 + questions(page).indexOf(mine);
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(mine, text(row.findViewById(R.id.question)));
		list.performItemClick(row, position, position);
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(answerId, chat.getStringExtra("answer_id"));
		ChatActivity chatActivity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		TestSupport.waitFor(() -> chatActivity.findViewById(R.id.chatBtnArea).getVisibility() == View.VISIBLE);
		// A chat opened from the department page is read-only: the ask and call buttons show and
		// the input is hidden.
		assertEquals(View.GONE, chatActivity.findViewById(R.id.inputArea).getVisibility()); // read only

		page.findViewById(R.id.btnChat).performClick();
		Intent ask = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatStartActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals(8, ask.getIntExtra("officeId", 0));
		// The ask intent carries every disease name and its id in tab order, with the department
		// first.
		assertEquals(Arrays.asList("妇科", "阴道炎", "宫颈糜烂", "月经不调"), ask.getStringArrayListExtra("alldiseases"));
		assertEquals(Arrays.asList(8, 9, 10, 11), ask.getIntegerArrayListExtra("alldiseasesno"));

		((ViewGroup) page.getActionBar().getCustomView()).getChildAt(2).performClick();
		// Child 2 of the action bar's custom view is the button that opens the experts list for
		// the same office.
		Intent experts = shadowOf(page).getNextStartedActivity();
		assertEquals(ProListActivity.class.getName(), experts.getComponent().getClassName());
		assertEquals(8, experts.getIntExtra("officeId", 0));

		page.findViewById(R.id.btnPhoneCall).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent[] call = new Intent[1];
		// The call is started by posted work after the dialog's negative button, so the test polls
		// for it.
		TestSupport.waitFor(() -> (call[0] = shadowOf(page).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CALL, call[0].getAction());
		assertEquals("tel:400-800-1234", call[0].getDataString());
	}

	@Test
	public void loadMoreAsksForThePageAfterTheLastTimeAndRefreshStartsOver() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication());
		OfficeChatListActivity page = open(1, "男科");
		DragListView list = page.findViewById(R.id.listView);
		// Ten items with the footer visible mean that the first page is full and more can be
		// loaded.
		TestSupport.waitFor(() -> page.chatItems.size() == 10 && list.getFootView().getVisibility() == View.VISIBLE);
		Set<String> first = new HashSet<String>();
		for (OfficeChatListActivity.ConsultRecord r : page.chatItems) {
			first.add(r.getId());
		}
		// Index 9 is the last record of the first page, and its answer time is the cursor for the
		// next page.
		long last = Long.parseLong(page.chatItems.get(9).getAnsTime());

		list.getFootView().performClick();
		TestSupport.waitFor(() -> page.chatItems.size() > 10);
		for (OfficeChatListActivity.ConsultRecord r : page.chatItems.subList(10, page.chatItems.size())) {
			assertFalse(first.contains(r.getId()));
			// Every record appended by load more is new and strictly older than that cursor.
			assertTrue(Long.parseLong(r.getAnsTime()) < last);
		}

		TestSupport.pullDown(list);
		// A pull starts over from the first page, replacing the list instead of appending to it,
		// so the size is 10 again.
		TestSupport.waitFor(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()) && page.chatItems.size() == 10);
	}

	@Test
	public void departmentWithoutQuestionsSaysSo() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication());
		// Office 106 has no questions in the stub data: the page shows the no-questions toast and
		// an empty list, and the first tab still carries the name passed in.
		OfficeChatListActivity page = open(106, "癫痫");
		TestSupport.waitFor(() -> "没有相关的问题!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("癫痫", text(page.findViewById(R.id.disease_name1)));
		assertEquals(0, page.chatItems.size());
	}
}
