/*
 * Static helpers for images and connectivity. They turn a drawable into a bitmap, load bitmaps
 * from a jdym folder on external storage, from assets or from a URL, save bitmaps there as PNG,
 * shrink image files, and check for an active network or prompt for network settings.
 * loadSdcardBitmap and saveBitmapToSdcard build the same folder path, so a name saved by one can
 * be read by the other. The shrinking code decodes only the image bounds first to pick a sample
 * size, then decodes the pixels; decodeScaledBitmap passes its result to compressToJpegLimit for a
 * size-capped JPEG pass.
 */
package com.miravio.freeask.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class AppUtil {

	private static final String logTag = "AndroidUtil";

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Non-opaque drawables need an alpha channel, so they get ARGB_8888 at 4 bytes per pixel;
		// opaque ones use RGB_565 at 2 bytes per pixel. The drawable must report a positive
		// intrinsic width and height, because these size the bitmap.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
				.getIntrinsicHeight(), config);
		Canvas canvas = new Canvas(bitmap);
		// Without these bounds the drawable would paint into whatever bounds it already had, not
		// across the full bitmap.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
				.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/*
	 * 检查网络是否可用
	 */

	public static boolean isNetworkConnected(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null && network.isConnected()) {
			return true;
		}
		return false;

	}

	public static void showNetworkSettingsDialog(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("没有可用的网络").setMessage("是否对网络进行设置?");
		// The dialog is shown only while the activity is not finishing; otherwise the builder made
		// above is dropped.
		if (activity.isFinishing()) return;
		// The no button's listener cancels the dialog and finishes the activity, so declining
		// closes the screen.
		builder.setPositiveButton("是", new SettingsClickListener(activity)).setNegativeButton("否", new CancelClickListener(activity)).show();
	}

	/**
	 * 从sdcard中加载图片
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap loadSdcardBitmap(String path) {
		Bitmap reBitmap = null;
		String sdStatus = Environment.getExternalStorageState();
		// When storage is not mounted nothing is read and null is returned, as also happens when
		// the file is missing.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
		}
		else {
			// Files are read from the "jdym" folder under external storage, where saveBitmapToSdcard writes.
			String sdPath = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/jdym";

			String fileName = sdPath + "/" + path;

			File file = new File(fileName);
			if (file.exists()) {
				Log.e("sdcard图片", "找到该图片");
				reBitmap = BitmapFactory.decodeFile(fileName);
			}
		}
		return reBitmap;
	}

	/**
	 * 保存图片在sdcard中
	 * 
	 * @param srcBitmap
	 * @param path
	 */
	public static void saveBitmapToSdcard(Bitmap srcBitmap, String path) {
		// 图片存储到jdym 下
		String aPath = "";
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		else {
			aPath = Environment.getExternalStorageDirectory().getPath();
			Log.e("返回根目录", aPath);

		}
		// Both branches below write the same way; the first one also creates the jdym folder the
		// first time anything is saved.
		aPath += "/jdym";
		File appDir = new File(aPath);
		if (!appDir.exists()) {
			appDir.mkdirs();

			File file = new File(aPath + "/" + path);

			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality value of 100 has no effect; try-with-resources
				// closes the stream whether or not compress succeeds.
				if (srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					out.flush();
					Log.d(logTag, "写入成功");
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				Log.d(logTag, "写入失败");
			}
		}
		else {
			File file = new File(aPath + "/" + path);

			try (FileOutputStream out = new FileOutputStream(file)) {
				if (srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					out.flush();
					Log.d(logTag, "写入成功");
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				Log.d(logTag, "写入失败");
			}
		}
	}

	/**
	 * 从assets文件夹加载图片
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap loadAssetBitmap(Activity activity, String path) {
		AssetManager am = activity.getResources().getAssets();
		Bitmap reBitmap = null;

		try {
			InputStream is = am.open(path);
			reBitmap = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return reBitmap;
	}

	/**
	 * 从网上加载图片
	 * 
	 * @param urlpath
	 * @return
	 */
	public static Drawable loadDrawableFromUrl(String urlpath) {
		Drawable d = null;

		try {
			// Any failure, including a malformed URL or a network error, is printed and yields
			// null.
			InputStream is = (InputStream) new URL(urlpath).getContent();
			d = Drawable.createFromStream(is, "src");
			is.close();
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/*
	 * 压缩图片
	 */

	public static void compressImage(String oldPath, String newPath) {
		try {

			// 讀出原圖片並加以壓縮
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inJustDecodeBounds = true;
			InputStream is = new FileInputStream(oldPath);

			BitmapFactory.decodeStream(is, null, options);

			// 設定要縮圖的寬跟高
			int hRatio = (int) Math.ceil(options.outHeight / 400f);
			// Ratios aim at a 300x400 box and round up: a 1200x1600 image gives 4 and 4, and a
			// 600x500 one gives 2 and 2.
			int wRatio = (int) Math.ceil(options.outWidth / 300f);
			Log.d(logTag, "hRatio:" + hRatio + "  wRatio:" + wRatio);

			// The larger ratio wins so that both sides fit; if neither ratio exceeds 1, the image
			// is decoded at full size.
			if (hRatio > 1 || wRatio > 1) {
				if (hRatio > wRatio) {
					options.inSampleSize = hRatio;
				}
				else {
					options.inSampleSize = wRatio;
				}
			}

			// The flag must be reset, or the second decode would again return no pixels; the
			// stream is closed and the file is reopened by path.
			options.inJustDecodeBounds = false;
			is.close();

			// 取得縮圖
			File file = new File(newPath);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}

			Bitmap bitmap = BitmapFactory.decodeFile(oldPath, options);
			OutputStream os = new FileOutputStream(newPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
			os.close();
			bitmap.recycle();
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.d(logTag, "压缩出错");
		}
	}

	// 檔案縮圖
	private Bitmap decodeScaledBitmap(String imagePath) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		// 按较长的一边计算缩小倍数：宽以 480 为界，高以 800 为界
		int sampleSize = 1;
		int h = options.outHeight;
		int w = options.outWidth;
		// Only the longer side is checked: a 1920x1080 image gives 1920/480 = 4, while a square
		// image keeps 1 because neither branch applies.
		if (w > h && w > 480f) {
			sampleSize = (int) (options.outWidth / 480f);
		}
		else if (w < h && h > 800f) {
			sampleSize = (int) (options.outHeight / 800f);
		}
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		options.inSampleSize = sampleSize;
		// Decode bitmap with inSampleSize set
		return compressToJpegLimit(BitmapFactory.decodeFile(imagePath, options));
	}

	// 压缩到100KB以内
	private Bitmap compressToJpegLimit(Bitmap src) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		src.compress(Bitmap.CompressFormat.JPEG, 100, baos); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int quality = 100;
		// Size is compared in whole kilobytes by integer division, so 102,000 bytes (99 KB)
		// already passes. Each pass re-encodes from src, the first again at 100, then 90, 80 and
		// so on.
		while (baos.toByteArray().length / 1024 > 100) {
			baos.reset();// 重置baos即清空baos
			src.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality，把压缩后的数据存放到baos中
			quality -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(isBm, null, null);
	}

}
