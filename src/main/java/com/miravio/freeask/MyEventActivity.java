/*
 * Shows the signed-in user's events in a pull-to-refresh list and lets the user delete one event
 * or all of them. EventLoadTask fetches JSON in the background through requestEvents and parses it
 * with parseEvents. It then posts runnables on the main-thread handler to replace or extend items,
 * which EventAdapter reads to draw rows. Deletion goes through showDeleteConfirm, then
 * startDelete, whose background runnable can call requestDelete. selectedId is the shared state
 * telling the confirm dialog and requestDelete whether one event or all events are meant.
 */
package com.miravio.freeask;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravio.freeask.app.MyActivity;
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

public class MyEventActivity extends MyActivity {
	/**
	 * Null or empty means "all events" to showDeleteConfirm, and null makes requestDelete send no
	 * id, so it must be set or cleared before either is called.
	 */
	String selectedId;
	int selectedPosition;
	EventAdapter adapter;
	/**
	 * Sent as the "time" parameter by load-more requests; while null or empty, requestEvents
	 * leaves the parameter out.
	 */
	String lastTime;
	DragListView listView;
	/**
	 * Backing list for EventAdapter; the load task changes it only through runnables posted on
	 * handler, so reads and writes stay on the main thread.
	 */
	ArrayList<EventItem> items;
	ProgressDialog progressDialog;
	/**
	 * Built during construction on the main thread, so anything posted to it runs where views may
	 * be touched.
	 */
	Handler handler = new Handler();
	Context context;
	LinearLayout progressBar;
	private static final String TAG = "MyEventActivity";

