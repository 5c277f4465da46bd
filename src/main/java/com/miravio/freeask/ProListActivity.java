/*
 * Shows a paged list of doctors for the office and disease passed in the launching intent, loaded
 * from a remote API. onCreate reads the extras, attaches DoctorAdapter to a DragListView and
 * starts a silent first load. Pull-to-refresh and load-more callbacks start more LoadDoctorsTask
 * runs. Each task posts the city, disease and page numbers over HTTP in the background, parses the
 * JSON into Doctor objects, and posts them to the main thread. There mode 1 replaces the shared
 * doctors list and mode 2 extends it, and then the adapter is notified.
 */
package com.miravio.freeask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravio.freeask.app.MyActivity;
import com.miravio.freeask.model.Doctor;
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

public class ProListActivity extends MyActivity implements DragListView.OnRefreshLoadingMoreListener {
	
	private static final String TAG = "ProListActivity";
    DragListView listView;
    DoctorAdapter adapter;
    
    LinearLayout progressBar;
    
	/**
	 * Static, so every instance of this activity shares it. onCreate replaces it with a new empty
	 * list, and after that only the main-thread runnables posted by LoadDoctorsTask change it.
	 */
	static ArrayList<Doctor> doctors;
    /**
     * Last page requested from the server. Mode 2 pre-increments it before each request, and a
     * successful mode 1 load sets it back to 1.
     */
    int page;
    
    /**
     * Created during activity construction on the main thread, so runnables posted to it from
     * doInBackground run on the UI thread, where the adapter's data may be changed.
     */
    Handler handler = new Handler();
    ActionBar actionBar;
    
    String officeName = null;
    int officeId = 0;
    
    ArrayList<String> diseaseNames;
	ArrayList<Integer> diseaseIds;
	int diseaseId;
	int departmentsLength;
	
