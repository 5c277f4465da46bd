/*
 * Opens the app's SQLite database and creates three tables: areas, diseases, and message counts
 * for unread questions. Creating and upgrading run the same IF NOT EXISTS statements, so an
 * upgrade only adds missing tables and leaves existing tables and their rows as they are;
 * downgrades only log.
 */
package com.miravio.freeask.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AskDbHelper extends SQLiteOpenHelper {
	private static final String dbTag = "DBOpenHelper";

	public AskDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int dbVersion) {
		super(context, name, factory, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		Log.d(dbTag, "创建操作");

		// endTransaction in finally commits only if setTransactionSuccessful was reached. If any
		// statement fails, the whole set is rolled back and the error is printed, not rethrown.
		try {
			db.beginTransaction();

			db.execSQL("CREATE TABLE if not exists [welive2_area] ( [region_id] INT(11) NOT NULL, [parent_id] INT(11), [region_name] VARCHAR(64), [region_type] INT(11), [agency_id] INT(11))");
			db.execSQL("CREATE TABLE if not exists [ask_disease] ( [id] INTEGER, [dis_name] TEXT, [dis_desc] TEXT, [dis_time] INTEGER, [dis_del] INTEGER, [dis_pid] INTEGER)");
			db.execSQL("CREATE TABLE if not exists unreadquestion (\"id\" INTEGER,\"questionid\" long, \"messagecount\" INTEGER);");
			db.setTransactionSuccessful();

		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.endTransaction();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.d(dbTag, "升级操作");

		try {
			db.beginTransaction();
			db.execSQL("CREATE TABLE if not exists [welive2_area] ( [region_id] INT(11) NOT NULL, [parent_id] INT(11), [region_name] VARCHAR(64), [region_type] INT(11), [agency_id] INT(11))");
			db.execSQL("CREATE TABLE if not exists [ask_disease] ( [id] INTEGER, [dis_name] TEXT, [dis_desc] TEXT, [dis_time] INTEGER, [dis_del] INTEGER, [dis_pid] INTEGER)");
			db.execSQL("CREATE TABLE if not exists unreadquestion (\"id\" INTEGER,\"questionid\" long, \"messagecount\" INTEGER);");
			db.setTransactionSuccessful();

		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.endTransaction();
		}
	}

	/**
	 * This override replaces SQLiteOpenHelper's default, which throws on a downgrade, so an older
	 * version number just logs and the database still opens.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(dbTag, "降级操作");
	}

}
