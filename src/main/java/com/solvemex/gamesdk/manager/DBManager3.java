/*
 * Stores order strings in a per-user SQLite database and reads, deletes or clears them. The
 * constructor opens the database only when UserDeclare returns a user. Otherwise db stays null,
 * and every method does nothing, returning -1 or null where it returns a value. After closeDB,
 * this instance's handle is closed.
 */
package com.solvemex.gamesdk.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.entity.OrderLose;

import java.util.ArrayList;

public class DBManager3 {
    
    public static final String db_name = "order_";
    
    private DBHelper helper;
    private SQLiteDatabase db;
    
    public DBManager3(Context context) {
        if (UserDeclare.getUser(context) != null) {
            // For example, a user id of 42 opens order_42.db.
            helper = new DBHelper(context, db_name + UserDeclare.getUser(context).getUserid() + ".db");
            db = helper.getWritableDatabase();
        }
    }
    
    /**
     * Inserts inside a transaction, and the null first value lets AUTOINCREMENT assign the id. A
     * null order skips the insert. On a table carrying the UNIQUE constraint, a duplicate orderid
     * throws; endTransaction rolls the insert back before the exception reaches the caller.
     */
    public void addOrder(String order, String orderid) throws Exception {
        if (order != null && db != null) {
            db.beginTransaction();
            try {
                db.execSQL("INSERT INTO "+ DBHelper.tb_orders + " VALUES(null, ?, ?)", new Object[]{order, orderid});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            System.out.println("数据库存储了一个：" + order);
        }
    }
    
    public void deleteAll() {
        if (db != null) {
            db.delete(DBHelper.tb_orders, null, null);
        }
    }
    
    /**
     * Returns the number of rows removed: 0 when no id matches, or -1 when there is no database.
     */
    public int deleteById(String id) {
        int delete = -1;
        if (db != null) {
            String[] args = {String.valueOf(id)};
            delete = db.delete(DBHelper.tb_orders, DBHelper.field_id + "=?", args);
        }
        return delete;
    }
    
    public int deleteByOrderid(String orderid) {
    	int delete = -1;
    	if (db != null) {
    		String[] args = {String.valueOf(orderid)};
    		delete = db.delete(DBHelper.tb_orders, DBHelper.field_orderid + "=?", args);
    	}
    	return delete;
    }
    
    
    
    /**
     * Returns null rather than an empty list when the table has no rows. Only id and order text
     * are read into each OrderLose.
     */
    public ArrayList<OrderLose> queryOrders() {
        ArrayList<OrderLose> orders = null;
        if (db != null) {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT * FROM " + DBHelper.tb_orders);

            System.out.println(sql.toString());
            Cursor c = db.rawQuery(sql.toString(), null);
            if (c != null && c.getCount() > 0) {
                orders = new ArrayList<OrderLose>();
                while (c.moveToNext()) {
                    OrderLose lose = new OrderLose();
                    lose.id = c.getString(c.getColumnIndex(DBHelper.field_id));
                    lose.order = c.getString(c.getColumnIndex(DBHelper.field_order));
                    System.out.println("lose.id : " + lose.id );
                    System.out.println("lose.order : " + lose.order);
                    orders.add(lose);
                }
            }
        }
        return orders;
    }
    
    public void closeDB() {
        if (db != null) {
            db.close();
        }
    }
}
