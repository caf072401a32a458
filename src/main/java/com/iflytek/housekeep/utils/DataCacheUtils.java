/*
 * Stores and loads Serializable objects with Java serialization, one private file per key in the
 * app's files directory. One shared instance is obtained through getAppConfig. Its methods are
 * synchronized, so saving, reading and removing the same key from different threads never
 * interleave.
 */
package com.iflytek.housekeep.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存：以 key 为文件名，把 Serializable 对象序列化到应用的 files 目录。
 */
public class DataCacheUtils {

    private static DataCacheUtils sInstance;

    private Context mContext;

    private DataCacheUtils(Context context) {
        this.mContext = context;
    }

    /**
     * 每个应用一个实例。
     */
    public static synchronized DataCacheUtils getAppConfig(Context context) {
        // The application context is kept so that the shared instance never holds on to an
        // Activity. The passed context is used only when there is none.
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        // A call with a different application context replaces the instance, so the instance
        // always wraps the latest context.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new DataCacheUtils(app);
        }
        return sInstance;
    }

    /**
     * 保存对象，成功返回 true。
     */
    public synchronized boolean saveObject(Serializable ser, String file) {
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any earlier file with the same name, so the last save wins.
            FileOutputStream fos = mContext.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing the object stream also closes the file stream underneath it. If construction
            // failed, oos is null and close skips it.
            close(oos);
        }
    }

    /**
     * 读取对象；不存在或读取失败时返回 null。
     */
    public synchronized Serializable readObject(String file) {
        // A missing file returns null right away instead of going through the exception path.
        if (!mContext.getFileStreamPath(file).exists()) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            FileInputStream fis = mContext.openFileInput(file);
            ois = new ObjectInputStream(fis);
            // The caller casts to the expected type. Any failure, including a class that no longer
            // matches the stored data, returns null.
            return (Serializable) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(ois);
        }
    }

    /**
     * 删除缓存的对象。
     */
    public synchronized void removeObject(String file) {
        File data = mContext.getFileStreamPath(file);
        if (data.exists()) {
            data.delete();
        }
    }

    private void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
