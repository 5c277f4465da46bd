/*
 * Lets the user choose a region from a local SQLite table. Provinces (region_type 1) are read
 * through loadAreas, which relies on database already being open. filterAreas looks up cities
 * (region_type 2) whose names contain the query, opening and closing its own database each time,
 * and shows them in the search list. queryAreas performs both lookups, with "#" standing for an
 * empty query, and AreaAdapter renders either list as plain text rows.
 */
package com.miravio.freeask;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miravio.freeask.model.AreaItem;
import com.miravio.freeask.app.MyActivity;
import com.miravio.freeask.util.AskDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区：省份列表，按名称搜索城市
 */
public class ChooseAreaActivity extends MyActivity {

	// 从启动界面进入时，选择后进入首页
	boolean launchMain;

	/**
	 * loadAreas reads through this connection and never opens it, so it must be open before
	 * loadAreas runs.
	 */
	SQLiteDatabase database;
	Handler handler = new AdapterUpdateHandler(this);

	View mainLayout;
	ListView listView;
	View searchLayout;
	EditText searchInput;
	ListView searchList;

	List<AreaItem> provinceList = new ArrayList<AreaItem>();
	List<AreaItem> cityList = new ArrayList<AreaItem>();
	/**
	 * Which province was picked; nothing in this class itself reads it.
	 */
	int selectedProvinceId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_area);
		// Only a "from" extra equal to "splash" sets it. A missing extra gives false because
		// equals is called on the literal.
		launchMain = "splash".equals(getIntent().getStringExtra("from"));
		setupActionBar("选择地区", launchMain ? ActionBarStyle.HOME : ActionBarStyle.CHILD_DEFAULT);

		mainLayout = findViewById(R.id.areaMainLayout);
		listView = (ListView) findViewById(R.id.areaList);
		listView.setOnItemClickListener(new ProvinceItemClickListener(this));
		listView.setOnTouchListener(new HideKeyboardTouchListener(this));

		searchLayout = findViewById(R.id.areaSearchLayout);
		searchInput = (EditText) findViewById(R.id.areaSearchInput);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchList = (ListView) findViewById(R.id.areaSearchList);
		searchList.setOnItemClickListener(new CityItemClickListener(this));
		searchList.setOnTouchListener(new HideKeyboardTouchListener(this));
		findViewById(R.id.areaSearchOpen).setOnClickListener(new OpenSearchClickListener(this));
		findViewById(R.id.areaSearchClose).setOnClickListener(new CloseSearchClickListener(this));

		// "#" is the empty-query marker that queryAreas turns into a match-all pattern.
		new Thread(new LoadAreaDataRunnable(this, "#")).start();
	}

	/**
	 * 省份列表（工作线程，使用已打开的database）
	 */
	List<AreaItem> loadAreas(String name) {
		return queryAreas(database, "1", name);
	}

	/**
	 * 按名称搜索城市，"#"表示搜索框为空
	 */
	void filterAreas(String query) {
		// Each call builds a fresh list, so the new adapter never shares a list with an earlier
		// search.
		cityList = new ArrayList<AreaItem>();
		// For "#" no database is opened and an empty result list is shown.
		if (!"#".equals(query)) {
			// The query runs on the calling thread and the list views are then changed, so this
			// must be called on the UI thread.
			AskDbHelper helper = new AskDbHelper(this, Constants.DB_NAME, null, Constants.DB_VERSION);
			SQLiteDatabase db = helper.getReadableDatabase();
			cityList = queryAreas(db, "2", query);
			db.close();
			helper.close();
		}
		searchList.setAdapter(new AreaAdapter(cityList));
		searchList.setVisibility(View.VISIBLE);
	}

	private List<AreaItem> queryAreas(SQLiteDatabase db, String type, String name) {
		List<AreaItem> areas = new ArrayList<AreaItem>();
		// "#" becomes "%", which matches every name. Any other text is wrapped for a substring
		// match, so "州" becomes "%州%", and it is passed as a bound argument rather than spliced
		// into the SQL.
		String pattern = "#".equals(name) ? "%" : "%" + name + "%";
		Cursor cursor = db.rawQuery("select * from welive2_area where region_type = ? and region_name like ? order by region_id",
				new String[] { type, pattern });
		while (cursor.moveToNext()) {
			AreaItem item = new AreaItem();
			item.setRegionId(cursor.getInt(cursor.getColumnIndex("region_id")));
			item.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
			item.setRegionName(cursor.getString(cursor.getColumnIndex("region_name")));
			areas.add(item);
		}
		// The cursor is closed once every row is copied into AreaItem objects, so the returned
		// list does not depend on it.
		cursor.close();
		return areas;
	}

	void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}

	/**
	 * The no-argument constructor binds to the list provinceList refers to at that moment.
	 * Reassigning provinceList later leaves such an adapter on the old list.
	 */
	class AreaAdapter extends BaseAdapter {
		List<AreaItem> areas;

		AreaAdapter() {
			this(provinceList);
		}

		AreaAdapter(List<AreaItem> areas) {
			this.areas = areas;
		}

		@Override
		public int getCount() {
			return areas.size();
		}

		@Override
		public Object getItem(int position) {
			return areas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change whenever the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given. The cast below works because the root view
			// of simple_list_item_1 is a TextView.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
			}
			((TextView) convertView).setText(areas.get(position).getRegionName());
			return convertView;
		}
	}
}