	int pageIndex;
	DragListView.OnRefreshLoadingMoreListener refreshListener = new EventRefreshListener(this);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_question);
		setupActionBar("我的活动", ActionBarStyle.CHILD_DEL);
		context = this;
		items = new ArrayList<EventItem>();
		listView = (DragListView) findViewById(R.id.myquestionlistView);
		adapter = new EventAdapter(this);

		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(new EventItemClickListener(this));
		listView.setOnItemLongClickListener(new EventItemLongClickListener(this));
		progressBar = (LinearLayout) findViewById(R.id.progressBar);
		// Mode 1 with quiet set, so the first load shows no "refresh succeeded" toast but still
		// reports failure or an empty result.
		new EventLoadTask(this, 1, true).execute();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onDelete() {
		// selectedId is cleared so the confirmation targets every event rather than a leftover
		// selection.
		super.onDelete();
		selectedId = null;
		showDeleteConfirm();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_deleteall:
			selectedId = null;
			showDeleteConfirm();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The "time" parameter is added only when a non-empty value is given; refresh passes "" to get
	 * the newest page. Returns the raw response body, or whatever HttpHelper.post yields on
	 * failure.
	 */
	private String requestEvents(String time) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("user_id", Utils.getUserId(this)));
		params.add(new BasicNameValuePair("password", Utils.getToken(this)));

		if (time != null && time.length() != 0) {
			params.add(new BasicNameValuePair("time", time));
		}
		String result = HttpHelper.post("https://www.appserver.example//newaskd/upload/index.php?r=admini/api/public_child/Getsport", params);
		Log.d(TAG, "我的活动：" + result);
		return result;
	}

	/**
	 * Any item missing one of the read keys throws JSONException, so the whole batch becomes null
	 * rather than a partial list; callers treat null as a failed load. Detail is never filled, and
	 * type is always "3".
	 */
	private ArrayList<EventItem> parseEvents(JSONArray jsonList) {
		try {
			ArrayList<EventItem> list = new ArrayList<EventItem>();
			int count = jsonList.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonItem = jsonList.getJSONObject(i);
				EventItem item = new EventItem();
				item.setEventId(jsonItem.getString("id"));
				item.setTitle(jsonItem.getString("adv_title"));
				item.setTime(jsonItem.getString("time"));
				item.setType("3");
				item.setPhone(jsonItem.getString("adv_phone"));
				item.setStartTime(jsonItem.getString("adv_start"));
				item.setEndTime(jsonItem.getString("adv_end"));
				list.add(item);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	final void showDeleteConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Null and empty both count as "delete all", so the message matches what requestDelete
		// will send.
		if (selectedId == null || selectedId.length() == 0) {
			builder.setMessage("确定删除所有的活动？");
		} else {
			builder.setMessage("确定删除选中的活动？");
		}
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new EventDeleteDialogListener(this));
		builder.setNegativeButton("取消", new EventDialogCancelListener(this));
		// The dialog is skipped while the activity is finishing, since showing a window for a
		// finishing activity can fail.
		if (!this.isFinishing())
			builder.create().show();
	}

	final void startDelete() {
		// The progress dialog is created once and kept in the field, so repeated deletes reuse it
		// instead of stacking new ones.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在删除...", false);
		}
		// HttpHelper.post returns the body synchronously, so the request runs on a new thread;
		// Android forbids network calls on the main thread.
		new Thread(new EventDeleteRunnable(this)).start();
	}

	/**
	 * Credentials are the stored user id and token, the same pair requestEvents sends.
	 */
	final String requestDelete() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("user_id", Utils.getUserId(this)));
		params.add(new BasicNameValuePair("password", Utils.getToken(this)));
		// without an id the server deletes all events
		if (selectedId != null && selectedId.length() >= 0) {
			params.add(new BasicNameValuePair("id", selectedId));
		}
		String result = HttpHelper.post("https://www.appserver.example//newaskd/upload/index.php?r=admini/api/public_child/Delsport", params);
		Log.d(TAG, "删除我的活动：" + result);
		return result;
	}

	/**
	 * Safe to call from worker threads, because the toast itself is shown by a runnable on the
	 * main-thread handler.
	 */
	final void showToast(String msg) {
		handler.post(new EventToastRunnable(this, msg));
	}

	class EventItem {
		String eventId;
		String title;
		String time;
		String type;
		String detail;
		String phone;
		String startTime;
		String endTime;

		public String getEventId() {
			return eventId;
		}

		public void setEventId(String eventId) {
			this.eventId = eventId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
	}

	class EventAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public EventAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the recycled row view and its ViewHolder, so findViewById runs only when a new
		 * row is inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.view_list_item_news_mycollect, parent, false);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.mycollect_item_title);
				holder.timeView = (TextView) convertView.findViewById(R.id.mycollect_item_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EventItem item = items.get(position);
			holder.titleView.setText(item.getTitle());
			holder.timeView.setText(Utils.formatTimestampSafe(item.getTime(), null));
			return convertView;
		}

		public class ViewHolder {
			TextView titleView;
			TextView timeView;

			public ViewHolder() {
			}
		}
	}

	/**
	 * Mode 1 refreshes the list from the newest page and mode 2 appends the page after lastTime.
	 * quiet only suppresses the success toast; failure and empty toasts still appear.
	 */
	public class EventLoadTask extends AsyncTask<Void, Void, Integer> {
		final MyEventActivity activity = MyEventActivity.this;
		private Context context;
		private int mode;
		private boolean quiet;
		private final int codeNone = 0;
		private final int codeSuccess = 1;
		private final int codeFailure = -1;

		public EventLoadTask(Context context, int mode, boolean quiet) {
			this.context = context;
			this.mode = mode;
			this.quiet = quiet;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				if (mode == 1) {// refresh
					String json = requestEvents("");
					if (json != null && json.length() != 0) {
						JSONObject resobj = (JSONObject) new JSONTokener(json).nextValue();
						if (resobj.getInt("success") == Constants.CODE_SUCCESS) {
							ArrayList<EventItem> list = parseEvents(resobj.getJSONArray("mes"));
							if (list == null) {
								return codeFailure;
							}
							if (list != null && !list.isEmpty()) {
								handler.post(new EventListReplaceRunnable(this, list));
								return codeSuccess;
							} else {
								return codeNone;
							}
						} else if (resobj.getInt("success") == Constants.CODE_NO_DATA) {
							handler.post(new EventListReplaceRunnable(this, new ArrayList<EventItem>()));
							return codeNone;
						}
						return codeFailure;
					}
				} else if (mode == 2) {// load more
					String json = requestEvents(lastTime);
					if (json != null && json.length() != 0) {
						JSONObject resobj = (JSONObject) new JSONTokener(json).nextValue();
						if (resobj.getInt("success") == Constants.CODE_SUCCESS) {
							ArrayList<EventItem> list = parseEvents(resobj.getJSONArray("mes"));
							if (list == null) {
								return codeFailure;
							}
							if (list != null && !list.isEmpty()) {
								handler.post(new EventListAppendRunnable(this, list));
								return codeSuccess;
							} else {
								return codeNone;
							}
						} else if (resobj.getInt("success") == Constants.CODE_NO_DATA) {
							// On load more, "no data" keeps the items already shown instead of
							// clearing them.
							return codeNone;
						}
						return codeFailure;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return codeFailure;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			listView.getFootView().setVisibility(View.VISIBLE);
			// Only refreshes stamp the last-refresh time and end the pull-down state; load-more
			// completion is signalled separately below.
			if (mode == 1) {
				listView.setLastRefreshTime(Utils.getCurrentDateTime());
				listView.onRefreshComplete();
				if (result == this.codeFailure) {
					Toast toast = Toast.makeText(context, "获取数据失败, 请稍候再试.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (result == this.codeSuccess && !quiet) {
					Toast toast = Toast.makeText(context, "刷新成功!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				} else if (result == this.codeNone) {
					Toast toast = Toast.makeText(context, "没有相关的内容!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else if (mode == 2) {
				listView.onLoadMoreComplete(false);
				if (result == this.codeFailure) {
					Toast toast = Toast.makeText(context, "获取数据失败, 请稍候再试.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	}
}
