/*
 * Runs startup: a Baidu location client delivers one fix, and the listener then does one of three
 * things. It shows a network-settings dialog, routes through StartPassActivity when a local
 * password is set, or goes straight to loadCityData. A CityDataLoader thread counts stored areas,
 * downloads and stores them when there are none, matches the located city to an area row, and
 * calls routeAfterSplash. That method logs the visitor in over HTTP, refreshes the disease table,
 * and opens MainActivity or ChooseAreaActivity; if login fails it posts NetworkErrorRunnable. The
 * database and cityDbHelper fields are shared and reassigned by these steps, and each step closes
 * the database it opened.
 */
package com.miravio.freeask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.umeng.analytics.MobclickAgent;
import com.miravio.freeask.model.AreaItem;
import com.miravio.freeask.model.DiseaseItem;
import com.miravio.freeask.app.MyApplication;
import com.miravio.freeask.util.AppUtil;
import com.miravio.freeask.util.AskDbHelper;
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

public class SplashActivity extends Activity {
	private static final String TAG = "SplashActivity";

	private static final int STATE_UNKNOWN = 0;
	private static final int STATE_NO_CITY = 1;
	private static final int STATE_READY = 2;

	private static final int TYPE_MAIN = 0;
	private static final int TYPE_ALT = 1;

	/**
	 * Set to this in onCreate and used as the Context for preferences, JPush and the database
	 * helper, including from the loader thread.
	 */
	Context activity;
	/**
	 * Area matched by CityDataLoader. It stays null when no city was located and holds region id
	 * -1 when no row matched.
	 */
	AreaItem currentArea;

	/**
	 * Reassigned by loadCityData and CityDataLoader.run; saveDiseases, saveAreas and
	 * queryAreaByName open databases through whichever instance was assigned last.
	 */
	AskDbHelper cityDbHelper;
	SQLiteDatabase database;

	/**
	 * Created with the activity on the main thread, so runnables posted from the loader thread run
	 * on the main thread.
	 */
	Handler handler = new Handler();

	public LocationClient locationClient = null;
	public BDLocationListener locationListener = new SplashLocationListener();

	/**
	 * Last city name from the location fix, kept so onActivityResult can resume loading after the
	 * password screen.
	 */
	String city = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		activity = this;
		MyApplication.getInstance().addActivity(this);

