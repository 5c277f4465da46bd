/*
 * Shows a server-fed news list for one category, with pull-to-refresh and load-more.
 * onActivityCreated wires the DragListView and starts a first NewsLoadTask. That task fetches JSON
 * in the background with fetchNews and turns it into NewsItems with parseNews. It then posts
 * UpdateNewsListTask (replace) or AppendNewsListTask (add) to the handler, so newsList only
 * changes on the handler's thread, where the adapter reads it. Both runnables move lastTime to the
 * last item's time, and load-more sends that value back as the paging cursor. onPostExecute then
 * ends the list's refresh or load-more state and shows a toast for the outcome.
 */
package com.miravio.freeask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravio.freeask.widget.AsyncImageView;
import com.miravio.freeask.widget.DragListView;
import com.miravio.freeask.util.HttpHelper;
import com.miravio.freeask.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HealthEventsFragment extends Fragment {
	private static final String TAG = "HealthTab3Fragment";
	
	View rootView;
	DragListView listView;
	ViewPager viewPager;
	NewsAdapter adapter;
	/**
	 * Bound to the looper of the thread that constructs the fragment; doInBackground posts list
	 * changes here instead of touching newsList from the worker thread.
	 */
	Handler handler = new Handler();
	LinearLayout progressBar;
	Context context;
	
	/**
	 * Read by the adapter through getCount and getView on every call, so UpdateNewsListTask can
	 * swap in a new list object and notifyDataSetChanged picks it up.
	 */
	ArrayList<NewsItem> newsList;
	/**
	 * Sent as adv_cate_id on every request and passed on to the detail screen as its type extra.
	 */
	String adTypeId = "3";
	/**
	 * Time string of the last loaded item; null until the first load posts results, and sent as
	 * the time parameter on load-more.
	 */
	String lastTime;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_healthtab3, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Kept for NewsRefreshListener and NewsDetailClickListener, which build tasks and intents
		// from it.
		context = getActivity();
		Log.d(TAG, "新闻类型：" + adTypeId);
		
		listView = (DragListView) rootView.findViewById(R.id.health_news_listView);
	    progressBar = (LinearLayout)rootView.findViewById(R.id.health_news_progressBar);
		newsList = new ArrayList<NewsItem>();
		adapter = new NewsAdapter(getActivity());
		listView.setDividerHeight(0);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(new NewsDetailClickListener(this));
		listView.setAdapter(adapter);
		// The first load is a refresh (type 1) with isRefresh true, so a success shows no toast.
		new NewsLoadTask(getActivity(), 1, true).execute();
	}

	class NewsAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public NewsAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and caches the row's child views only for a fresh row; a recycled row
			// reuses the ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_list_item_news2, parent, false);
				holder = new ViewHolder();
				holder.image = (AsyncImageView) convertView.findViewById(R.id.newsitem_image);
				holder.image.setDefaultImageResource(R.drawable.img_preholder);
				holder.title = (TextView) convertView.findViewById(R.id.newsitem_title);
				holder.desc = (TextView) convertView.findViewById(R.id.newsitem_desc);
				holder.time = (TextView) convertView.findViewById(R.id.newsitem_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NewsItem newsItem = newsList.get(position);
			// The item's image value is appended to the server's upload base URL to form the image
			// address.
			holder.image.setUrl("http://www.service.example//newaskd/upload/" + newsItem.getImage());
			holder.title.setText(newsItem.getTitle());
			holder.desc.setText(newsItem.getDescription());
			holder.time.setText(Utils.formatTimestampSafe(newsItem.getTime(), null));
			return convertView;
		}
		
		public class ViewHolder{
			AsyncImageView image;
			TextView title;
			TextView desc;
			TextView time;
		}
	}

	
	/**
	 * Plain holder for one article; parseNews fills every field from the keys of one message
	 * entry.
	 */
	class NewsItem{
		int id;
		int advCateId;
		String time;
		String title;
		String image;
		String description;
		String phone;
		String startTime;
		String endTime;
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getAdvCateId() {
			return advCateId;
		}
		public void setAdvCateId(int advCateId) {
			this.advCateId = advCateId;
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
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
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
	
	DragListView.OnRefreshLoadingMoreListener refreshListener = new NewsRefreshListener(this);
	
	/**
	 * Posts the category id and, when lastTime is non-empty, a time cursor; an empty or null
	 * argument asks for the first page. Returns the raw response, which callers treat as failed
	 * when null and as empty when it is an empty string.
	 */
	private String fetchNews(String lastTime){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("adv_cate_id", adTypeId));
		if(lastTime != null && lastTime.length() != 0)
			params.add(new BasicNameValuePair("time", lastTime));
		String newsJson = HttpHelper.post("http://www.service.example//newaskd/upload/index.php?r=admini/api/public_child/Article", params);
		Log.d(TAG, "新闻列表3：" + newsJson);
		return newsJson;
	}
	
	/**
	 * Builds one NewsItem per array entry, in order; an empty array gives an empty list.
	 */
	private ArrayList<NewsItem> parseNews(JSONArray messageArray){
		ArrayList<NewsItem> tmpNewsList = null;
		try {
			tmpNewsList = new ArrayList<NewsItem>();
			NewsItem newsItem;
			JSONObject itemJson;
			int length = messageArray.length();
			
			for(int i = 0; i < length; i++){
				itemJson = messageArray.getJSONObject(i);
				newsItem = new NewsItem();
				newsItem.setId(itemJson.getInt("id"));
				newsItem.setAdvCateId(itemJson.getInt("adv_cate_id"));	
				newsItem.setTime(itemJson.getString("adv_time"));
				newsItem.setTitle(itemJson.getString("adv_title"));		
				newsItem.setImage(itemJson.getString("adv_image"));
				newsItem.setDescription(itemJson.getString("adv_desc"));
				newsItem.setPhone(itemJson.getString("adv_phone"));
				newsItem.setStartTime(itemJson.getString("adv_start"));
				newsItem.setEndTime(itemJson.getString("adv_end"));
				tmpNewsList.add(newsItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// An absent key or wrongly typed value in any entry drops the whole batch: the method
			// returns null, not the items parsed so far.
			tmpNewsList = null;
		}
		return tmpNewsList;
	}
	
	/**
	 * One-shot background load: loadType 1 replaces the list and 2 appends after lastTime. Result
	 * codes are 1 for items posted, 0 for nothing to show and -1 for failure.
	 */
	public class NewsLoadTask extends AsyncTask<Void, Integer, Integer> {
        private final int resultEmpty = 0;
        private final int resultSuccess = 1;
        private final int resultFailed = -1;
        private Context context;
		/**
		 * True only for the first load from onActivityCreated; it silences the success toast,
		 * while pull-to-refresh passes false.
		 */
		private boolean isRefresh;
        private int loadType;
        
        /**
         * loadType: 1->刷新， 2->加载更多
         * @param context
         * @param type
         * @param isRefresh
         */
        public NewsLoadTask(Context context, int type, boolean isRefresh){
            this.context = context;
            loadType = type;
            this.isRefresh = isRefresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
        	try{
            	if(loadType == 1){
            		// The empty string leaves out the time parameter, so a refresh always starts
            		// from the first page.
            		String newsJson = fetchNews("");
        			if(newsJson == null)
        				return resultFailed;
        			if(newsJson.equals("")){
    					return resultEmpty;
    				}
        			// Casts the parsed value to JSONObject; a top-level array, or an absent
        			// success or message key, throws and ends in the catch below as a failure.
        			JSONObject newsObject = (JSONObject) new JSONTokener(newsJson).nextValue();
    	 			int result = newsObject.getInt("success");
    	 			if(result != Constants.CODE_SUCCESS){
    	 				return resultFailed;
    	 			}
    	 			ArrayList<NewsItem> tmpNewsList = parseNews(newsObject.getJSONArray("message"));
    	 			if(tmpNewsList == null){
    	 				return resultFailed;
    	 			}
    	 			// The batch is posted rather than assigned here because this runs on the
    	 			// worker thread; an empty message array counts as empty, not failed.
    	 			if(tmpNewsList != null && tmpNewsList.size() > 0){
    	 				handler.post(new UpdateNewsListTask(tmpNewsList));
    	 				return resultSuccess;
    	 			}else{
    	 				return resultEmpty;
    	 			}
        		}else if(loadType == 2){
        			// Uses the cursor set by the last posted update; for example, if the last
        			// row's adv_time is T, the request carries time=T.
        			String newsJson = fetchNews(lastTime);
        			if(newsJson == null)
        				return resultFailed;
        			if(newsJson.equals("")){
    					return resultEmpty;
    				}
        			JSONObject newsObject = (JSONObject) new JSONTokener(newsJson).nextValue();
    	 			int result = newsObject.getInt("success");
    	 			if(result != Constants.CODE_SUCCESS){
    	 				return resultFailed;
    	 			}
    	 			ArrayList<NewsItem> tmpNewsList = parseNews(newsObject.getJSONArray("message"));
    	 			if(tmpNewsList == null){
    	 				return resultFailed;
    	 			}
    	 			if(tmpNewsList != null && tmpNewsList.size() > 0){
    	 				handler.post(new AppendNewsListTask(tmpNewsList));
    	 				return resultSuccess;
    	 			}else{
    	 				return resultEmpty;
    	 			}
        		}
        	}catch(Exception e){
        		e.printStackTrace();
        	}
            // Reached after any exception and for a loadType other than 1 or 2.
            return resultFailed;
        }

        @Override
        protected void onPostExecute(Integer result) {
        	super.onPostExecute(result);
			// Runs whatever the result, so the first-load spinner is hidden and the footer shown
			// even after a failure.
			progressBar.setVisibility(View.GONE);
			listView.getFootView().setVisibility(View.VISIBLE);
            if(loadType == 1){
            	listView.setLastRefreshTime(Utils.getCurrentDateTime());
            	listView.onRefreshComplete();
            	if (result == resultFailed) {
        			Toast toast = Toast.makeText(context, "获取数据失败, 请稍候再试.", Toast.LENGTH_SHORT);
        			toast.setGravity(Gravity.CENTER, 0, 0);
        			toast.show();
        		}else if(result == resultSuccess && !isRefresh){
        			Toast toast = Toast.makeText(context, "刷新成功!", Toast.LENGTH_SHORT);
        			toast.setGravity(Gravity.CENTER, 0, 0);
        			toast.show();
            	}else if(result == resultEmpty){
            		Toast toast = Toast.makeText(context, "没有相关的问题!", Toast.LENGTH_SHORT);
        			toast.setGravity(Gravity.CENTER, 0, 0);
        			toast.show();
        		}
            }else if(loadType == 2){
            	// Load-more reports only failures; an empty or successful page ends silently.
            	listView.onLoadMoreComplete(false);
            	if (result == resultFailed) {
        			Toast toast = Toast.makeText(context, "获取数据失败, 请稍候再试.", Toast.LENGTH_SHORT);
        			toast.setGravity(Gravity.CENTER, 0, 0);
        			toast.show();
        		}
            }
        }
    }
	
	/**
	 * Replaces newsList with the fresh batch on the handler's thread, so rows from earlier pages
	 * are dropped.
	 */
	class UpdateNewsListTask implements Runnable{
		private final ArrayList<NewsItem> tmpNewsList;
		
		public UpdateNewsListTask(ArrayList<NewsItem> tmpNewsList) {
			super();
			this.tmpNewsList = tmpNewsList;
		}

		@Override
		public void run() {
			newsList = tmpNewsList;
			if(newsList.size() > 0){
				// For items with times A, B and C the cursor becomes C, which the next load-more
				// sends.
				lastTime = newsList.get(newsList.size() - 1).getTime();
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Adds the next page to the end of newsList and moves the cursor to the last added item.
	 */
	class AppendNewsListTask implements Runnable{
		private final ArrayList<NewsItem> tmpNewsList;
		
		public AppendNewsListTask(ArrayList<NewsItem> tmpNewsList) {
			super();
			this.tmpNewsList = tmpNewsList;
		}

		@Override
		public void run() {
			for(NewsItem newsItem : tmpNewsList){
				newsList.add(newsItem);
			}
			if(newsList.size() > 0){
				lastTime = newsList.get(newsList.size() - 1).getTime();
			}
			adapter.notifyDataSetChanged();
		}
	}
}
