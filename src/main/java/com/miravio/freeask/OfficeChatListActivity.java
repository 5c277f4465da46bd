/*
 * Shows the answered consultations for one office and its sub-diseases, as a pull-to-refresh list.
 * onCreate reads the office name and id from the launching intent, builds the disease tab views
 * and the list, and starts a first load on a plain background thread. Network helpers post form
 * parameters and return raw JSON, which is turned into Department and ConsultRecord objects.
 * LoadChatsTask loads either a fresh page (mode 1) or a further page (mode 2) off the main thread
 * and posts list changes through the shared handler. Its main-thread step then ends the refresh or
 * load-more state and shows toasts. chatItems, diseases, diseaseId and lastTime are shared between
 * the task, the adapter and the listener helpers.
 */
package com.miravio.freeask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravio.freeask.app.MyActivity;
import com.miravio.freeask.model.Department;
import com.miravio.freeask.util.HttpHelper;
import com.miravio.freeask.util.Utils;
import com.miravio.freeask.widget.AsyncImageView;
import com.miravio.freeask.widget.DragListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OfficeChatListActivity extends MyActivity {

	private static final String TAG = "OfficeChatListActivity";
	/**
	 * Holds this activity so the adapter, HTTP helpers and toasts have a Context without referring
	 * to the outer instance each time.
	 */
	Context context;

	@SuppressWarnings("unused")
	String unusedName, unusedText;

	String officeName;
	int officeId;
	/**
	 * Starts equal to officeId (see onCreate). It is the dis_id sent by fetchAnswers, so before
	 * any tab changes it, answers are queried for the whole office.
	 */
	int diseaseId;

	Button chatButton;
	Button phoneCallButton;
	LinearLayout secondaryDiseaseLayout, secondaryDiseaseLayout1,
			secondaryDiseaseLayout2, secondaryDiseaseLayout3;
	TextView diseaseName1, diseaseName2, diseaseName3, diseaseName4,
			diseaseName5, diseaseName6, diseaseName7, diseaseName8,
			diseaseName9, diseaseName10, diseaseName11, diseaseName12;

	ArrayList<String> diseaseNames;
	ArrayList<Integer> diseaseIds;
	/**
	 * Stays 0 until set elsewhere, and while it is 0 the selection screen receives no disease
	 * lists.
	 */
	int  departmentsLength=0;
	ArrayList<TextView> diseaseNameViews;
	ArrayList<Department> diseases;
	LinearLayout progressBar;
	DragListView listView;

	/**
	 * Backing list for ChatAdapter. LoadChatsTask does not touch it from its worker thread; it
	 * posts replace and append runnables to the handler instead.
	 */
	ArrayList<ConsultRecord> chatItems;
	ChatAdapter chatAdapter;
	/**
	 * Cursor sent as hos[time] in load-more mode. When null or empty, fetchAnswers leaves the
	 * parameter out entirely.
	 */
	String lastTime;
	boolean loading;
	String response;
	boolean loadFailed;
	String departmentName;

	ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office_chat_list);

		context = this;
		// With no extras, officeName stays null and officeId 0, so the title becomes "null"
		// followed by the suffix and all queries use id 0.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			officeName = bundle.getString("officeName");
			officeId = bundle.getInt("officeId");
			diseaseId = officeId;
		}
		setupActionBar(officeName + "诊疗室", ActionBarStyle.CHILD_SEL);
		// Must run before showSecondaryDiseases, which indexes into diseaseNameViews.
		initDiseaseViews();

		progressBar = (LinearLayout) findViewById(R.id.progressBar);
		listView = (DragListView) findViewById(R.id.listView);
		// Created before setAdapter, because ChatAdapter.getCount dereferences chatItems as soon
		// as the list asks for rows.
		chatItems = new ArrayList<>();

		chatAdapter = new ChatAdapter(context);

		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(new OfficeChatItemClickListener(this));
		listView.setAdapter(chatAdapter);
		// The first load runs on a new thread, not on the UI thread.
		new Thread(new OfficeChatLoadRunnable(this)).start();


		chatButton = (Button) findViewById(R.id.btnChat);
		chatButton.setOnClickListener(new OfficeChatStartClickListener(this));

		phoneCallButton = (Button) findViewById(R.id.btnPhoneCall);
		phoneCallButton.setOnClickListener(new PhoneCallClickListener(this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onSelectDoc() {
		super.onSelectDoc();
		Intent intent=new Intent(this,ProListActivity.class);
		intent.putExtra("officeName", officeName);
		intent.putExtra("officeId", officeId);
		intent.putExtra("deseaseId", diseaseId);
		intent.putExtra("departmentsLength",departmentsLength);
		if(departmentsLength>0){
			intent.putIntegerArrayListExtra("alldiseasesno", diseaseIds);
			intent.putStringArrayListExtra("alldiseases", diseaseNames);
		}
		startActivity(intent);	

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Builds the same intent as onSelectDoc. The case then falls into default and breaks, so
		// super.onOptionsItemSelected still runs for this item.
		case R.id.action_sel: {
			Intent intent = new Intent(this, ProListActivity.class);
			intent.putExtra("officeName", officeName);
			intent.putExtra("officeId", officeId);
			intent.putExtra("deseaseId", diseaseId);
			intent.putExtra("departmentsLength",departmentsLength);
			if(departmentsLength>0){
				intent.putIntegerArrayListExtra("alldiseasesno", diseaseIds);
				intent.putStringArrayListExtra("alldiseases", diseaseNames);
				}
			startActivity(intent);
		}

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Posts dis_id (the office id) and are_id (the city id from Utils) to the diseases endpoint
	 * and returns the raw response body, which is logged as is.
	 */
	final String fetchDiseases() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("dis_id", Integer
				.toString(officeId)));
		nameValuePairs.add(new BasicNameValuePair("are_id", String.valueOf(Utils
				.getCityId(context))));
		String ret = HttpHelper.post("http://www.askapp.example//newaskd/upload/index.php?r=admini/api/public/diseases",
				nameValuePairs);

		Log.d(TAG, "ret=" + ret);
		return ret;
	}

	/**
	 * Expects an object whose "message" array holds id, dis_name, dis_pid and "400" (hotline)
	 * fields. A null input or any parse or cast error returns null, while an empty array returns
	 * an empty list. A department named like the office is moved to the front: names [B, A, C]
	 * with officeName A give [A, B, C]. If several match, each is inserted at index 0, so the last
	 * match ends up first.
	 */
	ArrayList<Department> parseDepartments(String ret) {
		try {
			if (ret != null) {
				ArrayList<Department> result = new ArrayList<>();
				// If the top-level JSON value is not an object, the cast throws, and the catch
				// below turns that into a null result.
				JSONObject json = (JSONObject) new JSONTokener(ret).nextValue();
				JSONArray msg = json.getJSONArray("message");

				int count = msg.length();
				for (int i = 0; i < count; i++) {
					JSONObject obj = msg.getJSONObject(i);
					Department department = new Department();
					department.setId(obj.getInt("id"));
					department.setName(obj.getString("dis_name"));
					department.setParentId(obj.getInt("dis_pid"));
					department.setHotline(obj.getString("400"));
					// the current office goes first
					if (department.getName().equals(officeName)) {
						result.add(0, department);
					}
					else{
					result.add(department);
					}
				}
				return result;
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage(), e);
		}
		return null;
	}

	private void initDiseaseViews() {
		diseaseNameViews = new ArrayList<TextView>();

		secondaryDiseaseLayout = (LinearLayout) findViewById(R.id.secondary_disease);
		secondaryDiseaseLayout1 = (LinearLayout) findViewById(R.id.secondary_disease_1);
		secondaryDiseaseLayout2 = (LinearLayout) findViewById(R.id.secondary_disease_2);
		secondaryDiseaseLayout3 = (LinearLayout) findViewById(R.id.secondary_disease_3);

		diseaseName1 = (TextView) findViewById(R.id.disease_name1);
		diseaseName2 = (TextView) findViewById(R.id.disease_name2);
		diseaseName3 = (TextView) findViewById(R.id.disease_name3);
		diseaseName4 = (TextView) findViewById(R.id.disease_name4);
		diseaseName5 = (TextView) findViewById(R.id.disease_name5);
		diseaseName6 = (TextView) findViewById(R.id.disease_name6);
		diseaseName7 = (TextView) findViewById(R.id.disease_name7);
		diseaseName8 = (TextView) findViewById(R.id.disease_name8);
		diseaseName9 = (TextView) findViewById(R.id.disease_name9);
		diseaseName10 = (TextView) findViewById(R.id.disease_name10);
		diseaseName11 = (TextView) findViewById(R.id.disease_name11);
		diseaseName12 = (TextView) findViewById(R.id.disease_name12);
		diseaseNameViews.add(diseaseName1);
		diseaseNameViews.add(diseaseName2);
		diseaseNameViews.add(diseaseName3);
		diseaseNameViews.add(diseaseName4);
		diseaseNameViews.add(diseaseName5);
		diseaseNameViews.add(diseaseName6);
		diseaseNameViews.add(diseaseName7);
		diseaseNameViews.add(diseaseName8);
		diseaseNameViews.add(diseaseName9);
		diseaseNameViews.add(diseaseName10);
		diseaseNameViews.add(diseaseName11);
		diseaseNameViews.add(diseaseName12);
	}

	/**
	 * Field initializers run before onCreate, so this listener already exists when onCreate
	 * registers it on the list.
	 */
	DragListView.OnRefreshLoadingMoreListener refreshListener = new OfficeChatRefreshLoadListener(this);

	/**
	 * Requires diseases to be non-null. Row 2 appears for more than 4 entries and row 3 for more
	 * than 8. For example, 6 diseases show row 2 and views 0–5, and 10 show rows 2 and 3 and views
	 * 0–9. Only the first 12 names can be shown, since there are 12 views. Clicking view 0
	 * programmatically makes the first disease the initial selection through diseaseClickListener.
	 */
	final void showSecondaryDiseases() {
		secondaryDiseaseLayout.setVisibility(View.VISIBLE);
		int count = diseases.size();
		if (count > 8) {
			secondaryDiseaseLayout2.setVisibility(View.VISIBLE);
			secondaryDiseaseLayout3.setVisibility(View.VISIBLE);
		} else if (count > 4) {
			secondaryDiseaseLayout2.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < diseaseNameViews.size() && i < count; i++) {
			diseaseNameViews.get(i).setVisibility(View.VISIBLE);
			diseaseNameViews.get(i).setText(diseases.get(i).getName());
			diseaseNameViews.get(i).setOnClickListener(diseaseClickListener);
		}

		if (count > 0) {
			diseaseNameViews.get(0).performClick();
		}
	}

	/**
	 * Names follow the order of diseases, so index i here matches index i of getDiseaseIds.
	 */
	ArrayList<String> getDiseaseNames(int count) {
		ArrayList<String> diseaseNames = new ArrayList<String>();
		for (int i = 0; i < diseases.size(); i++) {
			diseaseNames.add(diseases.get(i).getName());
		}
		return diseaseNames;
	}
	ArrayList<Integer> getDiseaseIds(int count) {
		ArrayList<Integer> diseaseIds = new ArrayList<Integer>();
		for (int i = 0; i < diseases.size(); i++) {
			diseaseIds.add(diseases.get(i).getId());
		}
		return diseaseIds;
	}

	/**
	 * Always sends hos[dis_id]=diseaseId and hos[are_id]=city id. hos[time] is added only for a
	 * non-empty time, so refresh calls with "" fetch from the start, while load-more passes
	 * lastTime.
	 */
	private String fetchAnswers(String time) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("hos[dis_id]", String
				.valueOf(diseaseId)));
		nameValuePairs.add(new BasicNameValuePair("hos[are_id]", String
				.valueOf(Utils.getCityId(context))));
		if (time != null && time.length() != 0) {
			nameValuePairs.add(new BasicNameValuePair("hos[time]", time));
		}

		String ret = HttpHelper.post("http://www.askapp.example//newaskd/upload/index.php?r=admini/api/public/Getanswer",
				nameValuePairs);
		Log.d(TAG, "科室对话列表1："+nameValuePairs.toString());
		Log.d(TAG, "科室对话列表2："+ ret);
		return ret;
	}

	/**
	 * One answered consultation: the doctor's id, name, level and picture path, the answer time,
	 * and the first two messages of its conversation.
	 */
	class ConsultRecord {
		String id;
		int doctorId;
		String expName;
		String expLevel;
		String expPic;

		String firstMessage;
		String secondMessage;
		String ansTime;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getDoctorId() {
			return doctorId;
		}

		public void setDoctorId(int doctorId) {
			this.doctorId = doctorId;
		}

		public String getExpName() {
			return expName;
		}

		public void setExpName(String expName) {
			this.expName = expName;
		}

		public String getExpLevel() {
			return expLevel;
		}

		public void setExpLevel(String expLevel) {
			this.expLevel = expLevel;
		}

		public String getExpPic() {
			return expPic;
		}

		public void setExpPic(String expPic) {
			this.expPic = expPic;
		}

		public String getFirstMessage() {
			return firstMessage;
		}

		public void setFirstMessage(String firstMessage) {
			this.firstMessage = firstMessage;
		}

		public String getSecondMessage() {
			return secondMessage;
		}

		public void setSecondMessage(String secondMessage) {
			this.secondMessage = secondMessage;
		}

		public String getAnsTime() {
			return ansTime;
		}

		public void setAnsTime(String ansTime) {
			this.ansTime = ansTime;
		}

	}

	/**
	 * Each record must have an id, ids, exp_* fields, ans_time and a "data" array with at least
	 * two entries, whose mes_message values become the question and the answer. A single bad
	 * record throws JSONException, and the whole batch then returns null instead of a partial
	 * list.
	 */
	private ArrayList<ConsultRecord> parseChatItems(JSONArray msg) {
		try {
			ArrayList<ConsultRecord> listItems = new ArrayList<>();

			int count = msg.length();
			for (int i = 0; i < count; i++) {
				JSONObject record = msg.getJSONObject(i);

				ConsultRecord consultRecord = new ConsultRecord();
				consultRecord.setId(record.getString("id"));
				consultRecord.setDoctorId(record.getInt("ids"));
				consultRecord.setExpLevel(record.getString("exp_level"));
				consultRecord.setExpName(record.getString("exp_name"));
				consultRecord.setExpPic(record.getString("exp_pic"));
				consultRecord.setAnsTime(record.getString("ans_time"));

				JSONArray msgs = record.getJSONArray("data");
				consultRecord.setFirstMessage(msgs.getJSONObject(0).getString(
						"mes_message"));
				consultRecord.setSecondMessage(msgs.getJSONObject(1).getString(
						"mes_message"));

				listItems.add(consultRecord);
			}

			return listItems;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private View.OnClickListener diseaseClickListener = new DepartmentTabClickListener(this);

	/**
	 * Rows are recycled: a ViewHolder caching the child views is stored in each inflated row's
	 * tag, so findViewById runs only once per new row.
	 */
	class ChatAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ChatAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return chatItems.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.view_list_item_chat_list,
						viewGroup, false);
				holder = new ViewHolder();
				holder.icon = (AsyncImageView) view.findViewById(R.id.proIcon);
				holder.icon
						.setDefaultImageResource(R.drawable.ic_pro_icon_preholder);
				holder.name = (TextView) view.findViewById(R.id.proName);
				holder.title = (TextView) view.findViewById(R.id.proTitle);
				holder.question = (TextView) view.findViewById(R.id.question);
				holder.answer = (TextView) view.findViewById(R.id.answer);
				holder.time = (TextView) view.findViewById(R.id.time);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			ConsultRecord record = chatItems.get(i);

			// exp_pic is treated as a relative path and prefixed with the site's upload directory
			// before AsyncImageView loads it.
			holder.icon.setUrl("http://www.askapp.example//newaskd/upload/" + record.getExpPic());
			holder.title.setText(record.getExpLevel());
			holder.name.setText(record.getExpName());
			holder.question.setText(record.getFirstMessage());
			holder.answer.setText(record.getSecondMessage());
			holder.time.setText(Utils.formatTimestamp(record.getAnsTime()));

			return view;
		}

		public class ViewHolder {
			AsyncImageView icon;
			TextView name;
			TextView title;
			TextView question;
			TextView answer;
			TextView time;
		}

	}

	/**
	 * doInBackground runs loadChats on a worker thread, and onPostExecute hands the result code to
	 * showResult on the main thread. The RESULT_* codes are EMPTY 0, SUCCESS 1 and FAILED -1.
	 */
	public class LoadChatsTask extends AsyncTask<Void, Void, Integer> {
		final OfficeChatListActivity activity = OfficeChatListActivity.this;

		private final int RESULT_EMPTY = 0;
		private final int RESULT_SUCCESS = 1;
		private final int RESULT_FAILED = -1;

		private Context context;
		// 1 = refresh, 2 = load more
		private int mode;
		/**
		 * Suppresses only the refresh-success toast; the failure and empty toasts still appear.
		 */
		private boolean silent;

		public LoadChatsTask(Context context, int mode, boolean silent) {
			this.context = context;
			this.mode = mode;
			this.silent = silent;
		}
		
		protected Integer doInBackground(Void... voids) {
			return loadChats(voids);
		}
		protected void onPreExecute(){
			super.onPreExecute();
		}
		
		@SuppressWarnings("deprecation")
		protected void onPostExecute(Integer result){
			showResult(result);
		}

		/**
		 * A body with a success field other than Constants.CODE_SUCCESS, or an empty message
		 * array, returns RESULT_EMPTY. An empty body, a parse failure, any thrown exception or a
		 * mode other than 1 or 2 returns RESULT_FAILED. For example, mode 1 receiving
		 * {"success":CODE_SUCCESS,"message":[]} parses to an empty list and yields RESULT_EMPTY.
		 */
		protected Integer loadChats(Void... voids) {
			try {
				if (mode == 1) {
					String ret = fetchAnswers("");
					if ((ret != null) & (ret.length() > 0)) {
						JSONObject root = (JSONObject) new JSONTokener(ret)
								.nextValue();
						int success = root.getInt("success");
						if (success == Constants.CODE_SUCCESS) {
							JSONArray msg = root.getJSONArray("message");
							final ArrayList<ConsultRecord> items = parseChatItems(msg);
							if (items == null) {
								return RESULT_FAILED;
							}
							if ((items != null) && !items.isEmpty()) {
								// The replacement is only posted here, so SUCCESS is returned
								// before the list has actually changed; the handler applies it
								// later.
								handler.post(new OfficeChatReplaceListRunnable(this, items));
								return RESULT_SUCCESS;
							}
						}
						return RESULT_EMPTY;
					} else {
						return RESULT_FAILED;
					}
				} else if (mode == 2) {
					// Load-more pages are requested relative to the lastTime cursor.
					String ret = fetchAnswers(lastTime);
					if ((ret != null) & (ret.length() > 0)) {
						JSONObject root = (JSONObject) new JSONTokener(ret)
								.nextValue();
						int success = root.getInt("success");
						if (success == Constants.CODE_SUCCESS) {
							JSONArray msg = root.getJSONArray("message");
							final ArrayList<ConsultRecord> items = parseChatItems(msg);
							if (items == null) {
								return RESULT_FAILED;
							}
							if ((items != null) && !items.isEmpty()) {
								handler.post(new OfficeChatAppendListRunnable(this, items));
								return RESULT_SUCCESS;
							}
						}
						return RESULT_EMPTY;
					} else {
						return RESULT_FAILED;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RESULT_FAILED;
		}

		/**
		 * Hides the initial progress bar and shows the list footer whatever the result. In refresh
		 * mode it stamps the refresh time and closes the pull header, then shows a toast for
		 * failure, for empty results, and for success unless silent. In load-more mode only a
		 * failure produces a toast, so an empty further page ends without any message.
		 */
		protected void showResult(Integer result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			listView.getFootView().setVisibility(View.VISIBLE);

			if (mode == 1) {
				listView.setLastRefreshTime(Utils.getCurrentDateTime());
				listView.onRefreshComplete();
				if (result == RESULT_FAILED) {
					Toast toast = Toast.makeText(context,
							"获取数据失败, 请稍候再试.",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				else if(result == RESULT_SUCCESS && !silent){
					Toast toast = Toast.makeText(context,
							"刷新成功!",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				else if(result == RESULT_EMPTY){
					Toast toast = Toast.makeText(context,
							"没有相关的问题!",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			} else if (mode == 2) {
				listView.onLoadMoreComplete(false);
				if (result == RESULT_FAILED) {
					Toast toast = Toast.makeText(context,
							"获取数据失败, 请稍候再试.",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token clears every pending callback and message, so list-update runnables queued
		// by a finishing task never run against a destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Receives the replace and append runnables posted by LoadChatsTask. It is created during
	 * field initialization with this activity.
	 */
	Handler handler = new OfficeChatListHandler(this);
}
