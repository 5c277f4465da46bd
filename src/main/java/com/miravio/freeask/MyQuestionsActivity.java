/*
 * Lists the user's questions in a DragListView and lets the user delete one or all of them.
 * QuestionLoadTask requests a page with the user id and token, parses it on a worker thread, marks
 * items unread from the local unreadquestion table, and posts replace or append runnables to
 * handler. Its onPostExecute ends the refresh or load-more state and picks a toast. The action-bar
 * delete clears selectedId before the confirm dialog. The positive button leads to a background
 * delete request, which sends an id only when selectedId is set.
 */
package com.miravio.freeask;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravio.freeask.app.MyActivity;
import com.miravio.freeask.util.AskDbHelper;
import com.miravio.freeask.util.HttpHelper;
import com.miravio.freeask.util.Utils;
import com.miravio.freeask.widget.DragListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyQuestionsActivity extends MyActivity {

	private static final String TAG = "MyQuestionsActivity";

	Context context;
	QuestionAdapter adapter;
	ArrayList<QuestionItem> items;

	/**
	 * Paging key for load-more. QuestionLoadTask sends it as the time parameter in any mode other
	 * than 1.
	 */
	String cursor;

	LinearLayout progressBar;
	DragListView listView;

	int selectedPosition;
	/**
	 * A null selectedId means delete all: showDeleteDialog words the prompt that way and
	 * requestDelete sends no id.
	 */
	String selectedId;

	ProgressDialog progressDialog;
	AskDbHelper dbHelper;
	SQLiteDatabase database;
	NotificationManager notificationManager;

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from
	 * worker threads run on the UI thread.
	 */
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_question);
		setupActionBar("我的提问", ActionBarStyle.CHILD_DEL);

		context = this;
		items = new ArrayList<QuestionItem>();

		listView = (DragListView) findViewById(R.id.myquestionlistView);
		adapter = new QuestionAdapter(this);
		listView.setAdapter(adapter);
		listView.setDividerHeight(1); // 分割线
		listView.setOnRefreshListener(new QuestionRefreshListener(this));
		listView.setOnItemClickListener(new QuestionItemClickListener(this));
		listView.setOnItemLongClickListener(new QuestionItemLongClickListener(this));

		progressBar = (LinearLayout) findViewById(R.id.progressBar); // 当刷新时显示圈圈

		// silent=true hides the success toast for this first load only; the empty and error toasts
		// still show.
		new QuestionLoadTask(this, 1, true).execute(); // 加载我的提问
	}

	@Override
	public void onDelete() { // 删除全部提问
		super.onDelete();
		selectedId = null;
		showDeleteDialog();
	}

	/**
	 * 请求服务器 我的提问
	 */
	private String requestQuestions(String time) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", Utils.getUserId(this)));
		params.add(new BasicNameValuePair("password", Utils.getToken(this)));
		// Mode 1 passes "", which leaves time out and asks for the newest questions.
		if (time != null && time.length() != 0) {
			params.add(new BasicNameValuePair("time", time));
		}
		// Callers treat a null or empty result as a failure.
		String result = HttpHelper.post(Constants.USER_ANSWER_URL, params);
		Log.d(TAG, "我的提问：" + result);
		return result;
	}

	/**
	 * 本地未读的提问id（收到医生回复时记在unreadquestion表中）
	 */
	private ArrayList<String> queryUnreadIds() {
		// A database error is only printed, and the ids read so far are returned. Closing the
		// helper in finally also closes the database it opened.
		ArrayList<String> ids = new ArrayList<String>();
		AskDbHelper helper = new AskDbHelper(context, Constants.DB_NAME, null, Constants.DB_VERSION);
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor c = db.rawQuery("select questionid from unreadquestion", null);
			while (c.moveToNext()) {
				ids.add(c.getString(0));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}
		return ids;
	}

	/**
	 * JSON对象解析成提问列表，解析失败时返回null
	 */
	private ArrayList<QuestionItem> parseQuestions(JSONArray jsonArr) {
		try {
			// Unread ids are read once per page, not once per item.
			ArrayList<String> unreadIds = queryUnreadIds();
			ArrayList<QuestionItem> list = new ArrayList<QuestionItem>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonItem = jsonArr.getJSONObject(i);
				QuestionItem item = new QuestionItem();
				item.answerId = jsonItem.getString("id");
				item.doctorId = jsonItem.getInt("ids");
				// Only ans_sta "2" counts as closed; any other value is shown as ongoing.
				item.closed = "2".equals(jsonItem.getString("ans_sta")); // 2: 已结束
				item.time = jsonItem.getString("ans_time");
				item.question = jsonItem.getString("mes_message");
				// Matching uses string equality. Example: local ids ["7"] and an item whose id is
				// "7" give unread true.
				item.unread = unreadIds.contains(item.answerId);
				list.add(item);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 弹出删除提问的确认框
	 */
	final void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (selectedId == null || selectedId.length() == 0) {
			builder.setMessage("确定删除所有的提问？");
		} else {
			builder.setMessage("确定删除选中的提问？");
		}
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new QuestionDeleteDialogListener(this));
		builder.setNegativeButton("取消", new QuestionDialogCancelListener(this));
		// Showing a dialog on a finishing activity throws a window token error, so the dialog is
		// skipped in that case.
		if (!isFinishing()) {
			builder.create().show();
		}
	}

	/**
	 * 在后台线程中执行删除提问的操作
	 */
	final void startDelete() {
		// The progress dialog is shown on the UI thread before the worker thread starts.
		progressDialog = ProgressDialog.show(this, "", "正在删除...", false);
		new Thread(new QuestionDeleteRunnable(this)).start();
	}

	/**
	 * 请求服务器删除一个提问或者全部提问，selectedId 为null时不传id
	 */
	final String requestDelete() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", Utils.getUserId(this)));
		params.add(new BasicNameValuePair("password", Utils.getToken(this)));
		if (selectedId != null) {
			params.add(new BasicNameValuePair("id", selectedId));
		}
		String result = HttpHelper.post(Constants.DEL_ANSWER_URL, params);
		Log.d(TAG, "删除我的提问：" + result);
		return result;
	}

	/**
	 * 通过handler显示, 后台线程也可以调用
	 */
	final void showToast(String msg) {
		handler.post(new QuestionToastRunnable(this, msg));
	}

	class QuestionItem {
		String answerId;
		int doctorId;
		boolean closed;
		boolean unread;
		String time;
		String question;

		public String getAnswerId() {
			return answerId;
		}

		public int getDoctorId() {
			return doctorId;
		}

		public boolean isClosed() {
			return closed;
		}

		public void setUnread(boolean unread) {
			this.unread = unread;
		}

		/**
		 * An item's time doubles as the paging cursor for load-more.
		 */
		public String getCursor() {
			return time;
		}
	}

	class QuestionAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public QuestionAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Reads the outer activity's items list directly.
		 */
		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_list_item_myquestion, parent, false);
				holder = new ViewHolder();
				holder.questionView = (TextView) convertView.findViewById(R.id.myquestion_item_question);
				holder.timeView = (TextView) convertView.findViewById(R.id.myquestion_item_time);
				holder.statusView = (TextView) convertView.findViewById(R.id.myquestion_item_status);
				holder.unreadView = convertView.findViewById(R.id.myquestion_item_unread);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			QuestionItem item = items.get(position);
			holder.questionView.setText(item.question);
			holder.timeView.setText(Utils.formatTimestampSafe(item.time, null));
			holder.statusView.setText(item.closed ? "已结束" : "进行中");
			holder.unreadView.setVisibility(item.unread ? View.VISIBLE : View.GONE);
			return convertView;
		}

		class ViewHolder {
			TextView questionView;
			TextView timeView;
			TextView statusView;
			View unreadView;
		}
	}

	public class QuestionLoadTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Gives the list runnables, which receive this task, a way to reach the activity.
		 */
		final MyQuestionsActivity activity = MyQuestionsActivity.this;
		private Context context;
		private int mode;
		private boolean silent;
		/**
		 * Outcomes passed to onPostExecute: no data, items posted, or failure.
		 */
		private final int codeNone = 0;
		private final int codeSuccess = 1;
		private final int codeFailure = -1;

		public QuestionLoadTask(Context context, int mode, boolean silent) {
			this.context = context;
			this.mode = mode;
			this.silent = silent;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// mode 1: 刷新, mode 2: 加载更多
				String json = requestQuestions(mode == 1 ? "" : cursor);
				if (json != null && json.length() != 0) {
					JSONObject resobj = (JSONObject) new JSONTokener(json).nextValue();
					if (resobj.getInt("success") == Constants.CODE_SUCCESS) {
						ArrayList<QuestionItem> list = parseQuestions(resobj.getJSONArray("message"));
						if (list == null) {
							return codeFailure;
						}
						if (list != null && !list.isEmpty()) {
							if (mode == 1) {
								handler.post(new QuestionListReplaceRunnable(this, list));
							} else {
								handler.post(new QuestionListAppendRunnable(this, list));
							}
							return codeSuccess;
						}
						return codeNone;
					} else if (resobj.getInt("success") == Constants.CODE_NO_DATA) {
						if (mode == 1) {
							handler.post(new QuestionListReplaceRunnable(this, new ArrayList<QuestionItem>()));
						}
						return codeNone;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached for a null or empty response, any other success code, or a caught exception.
			return codeFailure;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// The footer is made visible after every load, whatever the result.
			listView.getFootView().setVisibility(View.VISIBLE);
			if (mode == 1) {
				// Refresh mode stamps the current time and ends the pull state. codeNone shows the
				// no-content toast even for silent loads.
				listView.setLastRefreshTime(Utils.getCurrentDateTime());
				listView.onRefreshComplete();
				if (result == codeFailure) {
					showCenterToast("获取数据失败, 请稍候再试.");
				} else if (result == codeSuccess && !silent) {
					showCenterToast("刷新成功!");
				} else if (result == codeNone) {
					showCenterToast("没有相关的内容!");
				}
			} else {
				// Every load-more passes false to onLoadMoreComplete, whatever the result.
				listView.onLoadMoreComplete(false);
				if (result == codeFailure) {
					showCenterToast("获取数据失败, 请稍候再试.");
				}
			}
		}

		private void showCenterToast(String text) {
			Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
