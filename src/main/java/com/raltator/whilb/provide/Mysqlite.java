/*
 * Keeps a short history of phone numbers used to log in, in a private SQLite table.
 * createPhoneLoginHistory creates the table; preservePhoneLogin then drops any earlier copy of a
 * number, trims the oldest entry when the list is long, and inserts the new one.
 * getPreservePhoneNumber returns the numbers newest first. Each method opens the database itself
 * and closes it before returning, all through one static handle.
 */
package com.raltator.whilb.provide;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.util.ArrayList;

public class Mysqlite {
    private final String DB_NAME = "Wh_msp_app.db";// 默认数据库名
    private final String PACKAGE_NAME = "com.raltator.android.app";// 应用的包名
    private final int LoginPhoneNumber=4;

    /**
     * Absolute path given to openOrCreateDatabase; when the data directory is /data it reads
     * /data/data/com.raltator.android.app/Wh_msp_app.db.
     */
    public final String DATABASE_NAME = "/data" + Environment.getDataDirectory().getAbsolutePath()
            + "/" + PACKAGE_NAME + "/" + DB_NAME;

    /**
     * Static, so all instances and methods reuse and reassign the same handle; a method that calls
     * another method of this class must reopen it afterwards, because that call closes it.
     */
    private static SQLiteDatabase mySQLiteDataBase = null;
    private Context context;

    public Mysqlite(Context context) {
        super();
        this.context = context;
    }

    /**
     * 创建数据库
     */
    public  boolean databaseCreation(String SQL_Table) {
        try {
            // endTransaction in finally commits only after setTransactionSuccessful, so a failing
            // statement rolls back and the method returns false.
            mySQLiteDataBase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            mySQLiteDataBase.beginTransaction();// 控制事务
            mySQLiteDataBase.execSQL(SQL_Table);//创建表
            mySQLiteDataBase.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            mySQLiteDataBase.endTransaction();
            mySQLiteDataBase.close();
        }
    }
    /***
     * 建表
     */
    public boolean createPhoneLoginHistory(){
        StringBuffer createPhoneLoginTable =new StringBuffer();
        createPhoneLoginTable.append("create table if not exists phoneLoginHistory( ").append(" _id integer primary KEY AUTOINCREMENT,").append(
                "phonmeNumber NVARCHAR(250) NOT NULL");
        createPhoneLoginTable.append(");");
        databaseCreation(createPhoneLoginTable.toString());
        // The statement uses create table if not exists, so a repeated run leaves an existing
        // table and its rows unchanged; the second run's result is returned.
        return databaseCreation(createPhoneLoginTable.toString());
    }

    /**
     * 保存登入号码
     * @param phoneNumber
     */
    public void preservePhoneLogin(String phoneNumber){
        try {
            // Deleting the number first keeps each number stored at most once and makes a reused
            // number the newest entry.
            deatePhoneNumber(phoneNumber);
            String sql = "INSERT INTO phoneLoginHistory(phonmeNumber) VALUES(?)";
            ArrayList<String> list = getPreservePhoneNumber();
            // The list is newest first, so its last element is the oldest. Example: with five
            // numbers stored the size exceeds four, the oldest is deleted, and the insert below
            // brings the count back to five.
            if (list.size()>LoginPhoneNumber){
                //已超过4个登入号码
                deatePhoneNumber(list.get(list.size()-1));//删除最旧记录
            }
            // Reopened because the delete and the query above each closed the shared handle.
            mySQLiteDataBase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            mySQLiteDataBase.beginTransaction();// 手动设置开始事务
            Object[] bindArgs={phoneNumber};
            mySQLiteDataBase.execSQL(sql, bindArgs);
            mySQLiteDataBase.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mySQLiteDataBase.endTransaction();//结束事务
            mySQLiteDataBase.close();
        }
    }

    /**
     * 查询已登录号码
     * @return
     */
    public ArrayList<String> getPreservePhoneNumber(){
        try {
            mySQLiteDataBase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            // Descending _id puts the most recently inserted number first.
            String sql = "select * from phoneLoginHistory order by _id desc";

            Cursor cursor = mySQLiteDataBase.rawQuery(sql, null);
            ArrayList<String> phoneNumberList = new ArrayList<String>();
            //如果有数据
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String phoneNumber = cursor.getString(cursor.getColumnIndex("phonmeNumber"));
                    phoneNumberList.add(phoneNumber);
                }
                cursor.close();
                return phoneNumberList ;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<String>();
        } finally {
            if (mySQLiteDataBase != null && mySQLiteDataBase.isOpen()) {
                mySQLiteDataBase.close();
            }
        }
        // Reached only when the cursor is null; like the exception path it returns an empty list
        // rather than null.
        return new ArrayList<String>();
    }

    /**
     * 根据号码删除
     * @param deletePhoneNumber
     */
    public void deatePhoneNumber(String deletePhoneNumber){
        try {
            mySQLiteDataBase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            String sql="delete from phoneLoginHistory where phonmeNumber=?";
            // The delete runs through rawQuery, which only prepares it; getCount makes the cursor
            // step the statement, and that removes the rows.
            Cursor cursor =mySQLiteDataBase.rawQuery(sql,new String[]{deletePhoneNumber});
            cursor.getCount();
            cursor.close();
            mySQLiteDataBase.close();
        }catch(Exception e){
            mySQLiteDataBase.close();
        }

    }
}
