/*
 * Shows the user's own comments in a pull-to-refresh list and lets the user delete one or all of
 * them. CommentLoadTask calls fetchComments on a background thread and turns the reply into
 * CommentItem rows with parseComments. It then posts them through handler, and showResult ends the
 * refresh or load-more state with a toast. Deletion goes from confirmDelete to runDelete, which
 * starts a worker thread; requestDelete builds the server call and showToast sends a message back
 * through handler. selectedId is the shared state that separates deleting one comment from
 * deleting all of them.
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

public class MyCommentActivity extends MyActivity {
	
	private static final String TAG = "MyCommentActivity";
	
	Context context;
	CommentAdapter adapter;
	ArrayList<CommentItem> items;
	
	/**
	 * Sent as the time parameter when loading more comments; a null or empty value leaves the
	 * parameter out of the request.
	 */
	String lastTime;
	
	LinearLayout progressBar;
	DragListView listView;
	
	ActionBar actionBar;
	
	int selectedPosition;
	/**
	 * A null value means all comments: confirmDelete uses the delete-all prompt for null or empty,
	 * and requestDelete sends an id only when this is non-null.
	 */
	String selectedId;
	
	ProgressDialog progressDialog;
	
	/**
	 * Built during activity construction, so it runs posted work on the main thread's looper; the
	 * load task and the delete path post their UI work here.
	 */
	Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is shared, so it must provide the myquestionlistView and progressBar ids used
		// below.
		setContentView(R.layout.activity_my_question); // 直接使用我的问题的layout布局
		
		setupActionBar("我的评论", MyActivity.ActionBarStyle.CHILD_DEL);
		
		context = this;
		items = new ArrayList<CommentItem>();
		
		listView = (DragListView) findViewById(R.id.myquestionlistView);
		adapter = new CommentAdapter(this);
		listView.setAdapter(adapter);
		listView.setDividerHeight(1); // 分割线
		// refreshListener is non-null here because its field initializer ran during construction,
		// before onCreate.
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(new CommentItemClickListener(this));
		listView.setOnItemLongClickListener(new CommentItemLongClickListener(this));
		
		progressBar = (LinearLayout) findViewById(R.id.progressBar); // 当刷新时显示圈圈
		
		// silent is true, so the initial load stays quiet on success and only an empty list or an
		// error shows a toast. The Void[] argument matters because doInBackground casts its
		// arguments to Void[].
		new CommentLoadTask(this, CommentLoadTask.LOAD_TOP, true).execute(new Void[0]); // 加载我的评论
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu resource and without calling super.
		return true;
	}
	
	@Override
	public void onDelete() { // 删除全部评论
		super.onDelete();

		// Resetting the selection turns the following prompt and request into a delete of every
		// comment.
		selectedId = null;
		confirmDelete();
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
		// After the delete-all case the call still goes to the superclass, whose result is
		// returned.
		return super.onOptionsItemSelected(item);
	}
	

	/**
	 * 请求服务器 我的评论
	 */
	private String fetchComments(String time) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", Utils.getUserId(this)));
		params.add(new BasicNameValuePair("password", Utils.getToken(this)));
		// The first page is requested by passing an empty time, which omits the parameter;
		// LOAD_MORE passes lastTime.
		if(time != null && time.length() != 0) {
			params.add(new BasicNameValuePair("time", time));
		}
		// Runs on the load task's background thread and returns the raw reply for load to parse.
		String responseString = HttpHelper.post("https://www.qaservice.example//newaskd/upload/index.php?r=admini/api/public_child/Getusercomment", params);
		Log.d(TAG, "我的评论列表：" + responseString);
		return responseString;
	}
	
	/**
	 * JSON对象解析成评论列表，解析失败时返回null
	 */
	private ArrayList<CommentItem> parseComments(JSONArray jsonArr) {
		// Any entry that is not an object or lacks one of the seven keys throws JSONException, and
		// the whole page becomes null; an empty array gives an empty list.
		try {
			ArrayList<CommentItem> result = new ArrayList<CommentItem>();
			int length = jsonArr.length();
			for(int i=0; i<length; i++) {
				JSONObject jsonObject = jsonArr.getJSONObject(i);
				CommentItem commentItem = new CommentItem();
				// id is read with getInt, so an id value that JSON cannot convert to an int fails
				// the whole page.
				commentItem.setId(jsonObject.getInt("id"));
				commentItem.setContent(jsonObject.getString("rev_word"));
				commentItem.setTime(jsonObject.getString("rev_time"));
				commentItem.setTitle(jsonObject.getString("rev_art_title"));
				commentItem.setCount(jsonObject.getString("rev_count"));
				commentItem.setArtId(jsonObject.getString("rev_art_id"));
				commentItem.setCateId(jsonObject.getString("adv_cate_id"));
				result.add(commentItem);
			}
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	// 查询数据
	public class CommentLoadTask extends AsyncTask {
		final MyCommentActivity activity = MyCommentActivity.this;

		/**
		 * Codes passed from load to showResult: 0 means no rows, 1 means rows were posted, -1
		 * means failure.
		 */
		private final int RESULT_EMPTY = 0;
		private final int RESULT_OK = 1;
		private final int RESULT_ERROR = -1;
		public static final int LOAD_TOP = 1;
		public static final int LOAD_MORE = 2;
		
		private Context context;
		private int mode;
		private boolean silent;
		
		@Override
		protected Object doInBackground(Object... params) {
			// Works only when execute is given a Void[], as onCreate does; any other array type
			// throws ClassCastException on this cast.
			return load((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showResult((Integer) result);
		}
	
		public CommentLoadTask(Context context, int mode, boolean silent){ // 构造方法
			this.context = context;
			this.mode = mode;
			this.silent = silent;
		}

		/**
		 * Example: CODE_SUCCESS with an empty mes array returns RESULT_EMPTY and posts nothing, so
		 * the old rows remain. CODE_NO_DATA on LOAD_TOP posts an empty list and then returns
		 * RESULT_EMPTY.
		 */
		protected Integer load(Void... params) {
			try {
				if(mode == CommentLoadTask.LOAD_TOP) {
					String resultString = fetchComments("");
					if(resultString != null && resultString.length() != 0) {
						// If the reply is not a JSON object, the cast throws ClassCastException; a
						// missing success or mes key throws JSONException. The outer catch turns
						// both into RESULT_ERROR.
						JSONObject result = (JSONObject) new JSONTokener(resultString).nextValue();
						int successCode = result.getInt("success");
						if(successCode == Constants.CODE_SUCCESS) {
							ArrayList<CommentItem> reslist = parseComments(result.getJSONArray("mes"));
							if(reslist == null) {
								return RESULT_ERROR;
							}
							if(reslist != null && !reslist.isEmpty()) {
								// Parsed rows are handed to a runnable on handler, so that work
								// happens on the main thread rather than on this worker thread.
								handler.post(new CommentListReplaceRunnable(this, reslist));
								return RESULT_OK;
							} else {
								return RESULT_EMPTY;
							}
						} else if(successCode == Constants.CODE_NO_DATA) {
							handler.post(new CommentListReplaceRunnable(this, new ArrayList<CommentItem>()));
							return RESULT_EMPTY;
						} else {
							return RESULT_ERROR;
						}
					} else {
						return RESULT_ERROR;
					}
				} else if(mode == CommentLoadTask.LOAD_MORE) {
					String resultString = fetchComments(lastTime);
					if(resultString != null && resultString.length() != 0) {
						JSONObject result = (JSONObject) new JSONTokener(resultString).nextValue();
						int successCode = result.getInt("success");
						if(successCode == Constants.CODE_SUCCESS) {
							ArrayList<CommentItem> reslist = parseComments(result.getJSONArray("mes"));
							if(reslist == null) {
								return RESULT_ERROR;
							}
							if(reslist != null && !reslist.isEmpty()) {
								handler.post(new CommentListAppendRunnable(this, reslist));
								return RESULT_OK;
							} else {
								return RESULT_EMPTY;
							}
						} else if(successCode == Constants.CODE_NO_DATA) {
							// Unlike LOAD_TOP, a no-data reply while loading more posts nothing,
							// leaving the current rows untouched.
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
			// Returned after any caught exception, or when mode matches neither constant.
			return RESULT_ERROR;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@SuppressWarnings("deprecation")
		protected void showResult(Integer result) {
			super.onPostExecute(result);
			// Called on the UI thread from onPostExecute; the progress bar is hidden and the
			// footer shown whatever the mode or result.
			progressBar.setVisibility(View.GONE);
			listView.getFootView().setVisibility(View.VISIBLE);
			
			if (mode == LOAD_TOP) {
				
				listView.setLastRefreshTime(Utils.getCurrentDateTime());
				listView.onRefreshComplete();
				
				// Example: the silent first load with result 1 shows nothing, but results 0 and -1
				// still produce a toast.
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
				
				// When loading more, only a failure is reported; an empty or successful page stays
				// silent.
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
	 * Reads the activity's items list directly, so that list must only be changed on the UI
	 * thread.
	 */
	class CommentAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public CommentAdapter(Context context) {
			inflater = LayoutInflater.from(context); // 从context获得全局LayoutInflater实例
		}

		@Override
		public int getCount() {
			return MyCommentActivity.this.items.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are not returned here; callers read items by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row id equals the position, so it changes whenever rows before it are added or
			// removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentViewHolder viewHolder;
			// A new row view is inflated only when none is recycled; the holder stored in the tag
			// lets reused views skip the three findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_list_item_news_mycomment, parent, false);
				viewHolder = new CommentViewHolder();
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.comment_item_title);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.comment_item_content);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.comment_item_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CommentViewHolder) convertView.getTag();
			}
			CommentItem item = MyCommentActivity.this.items.get(position);
			viewHolder.titleView.setText(item.getTitle());
			viewHolder.contentView.setText(item.getContent());
			// The raw time string goes through Utils.formatTimestampSafe before display.
			viewHolder.timeView.setText(Utils.formatTimestampSafe(item.getTime(), null));
			return convertView;
		}

		public class CommentViewHolder {
			TextView titleView;
			TextView contentView;
			TextView timeView;
		}
	}

	
	
	/**
	 * Holds one element of the mes array: id is an int, while the other six fields keep the
	 * server's strings as they are.
	 */
	class CommentItem {
		
		int id;
		String content;
		String time;
		String title;
		String count;
		String artId;
		String cateId;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
		
		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}
		
		public String getArtId() {
			return artId;
		}

		public void setArtId(String artId) {
			this.artId = artId;
		}
		
		public String getCateId() {
			return cateId;
		}

		public void setCateId(String cateId) {
			this.cateId = cateId;
		}
	}
	
	
	//刷新 回调接口  
	DragListView.OnRefreshLoadingMoreListener refreshListener = new CommentRefreshListener(this);
	
	/**
	 * 弹出删除评论的确认框
	 */
	final void confirmDelete() {
		// Builds and shows a dialog, so it must be called on the UI thread.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A null or empty selectedId selects the wording for deleting all comments.
		if(selectedId == null || selectedId.length() == 0) {
			builder.setMessage("确定删除所有的评论？");
		} else {
			builder.setMessage("确定删除选中的评论？");
		}
		builder.setTitle("提示");

		builder.setPositiveButton("确定", new CommentDeleteDialogListener(this));
		builder.setNegativeButton("取消", new CommentDialogCancelListener(this));

		// When the activity is finishing, its window can no longer host a dialog, so the dialog is
		// not shown.
		if (!isFinishing()) {
			builder.create().show();
		}
	}
	
	/**
	 * 在后台线程中执行删除评论的操作
	 */
	final void runDelete() {
		// A progress dialog is only created while the field is null, so repeated calls do not
		// stack dialogs.
		if(progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在删除...", false);
		}
		// The server call for the delete runs on a new thread instead of the UI thread.
		new Thread(new CommentDeleteRunnable(this)).start();
	}

	/**
	 * 请求服务器删除一个评论或者全部评论，selectedId 为null时不传id
	 */
	final String requestDelete() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", Utils.getUserId(this)));
		params.add(new BasicNameValuePair("password", Utils.getToken(this)));
		// The id parameter is sent whenever selectedId is non-null; the delete-all paths set it to
		// null, so those requests carry no id.
		if(selectedId != null && selectedId.length() >= 0) {
			params.add(new BasicNameValuePair("id", selectedId));
		}
		String responseString = HttpHelper.post("https://www.qaservice.example//newaskd/upload/index.php?r=admini/api/public_child/Delcomment", params);
		Log.d(TAG, "删除我的评论：" + responseString);
		return responseString;
	}

	/**
	 * 通过handler把删除结果交给主线程处理
	 */
	final void showToast(String message) {
		// May be called from the delete thread; the message is passed to a runnable that runs on
		// handler's thread.
		handler.post(new CommentToastRunnable(this, message));
	}
}
