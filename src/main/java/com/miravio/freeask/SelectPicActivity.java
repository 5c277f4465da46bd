/*
 * Opens the system content picker for any image type and copies the chosen stream into a .jpg
 * named by the current time in the cache directory. It returns that file's absolute path as
 * photo_path and then finishes.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.miravio.freeask.app.MyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：打开系统的图片选择，把选中的图片复制到缓存目录，返回其路径 photo_path
 */
public class SelectPicActivity extends MyActivity {

	private static final String TAG = "SelectPicActivity";
	private static final int REQUEST_PICK = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The picker is requested only on first creation. After a recreate the request is already
		// pending, and its result still arrives in onActivityResult.
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled is the default, and only a completed copy replaces it with RESULT_OK. A back
		// press, missing data or a copy error therefore all return RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
				setResult(RESULT_OK, new Intent().putExtra("photo_path", file.getAbsolutePath()));
			} catch (Exception e) {
				Log.d(TAG, "复制图片出错", e);
			}
		}
		finish();
	}
}
