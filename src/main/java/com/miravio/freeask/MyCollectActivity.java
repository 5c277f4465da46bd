/*
 * Shows the user's collected items in a pull-to-refresh list and lets the user delete one of them
 * or all of them. CollectLoadTask calls fetchCollects on a background thread and parses the reply
 * with parseCollects. It then posts the parsed list through handler, and showResult ends the
 * refresh or load-more state with a toast. Deletion goes from confirmDelete to runDelete, which
 * starts a worker thread; requestDelete builds the server call and showDeleteResult sends a
 * message back through handler. selectedId is the shared state that decides whether a delete
 * targets one item or all of them.
 */
package com.miravio.freeask;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class MyCollectActivity extends MyActivity {
	
	private static final String TAG = "MyCollectActivity";
	
	Context context;
	CollectAdapter adapter;
	ArrayList<CollectItem> items;
	
	/**
	 * Sent as the time parameter on load-more requests; when it is null or empty, fetchCollects
	 * leaves the parameter out.
	 */
	String lastTime;
	
	LinearLayout progressBar;
	DragListView listView;
	
	ActionBar actionBar;
	
	/**
	 * A null value targets every collection: confirmDelete shows the delete-all prompt for null or
	 * empty, and requestDelete adds an id parameter only when this is non-null.
	 */
	String selectedId;
	int selectedIndex;
	
	ProgressDialog progressDialog;
	
	/**
	 * Created while the activity is being constructed, so it is bound to the main thread's looper;
	 * the background code posts its UI work through it.
	 */
	Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views looked up below by the ids myquestionlistView and progressBar must exist in
		// this shared layout.
		setContentView(R.layout.activity_my_question); // 跟我的提问的layout一样,只要做了修改 全部改变
		
		setupActionBar("我的收藏", MyActivity.ActionBarStyle.CHILD_DEL);
		
		context = this;
		items = new ArrayList<CollectItem>();
		
		listView = (DragListView) findViewById(R.id.myquestionlistView);
		adapter = new CollectAdapter(this);
		listView.setAdapter(adapter);
		listView.setDividerHeight(1); // 分割线
		// refreshListener is already set here, because field initializers run during construction,
		// before onCreate.
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(new MyCollectItemClickListener(this));
		listView.setOnItemLongClickListener(new MyCollectItemLongClickListener(this));
		
		progressBar = (LinearLayout) findViewById(R.id.progressBar); // 当刷新时显示圈圈
		
		// The first load is silent, so a successful result shows no toast and only an empty or
		// failed load is announced. An explicit Void[] is passed because doInBackground casts its
		// arguments to that type.
		new CollectLoadTask(this, CollectLoadTask.LOAD_TOP, true).execute(new Void[0]);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu resource or calling super.
		return true;
	}

	
	@Override
	public void onDelete() { // 删除全部收藏
		super.onDelete();

		// Clearing the selection makes the confirmation prompt and the later request cover every
		// collection.
		selectedId = null;
		confirmDelete(); // 弹出一个确定删除框
	}
	
	
	// 整个节目的删除
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.action_deleteall:
			selectedId = null;
			confirmDelete();
			break;
		}
		// The delete-all case still goes on to the superclass, and its return value is used.
		return super.onOptionsItemSelected(item);
	}
	

	/**
	 * 请求服务器
	 */
	private String fetchCollects(String time) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", Utils.getUserId(this)));
		params.add(new BasicNameValuePair("password", Utils.getToken(this)));
		// A null or empty time leaves the parameter out, which is how LOAD_TOP asks for the first
		// page; LOAD_MORE passes lastTime instead.
		if(time != null && time.length() != 0) {
			params.add(new BasicNameValuePair("time", time));
		}
		// Called from CollectLoadTask.load on the background thread; the raw reply is returned
		// unparsed.
		String responseString = HttpHelper.post("https://www.qaservice.example//newaskd/upload/index.php?r=admini/api/public_child/Getcollect", params);
		Log.d(TAG, "我的收藏：" + responseString);
		return responseString;
	}
	
	/**
	 * JSON对象解析成列表数据，解析失败时返回null
	 */
	private ArrayList<CollectItem> parseCollects(JSONArray jsonArr) {
		// An element that is not an object, or that lacks any of the five keys, throws
		// JSONException, and the whole result becomes null, so one bad entry discards the page. An
		// empty array yields an empty list, not null.
		try {
			ArrayList<CollectItem> result = new ArrayList<CollectItem>();
			int length = jsonArr.length();
			for(int i=0; i<length; i++) {
				JSONObject jsonObject = jsonArr.getJSONObject(i);
				CollectItem collectItem = new CollectItem();
				collectItem.setId(jsonObject.getString("id"));
				collectItem.setTitle(jsonObject.getString("adv_title"));
				collectItem.setTime(jsonObject.getString("time"));
				collectItem.setCateId(jsonObject.getString("adv_cate_id"));
				// The server's ids field is stored as newsId.
				collectItem.setNewsId(jsonObject.getString("ids"));
				result.add(collectItem);
			}
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	// 查询数据
	public class CollectLoadTask extends AsyncTask {

		/**
		 * Codes passed from load to showResult: 0 for empty, 1 for rows loaded, -1 for failure.
		 */
		private final int RESULT_EMPTY = 0;
		private final int RESULT_OK = 1;
		private final int RESULT_ERROR = -1;
		public static final int LOAD_TOP = 1;
		public static final int LOAD_MORE = 2;
		
		private Context context;
		private int mode;
		private boolean silent;
		final MyCollectActivity activity = MyCollectActivity.this;
		
		@Override
		protected Object doInBackground(Object... params) {
			// The cast holds only when execute receives a Void[], as onCreate passes; any other
			// array type throws ClassCastException here.
			return load((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showResult((Integer) result);
		}
	
		public CollectLoadTask(Context context, int mode, boolean silent){ // 构造方法
			this.context = context;
			this.mode = mode;
			this.silent = silent;
		}

		/**
		 * Example: a reply whose success equals CODE_SUCCESS but whose mes array is empty returns
		 * RESULT_EMPTY without posting anything, so the old rows stay. CODE_NO_DATA on LOAD_TOP
		 * posts an empty list before returning RESULT_EMPTY.
		 */
		protected Integer load(Void... params) {
			try {
				if(mode == CollectLoadTask.LOAD_TOP) {
					String resultString = fetchCollects("");
					if(resultString != null && resultString.length() != 0) {
						// A reply that parses to something other than an object throws
						// ClassCastException, and a missing success or mes key throws
						// JSONException; both reach the catch below and become RESULT_ERROR.
						JSONObject result = (JSONObject) new JSONTokener(resultString).nextValue();
						int successCode = result.getInt("success");
						if(successCode == Constants.CODE_SUCCESS) {
							ArrayList<CollectItem> reslist = parseCollects(result.getJSONArray("mes"));
							if(reslist == null) {
								return RESULT_ERROR;
							}
							if(reslist != null && !reslist.isEmpty()) {
								// The new rows are handed to a runnable on handler, so that work
								// runs on the main thread and not on this worker thread.
								handler.post(new CollectListReplaceRunnable(this, reslist));
								return RESULT_OK;
							} else {
								return RESULT_EMPTY;
							}
						} else if(successCode == Constants.CODE_NO_DATA) {
							handler.post(new CollectListReplaceRunnable(this, new ArrayList<CollectItem>()));
							return RESULT_EMPTY;
						} else {
							return RESULT_ERROR;
						}
					} else {
						return RESULT_ERROR;
					}
				} else if(mode == CollectLoadTask.LOAD_MORE) {
					String resultString = fetchCollects(lastTime);
					if(resultString != null && resultString.length() != 0) {
						JSONObject result = (JSONObject) new JSONTokener(resultString).nextValue();
						int successCode = result.getInt("success");
						if(successCode == Constants.CODE_SUCCESS) {
							ArrayList<CollectItem> reslist = parseCollects(result.getJSONArray("mes"));
							if(reslist == null) {
								return RESULT_ERROR;
							}
							if(reslist != null && !reslist.isEmpty()) {
								handler.post(new CollectAppendRunnable(this, reslist));
								return RESULT_OK;
							} else {
								return RESULT_EMPTY;
							}
						} else if(successCode == Constants.CODE_NO_DATA) {
							// For load-more, a no-data reply posts nothing, so the rows already
							// shown stay as they are.
							return RESULT_EMPTY;
						} else {
							return RESULT_ERROR;
						}
					} else {
						return RESULT_ERROR;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after an exception, or when mode is neither LOAD_TOP nor LOAD_MORE.
			return RESULT_ERROR;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@SuppressWarnings("deprecation")
		protected void showResult(Integer result) {
			super.onPostExecute(result);
			// Runs on the UI thread through onPostExecute; the progress bar and the footer are
			// reset for every mode and result before the mode-specific handling.
			progressBar.setVisibility(View.GONE);
			listView.getFootView().setVisibility(View.VISIBLE);
			
			if (mode == LOAD_TOP) {
				
				listView.setLastRefreshTime(Utils.getCurrentDateTime());
				listView.onRefreshComplete();
				
				// Example: the initial silent LOAD_TOP that returns 1 shows no toast, while a
				// result of 0 or -1 still shows one.
				if (result == RESULT_ERROR) {
					Toast toast = Toast.makeText(context, "获取数据失败, 请稍候再试.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (result == RESULT_OK && !silent) {
					Toast toast = Toast.makeText(context, "刷新成功!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (result == RESULT_EMPTY) {
					Toast toast = Toast.makeText(context, "没有相关的内容!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				
			} else if (mode == LOAD_MORE) {
				
				// Load-more reports only failure; an empty page or a successful one shows no
				// toast.
				listView.onLoadMoreComplete(false);
				
				if (result == RESULT_ERROR) {
					Toast toast = Toast.makeText(context, "获取数据失败, 请稍候再试.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	}

	
	
	/**
	 * Reads the activity's items list directly, so that list may only change on the UI thread.
	 */
	class CollectAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public CollectAdapter(Context context) {
			inflater = LayoutInflater.from(context); // 从context获得全局LayoutInflater实例
		}

		@Override
		public int getCount() {
			return MyCollectActivity.this.items.size();
		}

		@Override
		public Object getItem(int position) {
			// No row object comes from here; rows are read from items by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CollectViewHolder viewHolder;
			// Row views are recycled: a new one is inflated only when convertView is null, and its
			// holder is kept in the tag so later calls skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_list_item_news_mycollect, parent, false);
				viewHolder = new CollectViewHolder();
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.mycollect_item_title);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.mycollect_item_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CollectViewHolder) convertView.getTag();
			}
			CollectItem item = MyCollectActivity.this.items.get(position);
			viewHolder.titleView.setText(item.getTitle());
			viewHolder.timeView.setText(Utils.formatTimestampSafe(item.getTime(), null));
			return convertView;
		}

		public class CollectViewHolder {
			TextView titleView;
			TextView timeView;
		}
	}

	
	
	/**
	 * Holds one element of the mes array: the keys id, adv_title, time, adv_cate_id and ids fill
	 * the five fields in that order.
	 */
	class CollectItem {
		
		String id;
		String title;
		String time;
		String cateId;
		String newsId;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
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
		
		public String getCateId() {
			return cateId;
		}

		public void setCateId(String cateId) {
			this.cateId = cateId;
		}
		
		public String getNewsId() {
			return newsId;
		}

		public void setNewsId(String newsId) {
			this.newsId = newsId;
		}
	}
	
	
	//刷新 回调接口  
	DragListView.OnRefreshLoadingMoreListener refreshListener = new MyCollectRefreshListener(this);
	
	
	/**
	 * 弹出删除收藏的确认框
	 */
	final void confirmDelete() {
		// Must run on the UI thread, because it builds and shows a dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A null or empty selectedId chooses the delete-all wording.
		if(selectedId == null || selectedId.length() == 0) {
			builder.setMessage("确定删除所有的收藏？");
		} else {
			builder.setMessage("确定删除选中的收藏？");
		}
		builder.setTitle("提示");

		builder.setPositiveButton("确定", new DeleteConfirmListener(this));
		builder.setNegativeButton("取消", new CollectCancelListener(this));

		// A dialog shown for a finishing activity cannot attach to its window, so the dialog is
		// skipped in that case.
		if (!isFinishing()) {
			builder.create().show();
		}
	}
	
	
	/**
	 * 在后台线程中执行删除收藏的操作
	 */
	final void runDelete() {
		// A new progress dialog is created only while the field is null, so repeated calls reuse
		// the existing one.
		if(progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在删除...", false);
		}
		// The delete itself runs on a plain thread rather than on the UI thread.
		new Thread(new DeleteCollectRunnable(this)).start();
	}

	/**
	 * 请求服务器删除一个收藏或者全部收藏，selectedId 为null时不传id
	 */
	final String requestDelete() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", Utils.getUserId(this)));
		params.add(new BasicNameValuePair("password", Utils.getToken(this)));
		// The id is added for any non-null selectedId; onDelete and the delete-all menu item set
		// it to null, so their requests carry no id.
		if(selectedId != null && selectedId.length() >= 0) {
			params.add(new BasicNameValuePair("id", selectedId));
		}
		String responseString = HttpHelper.post("https://www.qaservice.example//newaskd/upload/index.php?r=admini/api/public_child/Delcollect", params);
		Log.d(TAG, "删除我的收藏：" + responseString);
		return responseString;
	}

	/**
	 * 通过handler把删除结果交给主线程处理
	 */
	final void showDeleteResult(String message) {
		// Can be called from the delete thread; the message goes to a runnable that runs on
		// handler's thread.
		handler.post(new CollectToastRunnable(this, message));
	}
	
}