	Button chatButton;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_pro_list);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null){
        	officeName = extras.getString("officeName");
        	officeId = extras.getInt("officeId");
        	diseaseId = extras.getInt("deseaseId");
        	departmentsLength = extras.getInt("departmentsLength");
        	
        	// The disease name and id lists are read from the extras only when departmentsLength
        	// is positive; otherwise they start empty. They stay null if the intent carried no
        	// extras at all.
        	if(departmentsLength > 0){
        		diseaseNames = extras.getStringArrayList("alldiseases");
        		diseaseIds = extras.getIntegerArrayList("alldiseasesno");
        		Log.d(TAG, diseaseNames.toString()+" "+diseaseIds.toString());
        	}else{
        		diseaseNames = new ArrayList<String>();
        		diseaseIds = new ArrayList<Integer>();
        	}
        }
        
        setupActionBar(officeName + "专家列表", ActionBarStyle.CHILD_DEFAULT);
        
        doctors = new ArrayList<Doctor>();
        page = 1;
        
        listView = (DragListView) findViewById(R.id.listView);
        
        adapter = new DoctorAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        
        listView.setOnItemClickListener(new ProListItemClickListener(this));
        
        progressBar = (LinearLayout) findViewById(R.id.progressBar);
        
        findViewById(R.id.btnChat).setOnClickListener(new ProListChatStartClickListener(this));
        
        // Mode 1 fetches page 1. silent = true suppresses only the success toast on this first
        // load; error and empty toasts still appear.
        new LoadDoctorsTask(this, 1, true).execute();
    }
	
	/**
	 * Builds the request parameters and fetches page pageNumber of the doctor list.
	 */
	private String requestDoctorList(int pageNumber){
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // are_id comes from Utils.getCityId. dis_id is the disease id from the extras, which
        // is 0 if it was absent.
        nameValuePairs.add(new BasicNameValuePair("hos[are_id]", Integer.toString(Utils.getCityId(getBaseContext()))));
		nameValuePairs.add(new BasicNameValuePair("hos[dis_id]", Integer.toString(diseaseId)));
		// Only the page number differs between refresh and load-more, so both share this request.
		nameValuePairs.add(new BasicNameValuePair("hos[page]", Integer.toString(pageNumber)));
       
        Log.d(TAG, "专家列表1：" + nameValuePairs.toString());
        // Returns the raw response body; doInBackground treats a null or empty result as an error
        // before any parsing.
        String ret = HttpHelper.post("http://www.medquery.example//newaskd/upload/index.php?r=admini/api/public/Doctor_list", nameValuePairs);
        Log.d(TAG, "专家列表2：" + ret);
        return ret;
	}
	
	/**
	 * Turns each element of the message array into a Doctor by reading id, exp_name, exp_level,
	 * exp_desc, exp_asknum, exp_opinion and exp_pic. getInt and getString throw JSONException for
	 * a missing or mistyped key, so one bad element makes the whole call return null. A null arr
	 * also gives null, while an empty array gives an empty list.
	 */
	private ArrayList<Doctor> parseDoctors(JSONArray arr) {
		
		try{
			if (arr != null) {
	            ArrayList<Doctor> pageDoctors = new ArrayList<Doctor>();
			 	for (int i = 0; i < arr.length(); i++) {
			 		JSONObject obj = arr.getJSONObject(i);
			 		Doctor doc = new Doctor();
			 		doc.setId(obj.getInt("id"));
			 		doc.setName(obj.getString("exp_name"));
			 		doc.setLevel(obj.getString("exp_level"));
			 		doc.setDesc(obj.getString("exp_desc"));
			 		doc.setAskNum(obj.getInt("exp_asknum"));
			 		doc.setOpinion(obj.getString("exp_opinion"));
			 		// exp_pic is prefixed with the fixed upload base address to form the URL that
			 		// the row's image view loads.
			 		doc.setPicUrl("http://www.medquery.example//newaskd/upload/"+obj.getString("exp_pic"));
			 		pageDoctors.add(doc);
			    }
			 	return pageDoctors;
	        }
		} catch (JSONException e) {
	        e.printStackTrace();
	        Log.d(TAG, e.getMessage(), e);
	    }
		return null;
	}
	
	/**
	 * Mode 1 loads page 1 and replaces the list, for the first load and for pull-to-refresh. Mode
	 * 2 requests the next page and appends it. Any other mode falls through to RESULT_ERROR.
	 * doInBackground returns one of the three result codes, and onPostExecute turns that code into
	 * list-view state and a toast.
	 */
	class LoadDoctorsTask extends AsyncTask<Void, Void, Integer> {
        
		private final int RESULT_EMPTY = 0;
        private final int RESULT_SUCCESS = 1;
        private final int RESULT_ERROR = -1;
        
		private Context context;
        private int mode;
        private boolean silent;
        final ProListActivity activity = ProListActivity.this;
        
        public LoadDoctorsTask(Context context, int mode, boolean silent) {
            this.context = context;
            this.mode = mode;
            this.silent = silent;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
            	if (mode == 1) { // init
            		String ret = requestDoctorList(1);
	            	if (ret == null || ret.length() == 0) {
	            		return RESULT_ERROR;
	            	}
            		JSONTokener jsonParser = new JSONTokener(ret);  
            	    // The cast expects the body to be a JSON object. Any other value raises
            	    // ClassCastException, and the outer catch turns that into RESULT_ERROR.
            	    JSONObject json = (JSONObject) jsonParser.nextValue();
            	    
            	    
            	    // success is a status code: CODE_SUCCESS carries the doctors in message,
            	    // CODE_NO_DATA maps to RESULT_EMPTY, and any other value maps to RESULT_ERROR.
            	    if(json.getInt("success") == Constants.CODE_SUCCESS){
            	    	final ArrayList<Doctor> pageDoctors = parseDoctors(json.getJSONArray("message"));
            	    	if (pageDoctors == null) {
            	    		return RESULT_ERROR;
            	    	}
	            	
		            	if (pageDoctors == null || pageDoctors.isEmpty()) {
		                    return RESULT_EMPTY;
		                }
	                	
	                	// The swap is posted rather than done here because doInBackground runs off
	                	// the main thread. Clearing before addAll means a refresh drops rows that
	                	// earlier load-more calls appended.
	                	handler.post(new Runnable() {
							@Override
							public void run() {
								doctors.clear();
								doctors.addAll(pageDoctors);
								adapter.notifyDataSetChanged();
							}
	                	});
	                	// After pages 1 to 3 have been shown, page is 3. A refresh sets it to 1,
	                	// so the next load-more pre-increments to 2 and fetches page 2 again.
	                	page = 1; // 强制复位
	                	return RESULT_SUCCESS;
            	    }else if(json.getInt("success") == Constants.CODE_NO_DATA){
            	    	
            	    	return RESULT_EMPTY;
            	    }else{
            	    	return RESULT_ERROR;
            	    }
            	} else if (mode == 2) { // load more
            		// Pre-increment advances the stored page before the request: page 1 becomes 2,
            		// and page 2 is fetched. The increment stays whatever the request returns.
            		String ret = requestDoctorList(++page);
	            	if (ret == null || ret.length() == 0) {
	            		return RESULT_ERROR;
	            	}
            		JSONTokener jsonParser = new JSONTokener(ret);  
            	    JSONObject json = (JSONObject) jsonParser.nextValue();
            	    
            	    if(json.getInt("success") == Constants.CODE_SUCCESS){
            	    	final ArrayList<Doctor> pageDoctors = parseDoctors(json.getJSONArray("message"));
            	    	if (pageDoctors == null) {
            	    		return RESULT_ERROR;
            	    	}
	            	
		            	if (pageDoctors == null || pageDoctors.isEmpty()) {
		                    return RESULT_EMPTY;
		                }
	                	
	                	handler.post(new Runnable() {
							@Override
							public void run() {
								// Appends without clearing, so the new page's rows follow those
								// already shown.
								doctors.addAll(pageDoctors);
								adapter.notifyDataSetChanged();
							}
	                	});
	                	return RESULT_SUCCESS;
            	    }else if(json.getInt("success") == Constants.CODE_NO_DATA){
            	    	return RESULT_EMPTY;
            	    }else{
            	    	return RESULT_ERROR;
            	    }
            	    
            	}
            } catch (Exception e) {
            	e.printStackTrace();
            	Log.d(TAG, e.getMessage(), e);
            }
            return RESULT_ERROR;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            
            // The progress bar and the list footer are cleared for every mode and result before
            // the mode-specific handling below.
            progressBar.setVisibility(View.GONE);
            listView.removeFooterView(listView.getFootView());
        	
            if (mode == 1) { //init & refresh
		        listView.setLastRefreshTime(Utils.getCurrentDateTime());
                // Ends the pull-to-refresh state and stamps the refresh time, whether the load
                // succeeded or not.
                listView.onRefreshComplete();
                
	            if (result == RESULT_ERROR) {
	                Toast toast = Toast.makeText(context, "获取数据失败, 请稍候再试.", Toast.LENGTH_SHORT);
	        	    toast.setGravity(Gravity.CENTER, 0, 0);
	        	    toast.show();
	            } else if (result == RESULT_SUCCESS && !silent) {
	            	Toast toast = Toast.makeText(context, "刷新成功!", Toast.LENGTH_SHORT);
	        	    toast.setGravity(Gravity.CENTER, 0, 0);
	        	    toast.show();
	            } else if (result == RESULT_EMPTY) {
	            	Toast toast = Toast.makeText(context, "没有相关的专家!", Toast.LENGTH_SHORT);
	        	    toast.setGravity(Gravity.CENTER, 0, 0);
	        	    toast.show();
	            }
            } else if (mode == 2) { // load more
            	// Load-more reports only errors; an empty or successful page ends without a toast.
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
	 * Reads straight from the outer doctors list, so rows change only after notifyDataSetChanged
	 * runs on the main thread.
	 */
	class DoctorAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		public DoctorAdapter(Context context) {
		    this.inflater = LayoutInflater.from(context);
	    }
		
		@Override
		public int getCount() {
		    return doctors.size();
		}

		@Override
		public Object getItem(int position) {
		    return null;
		}

		@Override
		public long getItemId(int position) {
		    return position;
		}
		
		/**
		 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
		 * lookups.
		 */
		public class ViewHolder {
			AsyncImageView icon;
			TextView name;
			TextView title;
			TextView intro;
			TextView replyCount;
			TextView satisfaction;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder holder = null;
			View contentView = convertView;
		    try {
		    	// A recycled row already carries its ViewHolder. Only a new row is inflated and
		    	// gets the placeholder image set once.
		    	if (contentView != null) {
		    		holder = (ViewHolder) contentView.getTag();
			    } else {
			         contentView = inflater.inflate(R.layout.view_list_item_pro, parent, false);
			         
			         holder = new ViewHolder();
			         holder.icon = (AsyncImageView) contentView.findViewById(R.id.proIcon);
			         holder.icon.setDefaultImageResource(R.drawable.ic_pro_icon_preholder);
			         holder.name = (TextView) contentView.findViewById(R.id.proName);
			         holder.title = (TextView) contentView.findViewById(R.id.proTitle);
			         holder.intro = (TextView) contentView.findViewById(R.id.proIntro);
			         holder.replyCount = (TextView) contentView.findViewById(R.id.replyCount);
			         holder.satisfaction = (TextView) contentView.findViewById(R.id.satisfaction);
			         
			         contentView.setTag(holder);
		    	}
		        
		        // position indexes directly into doctors, which matches getCount.
		        Doctor doctor = doctors.get(position);
		        
		        holder.icon.setUrl(doctor.getPicUrl());
		        holder.title.setText(doctor.getLevel());
		        holder.name.setText(doctor.getName());
		        holder.intro.setText(doctor.getDesc());
		        holder.replyCount.setText(Integer.toString(doctor.getAskNum()));
		        holder.satisfaction.setText(doctor.getOpinion());
		        
		    } catch (Exception e) {
		    	e.toString();
		    }
		    return contentView;
		}
	}
	

	
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 in mode 1, non-silently, so success shows a toast.
		new LoadDoctorsTask(this, 1, false).execute();
	}

	@Override
	public void onLoadMore() {
		// Load-more runs mode 2, which requests page + 1 and appends the result.
		new LoadDoctorsTask(this, 2, false).execute();
	}
	
}
