/*
 * Keeps network-error records in a local SQLite table, opened through DBHelper_NetworkError, and
 * caps the table at ten rows. The constructor opens one writable handle that every method reuses.
 * While that handle is null, add does nothing, the deletes return 0 or -1, and queryErrors returns
 * null. closeDB closes the handle and nothing reopens it, so it belongs after all other calls.
 */
package com.solvemex.gamesdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvemex.gamesdk.entity.NetworkError;
import com.solvemex.gamesdk.util.Print;

import java.util.ArrayList;

/**
 * The Class DBManager_NetworkError.
 */
public class DBManager_NetworkError {

	private DBHelper_NetworkError helper;
	// 操作数据库的对象
	private SQLiteDatabase db;
	
	public static final String db_name = "networkerror";
	private static final String db_type = ".db";
	
	public DBManager_NetworkError(Context context){
		// The database file is named "networkerror.db".
		helper = new DBHelper_NetworkError(context,db_name+db_type);
		db = helper.getWritableDatabase();
	}
	
	public void add(NetworkError error) throws Exception{
		if(error == null || db == null){
			return ;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ");
		sql.append(DBHelper_NetworkError.tb_networkerrors);
		System.out.println(sql.toString());
		Cursor c = db.rawQuery(sql.toString(), null);
		// Counts rows by loading the whole table; once ten or more exist, the new error is dropped
		// rather than replacing an old one.
		if(c.getCount() >= 10){
			Print.out("c.getCount(): "+c.getCount());
			c.close();
			return ;
		}
		c.close();
		db.beginTransaction();
		try{
			// The null first value lets AUTOINCREMENT assign nid; the other values are bound in
			// column order: time, action, code, status.
			db.execSQL(
					"INSERT INTO "+DBHelper_NetworkError.tb_networkerrors+" VALUES(null, ?, ?, ?, ?)",
					new Object[]{error.ntime, error.naction, error.ncode, error.nstatus});
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		System.out.println("数据库存储了一个："+error);
	}
	
	/*
	 * 删除所有记录
	 */
	public int deleteAll(){
		if(db != null){
			// Returns the number of rows removed, or 0 when there is no handle.
			return db.delete(DBHelper_NetworkError.tb_networkerrors, null, null);
		}
		return 0;
	}
	
	/*
	 * 删除某条记录
	 */
	public int deleteById(String id){
		if(db != null){
			// Returns how many rows matched, 0 when none did, and -1 when there is no handle.
			return db.delete(DBHelper_NetworkError.tb_networkerrors, DBHelper_NetworkError.field_id+"=?", new String[]{String.valueOf(id)});
		}
		return -1;
	}
	
	/*
	 * 查询所有记录
	 */
	public ArrayList<NetworkError> queryErrors(){
		// Returns null both without a handle and for an empty table, never an empty list, so
		// callers must check for null.
		ArrayList<NetworkError> errors = null;
		if(db == null){
			return errors;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ");
		sql.append(DBHelper_NetworkError.tb_networkerrors);
		System.out.println(sql.toString());
		Cursor c = db.rawQuery(sql.toString(), null);
		if(c == null || c.getCount() <= 0){
			if(c != null){
				c.close();
			}
			return null;
		}
		errors = new ArrayList<NetworkError>();
		while(c.moveToNext()){
			NetworkError error = new NetworkError();
			// nid is read as a string even though its column is an integer key.
			error.nid = c.getString(c.getColumnIndex(DBHelper_NetworkError.field_id));
			error.ntime = c.getString(c.getColumnIndex(DBHelper_NetworkError.field_time));
			error.naction = c.getString(c.getColumnIndex(DBHelper_NetworkError.field_action));
			error.ncode = c.getString(c.getColumnIndex(DBHelper_NetworkError.field_code));
			error.nstatus = c.getString(c.getColumnIndex(DBHelper_NetworkError.field_status));
			System.out.println("lose : " + error.toString());
			errors.add(error);
		}
		c.close();
		return errors;
	}
	
	public void closeDB(){
		if(db != null){
			db.close();
		}
	}
}
