/*
 * Opens a bundled city database, copying it from the raw resource china_city into the app's data
 * directory the first time. openCityDatabase stores the handle in a field that close later
 * releases.
 */
package com.miravio.freeask.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.miravio.freeask.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityDatabase {
	public final static int DB_VERSION = 3;
	private SQLiteDatabase database;
	private Context context;
	private final int BUFFER_SIZE = 400000;
    private static final String APP_PACKAGE = "com.miravio.freeask";  
    /**
     * Joins "/data", the system data directory path and the package name; the database file
     * china_city.db is placed inside this directory.
     */
    public static final String DB_DIR ="/data"+Environment.getDataDirectory().getAbsolutePath()+"/"+APP_PACKAGE;
    public static final String DB_FILE_NAME = "china_city.db";

	public CityDatabase(Context context) {
		this.context = context;
	}

	/**
	 * If hasn't database, copy one from raw
	 */
	public void openCityDatabase() {
		String dbfile = DB_DIR+"/"+ DB_FILE_NAME;
		database = openOrCopyDatabase(dbfile);
	}

	private SQLiteDatabase openOrCopyDatabase(String dbfile) {
		// The copy happens only once; on later runs the existing file is opened.
		if (!(new File(dbfile).exists())) {
			InputStream is = context.getResources().openRawResource(
					R.raw.china_city); // 欲导入的数据库
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// Copies in 400000-byte chunks until read returns no more bytes.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		}
		// Reached only when the copy fails; it returns the current field value, which is null on a
		// first open.
		return database;
	}
	
	public void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

}
