/*
 * Stores search terms in a SQLite table whose autoincrement _id records insertion order.
 * saveHistory deletes any earlier row with the same term and inserts it again, so each term
 * appears once and its _id marks its latest use. getHistoryList reads names by descending _id,
 * newest first. Errors are caught and logged, and are returned as false or as an empty or partial
 * list.
 */
package com.iflytek.housekeep.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.housekeep.bean.ServiceHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务搜索历史（SQLite），新的在前
 */
public class ServiceHistoryDao {
    private static final String DB_NAME = "service_history.db";
    private static final String TABLE = "search_history";
    private DbHelper mHelper;

    public ServiceHistoryDao(Context context) {
        mHelper = new DbHelper(context.getApplicationContext());
    }

    /**
     * 保存搜索词，已有的移到最前；空词不保存
     * @return 保存成功为 true
     */
    public boolean saveHistory(String key) {
        if (StringUtils.isBlank(key)) {
            return false;
        }
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            // Deleting before inserting moves a repeated term to the top, because the new row gets
            // a higher _id than any existing one.
            db.delete(TABLE, "name = ?", new String[]{key});
            ContentValues values = new ContentValues();
            values.put("name", key);
            // insert returns -1 on failure, which becomes false.
            return db.insert(TABLE, null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<ServiceHistoryBean> getHistoryList() {
        List<ServiceHistoryBean> list = new ArrayList<ServiceHistoryBean>();
        Cursor cursor = null;
        try {
            // No limit is applied, so the whole history is returned.
            cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{"name"}, null, null, null, null, "_id desc");
            while (cursor.moveToNext()) {
                ServiceHistoryBean bean = new ServiceHistoryBean();
                bean.setName(cursor.getString(0));
                list.add(bean);
            }
        } catch (Exception e) {
            // If the read fails midway, the rows already added are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public boolean clearHistory() {
        try {
            // Deletes every row; AUTOINCREMENT still keeps new _id values above the old ones, so
            // ordering stays correct.
            mHelper.getWritableDatabase().delete(TABLE, null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, name text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
