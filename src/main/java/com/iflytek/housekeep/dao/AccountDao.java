/*
 * Keeps user accounts in a one-table SQLite database keyed by userId, storing each UserInfoBean as
 * a Java-serialized blob. saveOrUpdateAccount serializes the user and upserts it; getAccountByID
 * queries the row and deserializes it. Each call opens the database through the shared helper and
 * closes the helper when done, so no connection stays open between calls. A blob that fails to
 * deserialize yields null rather than an exception.
 */
package com.iflytek.housekeep.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.housekeep.bean.UserInfoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地账户表：按 userId 保存登录用户（整个 UserInfoBean 序列化存入 info 列）
 */
public class AccountDao {

    private static final String DB_NAME = "housekeep_account.db";
    private static final String TABLE = "account";

    private DbHelper helper;

    public AccountDao(Context context) {
        // Keeping the application context means the helper does not hold on to an Activity.
        helper = new DbHelper(context.getApplicationContext());
    }

    /**
     * 新增或更新账户
     */
    public void saveOrUpdateAccount(UserInfoBean user) {
        // A user without a userId cannot be keyed, so it is silently skipped.
        if (user == null || user.userId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("userId", user.userId);
        values.put("info", toBytes(user));
        try {
            // CONFLICT_REPLACE on the userId primary key turns a second save for the same user
            // into an overwrite.
            helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            helper.close();
        }
    }

    /**
     * 按 userId 取账户，没有时返回 null
     */
    public UserInfoBean getAccountByID(String userId) {
        if (userId == null) {
            return null;
        }
        Cursor c = helper.getReadableDatabase()
                .query(TABLE, new String[]{"info"}, "userId = ?", new String[]{userId}, null, null, null);
        try {
            if (c.moveToFirst()) {
                // userId is the primary key, so at most one row matches, and only the first is
                // read.
                return fromBytes(c.getBlob(0));
            }
            return null;
        } finally {
            c.close();
            helper.close();
        }
    }

    private static byte[] toBytes(UserInfoBean user) {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(buf);
            oos.writeObject(user);
            oos.close();
            return buf.toByteArray();
        } catch (Exception e) {
            // Serialization failure is rethrown unchecked, so it propagates out of
            // saveOrUpdateAccount.
            throw new IllegalStateException(e);
        }
    }

    private static UserInfoBean fromBytes(byte[] data) {
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return (UserInfoBean) ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (userId TEXT PRIMARY KEY, info BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
