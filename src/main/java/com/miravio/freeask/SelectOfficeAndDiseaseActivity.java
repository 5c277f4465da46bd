/*
 * Shows a selection list in one of two modes picked by the intent's "gettype" extra: offices built
 * at once from Constants.SMALL_CATEGORIES, or diseases loaded for officeId on a background thread.
 * onCreate reads the extras, attaches the shared click listener, and fills the list directly in
 * office mode or shows the progress view and starts loadDiseases otherwise. fetchDiseases posts
 * officeId and returns the raw reply, parseDiseases turns a JSON array into DiseaseItem objects,
 * and ItemAdapter renders them as text-only rows.
 */
package com.miravio.freeask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import com.miravio.freeask.model.DiseaseItem;
import com.miravio.freeask.util.HttpHelper;

/**
 * Lists either offices from Constants.SMALL_CATEGORIES or diseases fetched for officeId, chosen by
 * the "gettype" extra; row clicks go to OfficeDiseaseItemClickListener.
 */
public class SelectOfficeAndDiseaseActivity extends Activity {
	private static final String TAG = "SelectOfficeAndDiseaseActivity";

	public static final int TYPE_ALL = 3;
	private static final int TYPE_OTHER = 4;
	protected static final int TYPE_OFFICE = 1;
	protected static final int TYPE_DISEASE = 2;

	TextView titleView;
	ListView listView;
	LinearLayout progressView;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * runs posted work on the UI thread.
	 */
	Handler handler = new Handler();

	String officeId;
	Context context;
	ArrayList<HashMap<String, Object>> items;
	ArrayList<DiseaseItem> diseases;
	ItemAdapter adapter;

	/**
	 * Stays 0 when the intent has no extras, which matches no type constant, so onCreate then
	 * takes the disease branch.
	 */
	int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_office_disease);

		context = this;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A bundle without "gettype" falls back to office mode, and officeId stays null if
			// "office_id" is absent.
			type = bundle.getInt("gettype", TYPE_OFFICE);
			officeId = bundle.getString("office_id");
		}

		progressView = (LinearLayout) findViewById(R.id.progress);

		titleView = (TextView) findViewById(R.id.tv_dialog_title);
		listView = (ListView) findViewById(R.id.selectList);
		listView.setOnItemClickListener(new OfficeDiseaseItemClickListener(this));

		if (type == TYPE_OFFICE) {
			titleView.setText("选择科室");
			items = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < Constants.SMALL_CATEGORIES.size(); i++) {
				// These keys must match the from-array of the SimpleAdapter below, which binds
				// ItemImage to R.id.image and ItemText to R.id.text.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", Constants.SMALL_CATEGORIES.get(i).getImage());
				map.put("ItemText", Constants.SMALL_CATEGORIES.get(i).getName());
				items.add(map);
			}

			SimpleAdapter officeAdapter = new SimpleAdapter(context, items,
					R.layout.view_list_item_quick, new String[] { "ItemImage",
							"ItemText" }, new int[] { R.id.image, R.id.text });
			listView.setAdapter(officeAdapter);
		} else {
			titleView.setText("选择疾病");
			progressView.setVisibility(View.VISIBLE);

			loadDiseases();

		}
	}

	private void loadDiseases() {
		// Runs on a new thread because fetchDiseases makes a blocking HTTP post, which Android
		// does not allow on the main thread.
		new Thread(new LoadDiseasesRunnable(this)).start();
	}

	// 从服务器获取疾病数据
	final String fetchDiseases() {
		// Get Data
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// officeId is sent under the key dis_id and may be null when the intent carried no
		// office_id.
		params.add(new BasicNameValuePair("dis_id", officeId));
		// Prepare HTTP post
		String ret = HttpHelper
				.post("http://www.api.example//newaskd/upload/index.php?r=admini/api/public/diseases",
						params);

		Log.d(TAG, "ret=" + ret);

		return ret;

	}

	// Parse diseases
	final ArrayList<DiseaseItem> parseDiseases(JSONArray array) {
		// Any failure, such as a missing id or dis_name field or a non-integer id, discards the
		// whole list and returns null, so callers must check for null rather than an empty list.
		try {
			ArrayList<DiseaseItem> diseases = new ArrayList<DiseaseItem>();

			int count = array.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = array.getJSONObject(i);
				DiseaseItem disease = new DiseaseItem();
				disease.setId(jsonObj.getInt("id"));
				disease.setName(jsonObj.getString("dis_name"));

				diseases.add(disease);
			}
			return diseases;
		} catch (Exception e) {
			Log.d(TAG, e.getMessage(), e);
			return null;
		}

	}

	class ItemAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<DiseaseItem> items;

		public ItemAdapter(Context context, ArrayList<DiseaseItem> items) {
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
			// The row position is the id, so it is not the disease id from the server.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.view_list_item_quick, null);
			if (view != null) {
				TextView titleView = (TextView) view.findViewById(R.id.text);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.image);
				// Disease rows reuse the office row layout but have no icon, so the image view is
				// removed from the layout.
				imageView.setVisibility(View.GONE);
				titleView.setText(items.get(position).getName());
			}
			return view;
		}

	}

}
