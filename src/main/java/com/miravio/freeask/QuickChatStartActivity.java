/*
 * Lets the user type a question, pick an office and a disease, and submit it. Offices are read
 * from the local ask_disease table when the activity is created, and requestDiseaseList asks the
 * server for the diseases of the currently selected office. Picks that arrive through
 * onActivityResult under REQUEST_CHOOSE_OFFICE or REQUEST_CHOOSE_DISEASE update selectedOfficeId
 * and selectedDiseaseId, where "0" means nothing is chosen. submitQuestion checks the time since
 * the last question, the text length and both ids before starting QuickChatSubmitThread.
 * postMessage lets other threads queue a message runnable on the main thread.
 */
package com.miravio.freeask;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.miravio.freeask.app.MyActivity;
import com.miravio.freeask.model.DiseaseItem;
import com.miravio.freeask.util.AskDbHelper;
import com.miravio.freeask.util.HttpHelper;
import com.miravio.freeask.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuickChatStartActivity extends MyActivity {
	
	private static final String TAG = "QuickChatStartActivity";
	
	private static final int REQUEST_CODE_MISC = 4;
	protected static final int REQUEST_CHOOSE_OFFICE = 1;
	protected static final int REQUEST_CHOOSE_DISEASE = 2;
	
	/**
	 * onActivityResult accepts a pick only when this result code comes back; any other result code
	 * is ignored.
	 */
	public static final int RESULT_PICKED = 3;

	Button chooseOfficeButton = null;
	Button chooseDiseaseButton = null;
	EditText questionInput;
	
	AskDbHelper cityDbHelper = null;
	SQLiteDatabase database = null;
	
	/**
	 * "0" marks no selection and matches the id 0 placeholder entries. requestDiseaseList sends
	 * selectedOfficeId, and submitQuestion rejects either id while it is still "0".
	 */
	String selectedOfficeId = "0";
	String selectedDiseaseId = "0";
	
	String questionText;
	
	ProgressDialog progressDialog;
	Button submitButton;
	
	ArrayList<DiseaseItem> officeList;
	ArrayList<DiseaseItem> diseaseList;
	
	Handler handler = new Handler();
	
	OfficeChoiceAdapter officeAdapter;
	DiseaseChoiceAdapter diseaseAdapter;
	
	ActionBar actionBar;
	
	String doctorId, answerId;
	long currentTime , previousAskTime;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar("快速提问", ActionBarStyle.CHILD_DEFAULT);
        setContentView(R.layout.activity_quick_chat_start);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null){
        	questionText = extras.getString("questiontext");
        }
		
        officeList = new ArrayList<DiseaseItem>();
        diseaseList = new ArrayList<DiseaseItem>();
        
        chooseOfficeButton = (Button) findViewById(R.id.choose_office);
        chooseDiseaseButton = (Button) findViewById(R.id.choose_disease);
        
        chooseOfficeButton.setOnClickListener(new QuickChatSelectOfficeClickListener(this));
        chooseDiseaseButton.setOnClickListener(new QuickChatSelectDiseaseClickListener(this));
        
        questionInput = (EditText) findViewById(R.id.question);
        // Prefills the input with the text passed by the launching screen, if any.
        if(questionText != null)
        questionInput.setText(questionText);
        
        submitButton = (Button) findViewById(R.id.questionSubmitButton);
        submitButton.setOnClickListener(new QuickChatSubmitClickListener(this));
        
        loadOfficesFromDb(); // 从本地获取科室 
        officeAdapter = new OfficeChoiceAdapter(this, officeList);
        
    	// The disease list starts with a single prompt entry with id 0 until other items are
    	// added.
    	DiseaseItem item = new DiseaseItem();
    	item.setId(0);
    	item.setName("请选择疾病");
    	diseaseList.add(item);
    	diseaseAdapter = new DiseaseChoiceAdapter(this, diseaseList);
    }

	/**
     * 从数据库中加载科室
     */
    private void loadOfficesFromDb() {
    	// The prompt entry with id 0 goes first, then one item per ask_disease row in cursor
    	// order. An exception is only printed, and officeList keeps whatever was added before it.
    	// The finally block closes the database and the helper, so officeList holds plain values
    	// rather than a live cursor.
    	try { 
        	DiseaseItem none = new DiseaseItem();
        	none.setId(0);
        	none.setName("请选择科室");
        	officeList.add(none);
        	
        	cityDbHelper = new AskDbHelper(this, Constants.DB_NAME, null, Constants.DB_VERSION);  
    		database = cityDbHelper.getReadableDatabase();  
    		
            Cursor cursor = database.rawQuery("select id,dis_name from ask_disease", null);
            
            for (int i = 0; i < cursor.getCount(); i++) {
            	cursor.moveToPosition(i);
            	
            	DiseaseItem item = new DiseaseItem();
            	item.setId(cursor.getInt(cursor.getColumnIndex("id")));
                item.setName(cursor.getString(cursor.getColumnIndex("dis_name")));
                
                officeList.add(item);
			}
            cursor.close();
            
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	database.close();
    		cityDbHelper.close();
        }
	}
	
	/**
	 * 从服务器端获取疾病
	 */
	private void fetchDiseases() {
    	
        // The dialog is kept in the progressDialog field so it can be dismissed later;
        // submitQuestion stores its own dialog in the same field.
        progressDialog = ProgressDialog.show(this, "", "正在获取疾病...", false);
        new Thread(new QuickChatDiseaseLoadRunnable(this)).start();
	}

	final String requestDiseaseList() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The selected office id is sent under the key dis_id.
        nameValuePairs.add(new BasicNameValuePair("dis_id", selectedOfficeId));
		
        String ret = HttpHelper.post("http://www.medquery.example//newaskd/upload/index.php?r=admini/api/public/diseases", nameValuePairs);
        Log.d(TAG, "ret=" + ret);
		return ret;
	}

	/**
	 * Maps each element's id and dis_name into a DiseaseItem. Any exception, including a null arr
	 * or a missing key, makes it return null; an empty array gives an empty list.
	 */
	ArrayList<DiseaseItem> parseResponse(JSONArray arr) {
		try {
			ArrayList<DiseaseItem> diseases = new ArrayList<DiseaseItem>();
			
			JSONObject obj;
			DiseaseItem item;
			int len = arr.length();
			for (int i = 0; i < len; i++) {
				obj = arr.getJSONObject(i);
				
				item = new DiseaseItem();
				item.setId(obj.getInt("id"));
				item.setName(obj.getString("dis_name"));
				
				diseases.add(item);
			}
			
			return diseases;
	    } catch (Exception e) {
	        Log.d(TAG, e.getMessage(), e);
	    }
		return null;
	}
    
	final void submitQuestion() {
		// Both times are parsed as longs from strings returned by Utils. previousAskTime falls
		// back to 0 when no earlier time is returned.
		currentTime = Long.parseLong(Utils.getCompactTimestamp()); //当前时间
		if(""!=Utils.getLastAskTime(this))
			previousAskTime = Long.parseLong(Utils.getLastAskTime(this)); // 上一次时间
		else{
			previousAskTime = 0;
		}
		
		// The remaining checks sit inside this else, so the interval check runs first and a
		// blocked user sees only its alert. After it come the length check (at least 10 characters
		// after trimming), then the office check, then the disease check; each failing check shows
		// an alert and returns.
		if(currentTime - previousAskTime < 15){
			showAlert("为保证医生服务质量，用户15分钟内只允许提问一次。如您还有其他咨询需求，可等待15分钟后再次提问，感谢您的理解与支持。");			
		}else{
		
		
		if(questionInput.getText().toString().trim().length() < 10){
			showAlert("您的提问内容少于10个字，请更详细描述您的病情及所需要的帮助。以便医生为您提供更好的帮助。");
			return;
		}
		
		if(selectedOfficeId.equals("0")){
			showAlert("您还未选择相应科室，请在点击选择相应病种后再重新提问。");
			return;
		}
		
		if(selectedDiseaseId.equals("0")){
			showAlert("您还未选择相应病种，请在点击选择相应病种后再重新提问。");
			return;
		}
		
		// Records an analytics event, then shows the progress dialog and starts the submit thread.
		MobclickAgent.onEvent(this, "ask_quicksubmit");
		progressDialog = ProgressDialog.show(this, "", "正在提交...", false);
		new QuickChatSubmitThread(this).start();
    }}


	final void postMessage(String msg) {
		// handler was created on the main thread, so the runnable runs there even when postMessage
		// is called from a background thread.
		handler.post(new QuickChatToastRunnable(this, msg));
	}

	final void showAlert(String text) {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(text).setPositiveButton("我知道了", new QuickChatDialogCancelListener(this))
				.setCancelable(false).create();
		// The dialog is shown only while the activity is not finishing, so no window is opened for
		// an activity that is going away.
		if (!isFinishing()) {
			dialog.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// data is read only for RESULT_PICKED; the chosen id and name come back as the disease_id
		// and disease_name extras for both request codes.
		if (resultCode == RESULT_PICKED) {
			String selectedId = data.getStringExtra("disease_id");
			String selectedName = data.getStringExtra("disease_name");
			
			Log.d(TAG, "接收返回数据:" + selectedId+"name:"+selectedName);	
			
			if (requestCode == REQUEST_CHOOSE_OFFICE) {
				// With office "3" and disease "12" selected, picking office "5" resets the disease
				// to "0" and its button to the prompt. Picking "3" again keeps disease "12".
				if (!selectedOfficeId.equals(selectedId)) { // 重新选择了一个科室, 则将疾病重置为默认疾病
					chooseDiseaseButton.setText("请选择疾病");
					selectedDiseaseId = "0";
				}
				selectedOfficeId = selectedId;
				chooseOfficeButton.setText(selectedName);
			} else if (requestCode == REQUEST_CHOOSE_DISEASE) {
				selectedDiseaseId = selectedId;
				chooseDiseaseButton.setText(selectedName);
			}
		}
	}
	
	/**
	 * office choice adapter.
	 */
	class OfficeChoiceAdapter extends BaseAdapter {
		
		/**
		 * Holds the same list object it was given (officeList), so items added to that list later
		 * show after the adapter is notified.
		 */
		private ArrayList<DiseaseItem> items;
		private Context context;
		
		public OfficeChoiceAdapter(Context context, ArrayList<DiseaseItem> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused. The text1 view
			// comes from android.R.layout.select_dialog_item.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.select_dialog_item, null);
			if (convertView != null) {
				TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
				tv.setText(items.get(position).getName());
			}
			return convertView;
		}
	}

	/**
	 * disease choice adapter.
	 */
	class DiseaseChoiceAdapter extends BaseAdapter {
		
		/**
		 * Holds the same list object it was given (diseaseList), so its placeholder entry and any
		 * later additions share that list.
		 */
		private ArrayList<DiseaseItem> items;
		private Context context;
		
		public DiseaseChoiceAdapter(Context context, ArrayList<DiseaseItem> items) {
			this.context = context;
			this.items = items;
		}


		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Like OfficeChoiceAdapter, it inflates a fresh select_dialog_item row on every call
			// and shows the item's name in text1.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.select_dialog_item, null);
			if (convertView != null) {
				TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
				tv.setText(items.get(position).getName());
			}
			return convertView;
		}
	}

}
