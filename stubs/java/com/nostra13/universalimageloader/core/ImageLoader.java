// Stand-in for the Universal Image Loader fork: loads http(s):// or file:// images into an ImageView off the main thread; nothing while openOrcloseDisplayImage is false.
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageLoader {
    /** 是否显示网络图片（设置里的开关） */
    public static boolean openOrcloseDisplayImage = true;

    private static final int TIMEOUT = 10000;
    private static ImageLoader instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "image-loader");
            t.setDaemon(true);
            return t;
        }
    });
    /** 每个 ImageView 最近一次要显示的地址，列表复用时丢弃旧结果 */
    private final Map<ImageView, String> displaying = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** 本替身无可配置项 */
    public void init(ImageLoaderConfiguration configuration) {
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null);
    }

    public void displayImage2(String uri, ImageViewAware imageAware, DisplayImageOptions options) {
        displayImage(uri, imageAware.getWrappedView(), options);
    }

    public void displayImage(final String uri, final ImageView imageView, DisplayImageOptions options) {
        // A null view returns quietly here, and nothing needs init first; the library throws
        // IllegalArgumentException for a null view and IllegalStateException when init was not
        // called.
        if (imageView == null) {
            return;
        }
        final DisplayImageOptions opts = options != null ? options : new DisplayImageOptions.Builder().build();
        if (!openOrcloseDisplayImage || uri == null || uri.length() == 0) {
            displaying.remove(imageView);
            setImageRes(imageView, opts.imageResForEmptyUri);
            return;
        }
        displaying.put(imageView, uri);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(uri, opts.bitmapConfig);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(displaying.get(imageView))) {
                            return;
                        }
                        displaying.remove(imageView);
                        if (bitmap == null) {
                            setImageRes(imageView, opts.imageResOnFail);
                        } else if (opts.displayer != null) {
                            opts.displayer.display(bitmap, imageView);
                        } else {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** 本替身不缓存 */
    public void clearMemoryCache() {
    }

    public void clearDiscCache() {
    }

    private static void setImageRes(ImageView imageView, int res) {
        if (res != 0) {
            imageView.setImageResource(res);
        }
    }

    private static Bitmap decode(String uri, Bitmap.Config config) {
        // The whole image is decoded at full size, whereas the library by default samples it down
        // toward the view's size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        try {
            if (uri.startsWith("file://")) {
                return BitmapFactory.decodeFile(uri.substring("file://".length()), options);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            try {
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
