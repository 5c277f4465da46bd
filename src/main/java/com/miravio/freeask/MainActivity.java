/*
 * Main screen with three bottom tabs. onCreate gives home, health and personal fragments to a
 * TabFragmentSwitcher bound to the main RadioGroup, registers MainTabChangeListener for tab
 * changes, and starts UploadSoftLogTask on a new thread. Each onResume posts
 * CheckUnreadQuestionsTask. checkUnreadQuestions shows the news badge when the local
 * unreadquestion table has rows and onPersonalTab is false. The back key is taken over for a
 * press-twice-to-exit flow guarded by the static backPressed flag.
 */
package com.miravio.freeask;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.miravio.freeask.app.MyActivity;
import com.miravio.freeask.app.MyApplication;
import com.miravio.freeask.util.AskDbHelper;
import com.miravio.freeask.util.ChannelReader;
import com.miravio.freeask.util.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 首页：底部三个Tab（问医生、健康播报、个人中心）
 */
public class MainActivity extends MyActivity {
	private static final String TAG = "MainActivity";

	ImageView newsIcon;

	Handler handler = new Handler();

	// 当前是否在个人中心Tab
	boolean onPersonalTab;

	/**
	 * Static, so it outlives this activity instance. While it is true, the next back press exits
	 * the app.
	 */
	static boolean backPressed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setupActionBar("为民问医生", ActionBarStyle.HOME);

		newsIcon = (ImageView) findViewById(R.id.newsIcon);

		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new HomeFragment());
		fragments.add(new HealthFragment());
		fragments.add(new PersonalFragment());
		TabFragmentSwitcher switcher = new TabFragmentSwitcher(this, fragments, R.id.mainContent, (RadioGroup) findViewById(R.id.mainTabs));
		switcher.setOnTabSelectedListener(new MainTabChangeListener(this));

		new Thread(new UploadSoftLogTask(this)).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
		// Posted rather than run directly, so the check runs on the main thread after onResume
		// returns.
		handler.post(new CheckUnreadQuestionsTask(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	void setNewsIconVisible(boolean visible) {
		newsIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 本地未读提问数大于0且不在个人中心时显示角标
	 */
	void checkUnreadQuestions() {
		AskDbHelper helper = new AskDbHelper(this, Constants.DB_NAME, null, Constants.DB_VERSION);
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select count(*) c from unreadquestion", null);
		// count(*) always yields exactly one row, so moving to position 0 is valid even when the
		// table is empty.
		cursor.moveToPosition(0);
		int count = cursor.getInt(cursor.getColumnIndex("c"));
		cursor.close();
		database.close();
		helper.close();
		// Example: two unread rows while on the home tab show the badge; the same two rows with
		// onPersonalTab true hide it.
		setNewsIconVisible(count > 0 && !onPersonalTab);
	}

	/**
	 * 上传软件日志（工作线程）
	 */
	void uploadSoftLog() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String[] channel = ChannelReader.readChannelInfo(this);
		// A non-null channel array must hold at least two entries, which are read as channel and
		// subchannel.
		if (channel != null) {
			params.add(new BasicNameValuePair("channel", channel[0]));
			params.add(new BasicNameValuePair("subchannel", channel[1]));
		}
		params.add(new BasicNameValuePair("package", getPackageName()));
		// If the package lookup fails, the version fields are left out and the log is still sent.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			params.add(new BasicNameValuePair("version", packageInfo.versionName));
			params.add(new BasicNameValuePair("versioncode", Integer.toString(packageInfo.versionCode)));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		String response = HttpHelper.post(Constants.SOFT_LOG_URL, params);
		// The response is only logged; its content changes nothing.
		Log.d(TAG, "软件日志：" + response);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleExitRequest();
			// Returning true consumes the back key, so the default handling never finishes the
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handleExitRequest() {
		if (!backPressed) {
			backPressed = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// ExitFlagResetTask is posted to run after 2000 ms. A second press while backPressed
			// is still true calls exitApp.
			handler.postDelayed(new ExitFlagResetTask(this), 2000);
		} else {
			MyApplication.getInstance().exitApp();
		}
	}
}
