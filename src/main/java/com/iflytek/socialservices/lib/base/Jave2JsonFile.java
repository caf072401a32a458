/*
 * Reads a whole asset file into a string. The context supplies the assets and ".json" is appended
 * to the name. The bytes are copied in 4 KB chunks and decoded as UTF-8. Any IOException is logged
 * under the given class's simple name.
 */
package com.iflytek.socialservices.lib.base;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 测试模式的数据：读取 assets 里与接口同名的 JSON 文件（name + ".json"）。
 */
public class Jave2JsonFile {

    private Context context;
    /**
     * Only used as the log tag when a read fails.
     */
    private Class<?> cls;

    public Jave2JsonFile(Context context, Class<?> cls) {
        this.context = context;
        this.cls = cls;
    }

    /**
     * 返回文件的文本；没有该文件或读取失败时返回 ""。
     */
    public String getFile2Json(String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name + ".json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream; each chunk of up to 4096 bytes is appended
            // as it arrives.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.w(cls.getSimpleName(), "测试数据读取失败：" + name + ".json", e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // A failed close is only printed; text that was already decoded is still
                    // returned.
                    e.printStackTrace();
                }
            }
        }
    }
}