		// 定义LocationClient类
		locationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		locationClient.registerLocationListener(locationListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向

		option.disableCache(false);// 不禁用缓存定位
		option.setAddrType("all");// 返回全部地址信息
		option.setOpenGps(true);// 使用gps

		locationClient.setLocOption(option);
		locationClient.start();
		locationClient.requestLocation();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "继续执行:" + requestCode + ":" + resultCode);
		// Request code 2 is the password screen launched from the location listener. Only a
		// RESULT_DONE result continues startup; any other result leaves the splash where it is.
		if (requestCode == 2 && resultCode == StartPassActivity.RESULT_DONE) {
			Log.d(TAG, "继续执行");
			MyApplication.getInstance().setLocked(false);
			loadCityData(city);
		}
	}

	public int getVersionCode() throws NameNotFoundException {
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageInfo(
				getPackageName(), 0);
		return packageInfo.versionCode;
	}

	public String getVersionName() throws NameNotFoundException {
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageInfo(
				getPackageName(), 0);
		return packageInfo.versionName;
	}

	/**
	 * 初始化城市数据库，并启动省市区加载线程
	 */
	private void loadCityData(String city) {
		// The handle opened here is closed again at once; the reads and writes happen later on the
		// loader thread.
		try {
			cityDbHelper = new AskDbHelper(this, Constants.DB_NAME,
					null, Constants.DB_VERSION);
			database = cityDbHelper.getWritableDatabase();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			if (database.isOpen()) {
				database.close();
			}
			cityDbHelper.close();
		}
		// The count query, area download, login and disease download all run on this new thread,
		// which ends by calling routeAfterSplash itself.
		CityDataLoader cityLoader = new CityDataLoader();
		cityLoader.setCity(city);
		new Thread(cityLoader).start();
	}

	/**
	 * 路由，进入首页或选择地区
	 */
	private void routeAfterSplash() {
		// login and loadDiseases wait for their HTTP responses, and they run here on the
		// CityDataLoader thread.
		if (login()) {
			// Disease tags are refreshed only after a successful login. A failed download or parse
			// returns null, so the stored table is left as it was.
			loadDiseases();
			// Region id -1 is queryAreaByName's no-match marker, and null means no city was
			// located; in either case the user is sent to pick an area.
			if (currentArea != null && currentArea.getRegionId() != -1) {
				Utils.setCityId(activity, currentArea.getRegionId());
				Utils.setAreaName(activity, currentArea.getRegionName());
				Utils.setProvinceId(activity, currentArea.getParentId());
				Log.d(TAG, "设置地区id");
				Intent intent = new Intent(this,
						MainActivity.class);
				startActivity(intent);
				this.finish();
			} else {
				Intent intent = new Intent(this, ChooseAreaActivity.class);
				Log.d(TAG, "新界面开始");
				intent.putExtra("from", "splash");
				intent.putExtra("isFirstTime", true);
				startActivity(intent);
				this.finish();
			}
		} else {
			// Posted through handler so NetworkErrorRunnable runs on the main thread rather than
			// the loader thread.
			handler.post(new NetworkErrorRunnable( this ));
		}
	}

	/**
	 * 登录，返回登录是否成功
	 */
	private boolean login() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String androidId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		params.add(new BasicNameValuePair("Vistor[vis_uuid]", androidId));
		// Fallback nickname used when there is no area or the area has no name.
		String nickname = "北京用户";
		if (currentArea != null && currentArea.getRegionName() != null) {
			nickname = currentArea.getRegionName() + "用户";
		}
		params.add(new BasicNameValuePair("Vistor[vis_nick]", nickname));
		params.add(new BasicNameValuePair("Vistor[vis_name]", "访客"
				+ System.currentTimeMillis()));
		params.add(new BasicNameValuePair("Vistor[vis_card]", Build.MODEL));
		params.add(new BasicNameValuePair("Vistor[vis_tel]", getPhoneNumber()));
		params.add(new BasicNameValuePair("Vistor[vis_formk]", "2"));
		String jpushRegId = JPushInterface.getRegistrationID(activity);
		params.add(new BasicNameValuePair("Vistor[vis_push1]", jpushRegId));
		params.add(new BasicNameValuePair("Vistor[vis_push2]", jpushRegId));
		params.add(new BasicNameValuePair("Vistor[vis_push3]", jpushRegId));
		// getChannelId returns null if the package lookup fails, and that null is sent as the
		// value.
		params.add(new BasicNameValuePair("Vistor[vis_channel]", getChannelId()));
		params.add(new BasicNameValuePair("Vistor[vis_platform]", "1"));

		String response = HttpHelper.post("https://www.clinic.example//newaskd/upload/index.php?r=admini/api/public/Login", params);

		Log.d(TAG, "jpushregid:" + jpushRegId);
		Log.d(TAG, "登录结果1=" + params.toString());
		Log.d(TAG, "登录结果2=" + response);

		// Success needs a non-empty body whose success field equals Constants.CODE_SUCCESS. Any
		// other value, a missing key or malformed JSON gives false.
		if (response != null && response.length() > 0) {
			try {
				JSONObject all = new JSONObject(response);
				if (all != null && all.getInt("success") == Constants.CODE_SUCCESS) {
					Log.d(TAG, "登录用户id="+ all.getString("id"));
					// If a later key such as channel is missing, the JSONException path returns
					// false after the earlier values have already been stored.
					Utils.setUserId(activity, all.getString("id"));
					Utils.setToken(activity, all.getString("password"));
					Utils.setLoginChannel(activity, all.getString("channel"));
					return true;
				} else {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}

		return false;
	}

	/**
	 * 加载疾病标签数据
	 */
	private void loadDiseases() {
		String response = HttpHelper.get("http://www.clinic.example//newaskd/upload/index.php?r=admini/api/public/disease");
		Log.d(TAG, "疾病：" + response);
		ArrayList<DiseaseItem> diseaseItems = parseDiseases(response);
		// An empty message array yields an empty list, and saving it still clears the stored
		// table.
		if (diseaseItems != null) {
			saveDiseases(diseaseItems);
		}
	}

	/**
	 * 解析疾病标签数据
	 */
	private ArrayList<DiseaseItem> parseDiseases(String jsonString) {
		ArrayList<DiseaseItem> diseases;
		try {
			// Each message row needs id, dis_name, dis_desc, dis_time, dis_del and dis_pid. Any
			// missing key, wrong type or non-object top level is caught and yields null rather
			// than a partial list.
			if (jsonString != null) {
				diseases = new ArrayList<DiseaseItem>();
				JSONTokener jsonTokener = new JSONTokener(jsonString);
				JSONObject response = (JSONObject) jsonTokener.nextValue();
				JSONArray datas = response.getJSONArray("message");
				int c = datas.length();
				for (int i = 0; i < c; i++) {
					JSONObject row = datas.getJSONObject(i);
					DiseaseItem item = new DiseaseItem();
					item.setId(row.getInt("id"));
					item.setName(row.getString("dis_name"));
					item.setDescription(row.getString("dis_desc"));
					item.setTime(row.getInt("dis_time"));
					item.setDeleteFlag(row.getInt("dis_del"));
					item.setParentId(row.getInt("dis_pid"));
					diseases.add(item);
				}
			} else {
				diseases = null;
			}
		} catch (Exception e) {
			diseases = null;
		}
		return diseases;
	}

	/**
	 * 保存疾病标签数据
	 */
	private void saveDiseases(ArrayList<DiseaseItem> diseases) {
		try {
			// Reopens a database through the helper last assigned by CityDataLoader.run, even
			// though that helper was closed there.
			database = cityDbHelper.getWritableDatabase();
			// The delete runs before beginTransaction, so it commits on its own even if the
			// inserts below are rolled back.
			database.delete("ask_disease", "", null);
			String sql = "insert into ask_disease ( id,dis_name,dis_desc,dis_time,dis_del,dis_pid ) values (?,?,?,?,?,?)";
			// One compiled statement is rebound for every row. bindString throws on a null name or
			// description, which skips setTransactionSuccessful so endTransaction rolls back the
			// inserts.
			SQLiteStatement insertStatement = database.compileStatement(sql);
			database.beginTransaction();
			for (DiseaseItem item : diseases) {
				insertStatement.bindLong(1, item.getId());
				insertStatement.bindString(2, item.getName());
				insertStatement.bindString(3, item.getDescription());
				insertStatement.bindLong(4, item.getTime());
				insertStatement.bindLong(5, item.getDeleteFlag());
				insertStatement.bindLong(6, item.getParentId());
				insertStatement.executeInsert();
			}
			insertStatement.close();
			// Without this mark, endTransaction in finally would roll back instead of committing.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database.inTransaction()) {
				database.endTransaction();
			}
			database.close();
		}
	}

	/**
	 * 加载省市区数据
	 */
	private void loadAreas() {
		// Called only when the local area table is empty or could not be counted.
		String response = HttpHelper.get("http://www.clinic.example//newaskd/upload/index.php?r=admini/api/public/area");
		ArrayList<AreaItem> areas = parseAreas(response);
		if (areas != null) {
			saveAreas(areas);
		}
	}

	/**
	 * 解析省市区数据
	 */
	private ArrayList<AreaItem> parseAreas(String jsonString) {
		ArrayList<AreaItem> areas;
		// Null or empty text, a missing key or a non-object top level gives null, so nothing is
		// saved and the next launch finds the table empty and downloads again.
		if (jsonString != null && jsonString.length() > 0) {
			try {
				areas = new ArrayList<AreaItem>();
				JSONTokener jsonTokener = new JSONTokener(jsonString);
				JSONObject response = (JSONObject) jsonTokener.nextValue();
				JSONArray datas = response.getJSONArray("message");
				int c = datas.length();
				for (int i = 0; i < c; i++) {
					JSONObject row = datas.getJSONObject(i);
					AreaItem item = new AreaItem();
					item.setRegionId(row.getInt("region_id"));
					item.setParentId(row.getInt("parent_id"));
					item.setRegionName(row.getString("region_name"));
					item.setRegionType(row.getInt("region_type"));
					item.setAgencyId(row.getInt("agency_id"));
					areas.add(item);
				}
			} catch (Exception e) {
				areas = null;
				Log.e(TAG, e.getMessage(), e);
			}
		} else {
			areas = null;
		}
		return areas;
	}

	/**
	 * 保存省市区数据
	 */
	private void saveAreas(ArrayList<AreaItem> areas) {
		try {
			// No rows are deleted first; the inserts rely on the empty-table check in
			// CityDataLoader.run.
			database = cityDbHelper.getWritableDatabase();
			// Square brackets are SQLite identifier quoting and name the same columns as plain
			// names would.
			String sql = "insert into welive2_area ( [region_id], [parent_id], [region_name], [region_type], [agency_id] ) values (?,?,?,?,?)";
			SQLiteStatement insertStatement = database.compileStatement(sql);
			database.beginTransaction();
			for (AreaItem item : areas) {
				insertStatement.bindLong(1, item.getRegionId());
				insertStatement.bindLong(2, item.getParentId());
				insertStatement.bindString(3, item.getRegionName());
				insertStatement.bindLong(4, item.getRegionType());
				insertStatement.bindLong(5, item.getAgencyId());
				insertStatement.executeInsert();
			}
			insertStatement.close();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		} finally {
			if (database.inTransaction()) {
				database.endTransaction();
			}
			database.close();
		}
	}

	/**
	 * 根据名称查询省市区
	 */
	private AreaItem queryAreaByName(String name) {
		// Region id -1 marks no match for routeAfterSplash; it stays -1 if the query finds nothing
		// or throws.
		AreaItem item = new AreaItem();
		item.setRegionId(-1);
		try {
			database = cityDbHelper.getReadableDatabase();
			String sql = "select * from welive2_area where region_name like ?";
			// Substring match: the located 广州 is searched as %广州% and matches any name containing
			// it. When several rows match, only the first row returned is used.
			Cursor cursor = database.rawQuery(sql, new String[] { "%" + name
					+ "%" });
			if (cursor.getCount() > 0) {
				cursor.moveToPosition(0);
				int regionId = cursor.getInt(cursor
						.getColumnIndex("region_id"));
				int parentId = cursor.getInt(cursor
						.getColumnIndex("parent_id"));
				String regionName = cursor.getString(cursor
						.getColumnIndex("region_name"));
				item.setRegionId(regionId);
				item.setParentId(parentId);
				item.setRegionName(regionName);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		} finally {
			database.close();
		}
		return item;
	}

	/**
	 * 自定义实现BDLocationListener接口
	 */
	public class SplashLocationListener implements BDLocationListener {
		/**
		 * Inside this class, activity means this field, the outer activity, rather than the outer
		 * Context field.
		 */
		final SplashActivity activity = SplashActivity.this;
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// Unregistering and stopping on the first callback makes startup run once, even though
			// the client was set to rescan every 3000 ms.
			locationClient
					.unRegisterLocationListener(SplashActivity.this.locationListener);
			locationClient.stop();
			// With no network, loading does not continue from this callback; only the dialog is
			// offered.
			if (!AppUtil.isNetworkConnected(SplashActivity.this)) {
				// 没有网络时提示进入网络设置
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SplashActivity.this);
				builder.setTitle("没有可用的网络").setMessage("是否对网络进行设置?");

				if (!SplashActivity.this.isFinishing()) {
					builder.setPositiveButton("是",
							new NetworkSettingsClickListener( this))
							.setNegativeButton("否",
									new SplashExitListener(this)).show();
				}
			} else {
				// Reset first so a null location leaves city null.
				city = null;
				// The text built here goes only to the debug log.
				StringBuffer sb = new StringBuffer(256);
				if (location != null) {
					sb.append("time : ");
					sb.append(location.getTime());
					sb.append("\nerror code : ");
					sb.append(location.getLocType());
					sb.append("\nlatitude : ");
					sb.append(location.getLatitude());
					sb.append("\nlontitude : ");
					sb.append(location.getLongitude());
					sb.append("\nradius : ");
					sb.append(location.getRadius());
					sb.append("\ncity : ");
					sb.append(location.getCity());
					if (location.getLocType() == BDLocation.TypeGpsLocation) {
						sb.append("\nspeed : ");
						sb.append(location.getSpeed());
						sb.append("\nsatellite : ");
						sb.append(location.getSatelliteNumber());
					} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
						sb.append("\naddr : ");
						sb.append(location.getAddrStr());
					}
					Log.d(TAG, sb.toString());
					// A null or empty city makes the loader skip the lookup. currentArea then
					// stays null and routing goes to ChooseAreaActivity.
					city = location.getCity();
				}
				Log.d(TAG, "定位城市：" + city);
				// 已设置本地密码时，先进入密码界面
				if (Utils.getLocalPassword(activity) != null&& Utils.getLocalPassword(activity).length() != 0 ) {
					Intent intent = new Intent( activity, StartPassActivity.class );
					intent.putExtra("showtype", StartPassActivity.SHOW_ENTER);
					startActivityForResult(intent, 2);
				} else {
					loadCityData(city);
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			// Startup routing depends only on onReceiveLocation; nothing here changes activity
			// state.
			if (poiLocation == null) {
				return;
			}
			StringBuffer sb = new StringBuffer(256);
			sb.append("Poi time : ");
			sb.append(poiLocation.getTime());
			sb.append("\nerror code : ");
			sb.append(poiLocation.getLocType());
			sb.append("\nlatitude : ");
			sb.append(poiLocation.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(poiLocation.getLongitude());
			sb.append("\nradius : ");
			sb.append(poiLocation.getRadius());
			if (poiLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(poiLocation.getAddrStr());
			}

			if (poiLocation.hasPoi()) {
				sb.append("\nPoi:");
				sb.append(poiLocation.getPoi());
			} else {
				sb.append("noPoi information");
			}
		}
	}

	/**
	 * 省市区加载线程
	 */
	class CityDataLoader implements Runnable {

		/**
		 * The loader's own copy of the city, set by setCity before the thread starts; it shadows
		 * the activity's city field.
		 */
		String city = null;

		public void setCity(String city) {
			this.city = city;
		}

		@Override
		public void run() {
			// Stays 0 if the count query throws, so a failed check is treated like an empty table
			// and triggers a download.
			int count = 0;
			try {
				// Assigns the activity's shared cityDbHelper and database fields, so the save and
				// query steps below open databases through this helper.
				cityDbHelper = new AskDbHelper(activity,
						Constants.DB_NAME, null,
						Constants.DB_VERSION);
				database = cityDbHelper.getReadableDatabase();
				Cursor cursor = database
						.rawQuery(
								"select count(region_id) c from welive2_area",
								null);
				cursor.moveToPosition(0);
				count = cursor.getInt(cursor.getColumnIndex("c"));
				cursor.close();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			} finally {
				if (database.isOpen()) {
					database.close();
				}
				cityDbHelper.close();
			}
			// 查询省市区数据为空，下载省市区数据更新到本地数据库
			if (count <= 0) {
				loadAreas();
			}

			if (this.city != null && this.city.length() != 0) {
				String cityName = city;
				// Strips a trailing 市, so 广州市 is searched as 广州.
				if (city.endsWith("市")) {
					cityName = city.substring(0, city.length() - 1);
				}
				currentArea = queryAreaByName(cityName);
			}
			// Reached in every case, including when no city was located, and always on this worker
			// thread.
			routeAfterSplash();
		}
	}

	public String getPhoneNumber() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getLine1Number may return null or an empty string, and login sends whatever it returns.
		return telManager.getLine1Number();
	}

	public String getChannelId() {
		String channelId = null;
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt gives 0 for a missing MY_CHANNEL, so an absent key is sent as "0"; a
			// failed package lookup returns null instead.
			channelId = Integer.toString(ai.metaData.getInt("MY_CHANNEL"));
			Log.d(TAG, "登录渠道=" + channelId);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage(), e);
		}
		return channelId;
	}

	public String getTdChannelId() {
		String channelId = null;
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// getString returns null when TD_CHANNEL_ID is absent or is not stored as a string.
			channelId = ai.metaData.getString("TD_CHANNEL_ID");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return channelId;
	}
}
