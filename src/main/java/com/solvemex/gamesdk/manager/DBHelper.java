/*
 * SQLite helper that creates and migrates the schema of one order table, which holds an
 * auto-increment id, the stored order text and an order id. The schema version is 2, so opening a
 * version-1 database runs onUpgrade to add the orderid column.
 */
package com.solvemex.gamesdk.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 * 
 */
public class DBHelper extends SQLiteOpenHelper {
	
    //表 
    public static final String tb_orders = "tb_orders";
    public static final String field_id = "id";
    public static final String field_order = "order_str";
    public static final String field_orderid = "orderid";
    
    private static final int version = 2;

    public DBHelper(Context context,String db_name) {      
        this(context,db_name,null,version);
    }
    
    public DBHelper(Context context, String db_name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, db_name, factory, version);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {

        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE IF NOT EXISTS ");
        sql.append(tb_orders + " (");
        sql.append(" " + field_id + " integer PRIMARY KEY AUTOINCREMENT,");
        sql.append(" " + field_order + " text,");
        // UNIQUE makes a second insert with the same orderid fail on databases created here.
        sql.append(" " + field_orderid + " text UNIQUE");
        sql.append(" );");
        db.execSQL(sql.toString());
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    	// From version 1, the orderid column is added without the UNIQUE constraint that onCreate
    	// gives a new database; version 2 needs no change.
    	switch (oldVersion) {
    	case 1:
    	    db.execSQL("alter table " + tb_orders + " add " + field_orderid + " text");

    	default:
    		break;
    	}
    	
    }
    

}
