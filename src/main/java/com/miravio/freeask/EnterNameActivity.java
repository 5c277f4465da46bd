/*
 * Event sign-up screen: the article id and title come from the launching extras, and the submit
 * button leads to confirmName. confirmName checks the trimmed name and phone and shows an alert on
 * the first failure. Otherwise it shows a progress dialog and hands both values to
 * SignupSubmitTask on a new thread. showToast lets that thread report back by posting to the
 * handler, which is created with the activity on the main thread.
 */
package com.miravio.freeask;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miravio.freeask.app.MyActivity;

/**
 * 活动报名：填写姓名和手机号码
 */
public class EnterNameActivity extends MyActivity {

	Context context;
	String articleId;

	EditText nameInput;
	EditText phoneInput;
	Button submitButton;

	ProgressDialog progressDialog;
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_name);
		setupActionBar("活动报名", ActionBarStyle.CHILD_DEFAULT);

		context = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			articleId = bundle.getString("id");
			((TextView) findViewById(R.id.eventTitle)).setText(bundle.getString("title"));
		}

		nameInput = (EditText) findViewById(R.id.nameInput);
		phoneInput = (EditText) findViewById(R.id.phoneInput);
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(new EnterNameClickListener(this));
	}

	final void confirmName() {
		String name = nameInput.getText().toString().trim();
		String phone = phoneInput.getText().toString().trim();
		// The name is checked first, so an empty name is reported even when the phone is also
		// invalid.
		if (name.length() == 0) {
			showAlert("请输入您的姓名");
			return;
		}
		// matches tests the whole string: exactly a 1 followed by ten digits passes, while a
		// leading +86, a space or a twelfth digit fails.
		if (!phone.matches("1\\d{10}")) { // 11位手机号码
			showAlert("请输入正确的手机号码");
			return;
		}
		progressDialog = ProgressDialog.show(this, "", "正在提交...", false);
		new Thread(new SignupSubmitTask(this, name, phone)).start();
	}

	private void showAlert(String text) {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(text).setPositiveButton("确定", new CancelDialogListener(this))
				.setCancelable(false).create();
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * 通过handler显示, 后台线程也可以调用
	 */
	static void showToast(EnterNameActivity activity, String message) {
		activity.handler.post(new ShowToastTask(activity, message));
	}
}
