/*
 * Shows one of three local password screens, chosen by the showtype extra: create with two fields,
 * delete with one, or enter with one at startup. Leaving create or delete returns RESULT_CANCELED
 * to the caller. Leaving the enter screen exits the whole app, either through the home item or
 * through Back. The first Back sets a static pending flag and posts ClearPassFlagTask for 2000 ms
 * later; a second Back while the flag is set exits. StartPassSubmitClickListener handles the
 * submit button.
 */
package com.miravio.freeask;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miravio.freeask.app.MyActivity;
import com.miravio.freeask.app.MyApplication;

public class StartPassActivity extends MyActivity {
	private static final String TAG = "StartPassActivity";

	/**
	 * Values of the showtype extra; SplashActivity passes SHOW_ENTER.
	 */
	static final int SHOW_CREATE = 0;
	static final int SHOW_DELETE = 1;
	static final int SHOW_ENTER = 2;

	/**
	 * The result code SplashActivity waits for before it continues startup.
	 */
	static final int RESULT_DONE = 1;

	EditText password1Input;
	EditText password2Input;
	TextView errorView;
	Button submitButton;
	
	Context context;
	
	int showType;
	
	/**
	 * Static, so every instance of this screen shares the pending-exit state.
	 */
	static Boolean exitPending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startpass);
		context = this;
		Bundle extras = this.getIntent().getExtras();
		// Without extras, showType stays 0, which is SHOW_CREATE.
		if( extras != null ){
			showType = extras.getInt("showtype");
		}
		password1Input = (EditText)findViewById(R.id.password1);
		password2Input = (EditText)findViewById(R.id.password2);
		errorView = (TextView)findViewById(R.id.tvinfo);
		submitButton = (Button)findViewById(R.id.submint);
		if( showType == SHOW_CREATE ) {
			setupActionBar("创建本地密码", ActionBarStyle.CHILD_DEFAULT);
			password1Input.setHint("密码");
			password2Input.setHint("确认密码");
			submitButton.setText("创建本地密码");
		} else if( showType == SHOW_DELETE ) {
			setupActionBar("删除本地密码", ActionBarStyle.CHILD_DEFAULT);
			password1Input.setHint("密码");
			password2Input.setVisibility(View.GONE);
			errorView.setText("将要删除本地密码");
			submitButton.setText("删除本地密码");
		} else if( showType == SHOW_ENTER ) {
			setupActionBar("为民问医生", ActionBarStyle.HOME);
			password1Input.setHint("密码");
			password2Input.setVisibility(View.GONE);
			errorView.setText("输入密码进入应用");
			submitButton.setText("确定");
			
		}
		submitButton.setOnClickListener(new StartPassSubmitClickListener(this));
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				// In enter mode, home exits the whole app rather than returning to the splash,
				// which is still waiting for a result.
				if( showType == SHOW_CREATE || showType == SHOW_DELETE ){
					setResult(RESULT_CANCELED);
					this.finish();
					break;
				} else if( showType == SHOW_ENTER ) {
					MyApplication.getInstance().exitApp();
				}
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	void showTip(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			if( showType == SHOW_CREATE ){
				setResult(RESULT_CANCELED);
				this.finish();
			} else if( showType == SHOW_DELETE ){
				setResult(RESULT_CANCELED);
				this.finish();
			} else if( showType == SHOW_ENTER ) {
				handleExitRequest();
			}
			// Back is consumed for every show type, so the default finish never runs here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handleExitRequest() {
		if( ! exitPending ){
			exitPending = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			new Handler()
				.postDelayed( new ClearPassFlagTask(this), 2000 );
		} else {
			MyApplication.getInstance().exitApp();
		}
	}
}
