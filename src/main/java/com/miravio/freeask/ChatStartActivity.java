/*
 * Lets the user pick a disease under a department and submit a question about it. Disease names
 * and ids come from the launching extras when they were passed, and message 0 is then sent to
 * ChatStartHandler at once. Otherwise LoadOfficeDiseasesRunnable fetches them on a worker thread
 * while the progress view shows. Submitting checks the text length, copies selectedId to diseaseId
 * and starts SubmitAnswerTask behind a progress dialog.
 */
package com.miravio.freeask;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravio.freeask.app.MyActivity;
import com.miravio.freeask.util.HttpHelper;
import com.miravio.freeask.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 向科室或者医生提问：选择疾病，填写问题，提交后进入对话页面
 */
public class ChatStartActivity extends MyActivity {

	private static final String TAG = "ChatStartActivity";

	int diseaseKindId; // 科室id
	int diseaseId; // 提交的疾病id，为0时提交科室id
	int selectedId; // 选中的疾病id
	String doctorId;
	String hospitalId;
	String answerId;

	/**
	 * Number of diseases to show; refreshViews fills only as many grid cells as both this count
	 * and the grid allow.
	 */
	int diseaseCount;
	/**
	 * Kept parallel with diseaseIds, so the name at index i belongs to the id at index i. Starting
	 * empty is what lets the size check in onCreate choose the server path when no extras arrive.
	 */
	ArrayList<String> diseaseNames = new ArrayList<String>();
	ArrayList<Integer> diseaseIds = new ArrayList<Integer>();
	List<TextView> diseaseViews;

	EditText messageInput;
	Button submitButton;
	View loadingView;
	ProgressDialog progressDialog;

	Handler handler = new ChatStartHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_start);
		setupActionBar("我要提问", ActionBarStyle.CHILD_DEFAULT);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			diseaseKindId = bundle.getInt("officeId");
			// getInt gives 0 for an absent key, so with no preselected disease refreshViews falls
			// back to the first cell, unless some disease id is itself 0.
			selectedId = bundle.getInt("deseaseId");
			doctorId = bundle.getString("doctor_id");
			hospitalId = bundle.getString("hospital_id");
			// The lists are read from the extras only when departmentsLength is positive;
			// otherwise they stay empty and are fetched.
			if (bundle.getInt("departmentsLength") > 0) {
				diseaseNames = bundle.getStringArrayList("alldiseases");
				diseaseIds = bundle.getIntegerArrayList("alldiseasesno");
			}
		}

		// 疾病名称的格子, 每行4个
		diseaseViews = new ArrayList<TextView>();
		LinearLayout diseaseGrid = (LinearLayout) findViewById(R.id.disease_grid);
		// Flattens the grid row by row, left to right, so a cell's index in diseaseViews follows
		// reading order.
		for (int i = 0; i < diseaseGrid.getChildCount(); i++) {
			LinearLayout row = (LinearLayout) diseaseGrid.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				diseaseViews.add((TextView) row.getChildAt(j));
			}
		}

		messageInput = (EditText) findViewById(R.id.messageInput);
		messageInput.setOnFocusChangeListener(new ChatStartFocusListener(this));
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(new ChatStartSubmitClickListener(this));
		loadingView = findViewById(R.id.progressBar);

		if (diseaseNames.size() > 0) { // 科室的疾病已经传过来
			diseaseCount = diseaseNames.size();
			handler.sendEmptyMessage(0);
		} else { // 从服务器获取疾病
			loadingView.setVisibility(View.VISIBLE);
			new Thread(new LoadOfficeDiseasesRunnable(this)).start();
		}
	}

	/**
	 * 请求服务器 科室下的疾病
	 */
	final String requestDiseases() {
		// Sends the department id and the city id from Utils.getCityId, and returns the raw
		// response body unparsed. The call returns only once the response arrives, so it belongs
		// on a worker thread.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("dis_id", Integer.toString(diseaseKindId)));
		nameValuePairs.add(new BasicNameValuePair("are_id", String.valueOf(Utils.getCityId(this))));
		String ret = HttpHelper.post(Constants.DISEASES_URL, nameValuePairs);
		Log.d(TAG, "ret=" + ret);
		return ret;
	}

	/**
	 * 显示疾病, 选中传过来的疾病, 没有则选中第一个
	 */
	final void refreshViews() {
		int selected = 0;
		// Stops at whichever runs out first, so diseases beyond the number of grid cells are not
		// shown. Cells past diseaseCount keep their layout visibility.
		for (int i = 0; i < diseaseViews.size() && i < diseaseCount; i++) {
			diseaseViews.get(i).setVisibility(View.VISIBLE);
			diseaseViews.get(i).setText(diseaseNames.get(i));
			diseaseViews.get(i).setOnClickListener(new DiseaseSelectClickListener(this));
			// The Integer from diseaseIds is unboxed for the comparison. A later match overwrites
			// an earlier one, so with ids [5, 9, 12] and selectedId 9, selected becomes 1.
			if (diseaseIds.get(i) == selectedId) {
				selected = i;
			}
		}
		if (diseaseCount > 0) {
			// performClick runs the cell's DiseaseSelectClickListener as if tapped, applying the
			// initial selection. It is skipped when there are no diseases.
			diseaseViews.get(selected).performClick();
		}
	}

	final void submitQuestion() {
		// The text is trimmed before it is measured, so 9 characters padded with spaces still
		// shows the tip and nothing is sent.
		if (messageInput.getText().toString().trim().length() < 10) {
			showTip("您的提问内容少于10个字，请更详细描述您的病情及所需要的帮助。以便医生为您提供更好的帮助。");
			return;
		}
		// diseaseId is set from the current selection only at submit time.
		diseaseId = selectedId;
		progressDialog = ProgressDialog.show(this, "", "正在提交...", false);
		new SubmitAnswerTask(this).start();
	}

	/**
	 * 通过handler显示, 后台线程也可以调用
	 */
	final void showToast(String msg) {
		// The handler is created with the activity on the main thread, so the toast runs there
		// whichever thread calls this.
		handler.post(new ToastRunnable(this, msg));
	}

	final void showTip(String text) {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(text).setPositiveButton("我知道了", new ChatStartDialogCancelListener(this))
				.setCancelable(false).create();
		// Skipped while the activity is finishing, because showing a dialog on a closing window
		// can throw.
		if (!isFinishing()) {
			dialog.show();
		}
	}
}
