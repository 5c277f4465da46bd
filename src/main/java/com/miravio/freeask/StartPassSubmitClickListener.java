/*
 * Handles the submit button of the local password screen in three modes chosen by showType. Create
 * saves a new password after checking the confirm field, delete clears the stored password after
 * checking it, and enter only checks it. Each failed check writes a message to errorView and
 * returns; each success sets RESULT_DONE and finishes the activity.
 */
package com.miravio.freeask;

import android.view.View;

import com.miravio.freeask.util.Utils;

class StartPassSubmitClickListener implements View.OnClickListener{
	final StartPassActivity activity;
	
	StartPassSubmitClickListener(StartPassActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String password = activity.password1Input.getText().toString();
		String confirm = activity.password2Input.getText().toString();
		// An empty password is refused before any mode is checked.
		if(password == null || password.length()==0){
			activity.errorView.setText("密码不能为空");
			return;
		}
		// A showType that matches none of the three modes does nothing once the empty check has
		// passed.
		if(activity.showType == StartPassActivity.SHOW_CREATE){
			if(confirm == null || confirm.length()==0){
				activity.errorView.setText("确认密码不能为空");
				return;
			}
			// The comparison is exact and case-sensitive, so "abc" and "ABC" count as a mismatch.
			if(!password.equals(confirm)){
				activity.errorView.setText("密码和确认密码不一致");
				return;
			}
			Utils.setLocalPassword(activity.context, password);
			activity.showTip("本地密码创建完成");
			activity.setResult(StartPassActivity.RESULT_DONE);
			activity.finish();
		}else if(activity.showType == StartPassActivity.SHOW_DELETE){
			if(!password.equals(Utils.getLocalPassword(activity.context))){
				activity.errorView.setText("密码不正确");
				return;
			}
			// Deleting stores an empty string in place of the password.
			Utils.setLocalPassword(activity.context, "");
			activity.showTip("本地密码已删除");
			activity.setResult(StartPassActivity.RESULT_DONE);
			activity.finish();
		}else if(activity.showType == StartPassActivity.SHOW_ENTER){
			if(!password.equals(Utils.getLocalPassword(activity.context))){
				activity.errorView.setText("密码不正确");
				return;
			}
			activity.setResult(StartPassActivity.RESULT_DONE);
			activity.finish();
		}
		
	}
}
