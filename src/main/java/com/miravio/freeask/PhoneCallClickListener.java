package com.miravio.freeask;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Shows the hint dialog of the hospital hotline; "立即拨打" dials the hotline of the current office,
 * which parseDepartments puts first in the list.
 */
class PhoneCallClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final OfficeChatListActivity activity;
    
	PhoneCallClickListener(OfficeChatListActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		if (activity.diseases == null || activity.diseases.isEmpty()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("请告知医院客服您想要预约的专家姓名或想要咨询的问题，以便为您提供相关帮助。");
		builder.setPositiveButton("返回", null);
		builder.setNegativeButton("立即拨打", this);
		AlertDialog dialog = builder.create();
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}
	
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + activity.diseases.get(0).getHotline()));
		activity.startActivity(intent);
	}
}
