package com.solvemex.gamesdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Class DBHelper_NetworkError.
 */
public class DBHelper_NetworkError extends SQLiteOpenHelper {

	
	/**
	 * Table of recorded network errors.
	 */
	public static final String tb_networkerrors = "tb_networkerrors";
	public static final String field_id = "nid";
	public static final String field_time = "ntime";
	public static final String field_action = "naction";
	public static final String field_code = "ncode";
	public static final String field_status = "nstatus";
	
	/**
	 * Raising this triggers onUpgrade, which currently does nothing, so schema changes would not
	 * be applied to existing databases.
	 */
	private static final int version = 1;

	/**
	 * Instantiates a new DB helper.
	 *
	 * @param context the context
	 * @param dbName the db name
	 */
	public DBHelper_NetworkError(Context context, String dbName) {
		this(context, dbName, null, version);
	}
	
	/**
	 * Instantiates a new DB helper.
	 *
	 * @param context the context
	 * @param name the name
	 * @param factory the factory
	 * @param version the version
	 */
	public DBHelper_NetworkError(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The database file is opened lazily by getWritableDatabase, not here.
		super(context, name, factory, version);
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE IF NOT EXISTS ");
		sql.append(tb_networkerrors);
		sql.append(" (");
		// Column order here must match the positional INSERT in DBManager_NetworkError, which
		// passes null for nid so SQLite assigns it.
		sql.append(" nid integer PRIMARY KEY AUTOINCREMENT,");
		sql.append(" ntime text,");
		sql.append(" naction text,");
		sql.append(" ncode text,");
		// All payload columns are text, so callers store codes and times as strings.
		sql.append(" nstatus text");
		sql.append(" );");
		db.execSQL(sql.toString());
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
