/*
 * Base class for the app's screens that prepares shared helpers in onCreate and ties the activity
 * to the event bus for its whole lifetime. Everything is set after super.onCreate, so a subclass
 * must call super.onCreate before it uses mInflater, the screen size, the image loader or request.
 */
package com.iflytek.housekeep.base;

import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.iflytek.housekeep.utils.MessageBus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Bus;

/**
 * 应用内 Activity 的基类。onCreate 里准备好 mApplication、mInflater、屏幕尺寸、图片加载和请求工具，
 * 并把自己注册到事件总线（onDestroy 时注销），所以子类在 setContentView 之前就能使用它们。
 */
public class BaseActivity extends com.iflytek.socialservices.lib.base.BaseActivity {

    protected MyApp mApplication;
    /** 与 MessageBus.getBusInstance() 是同一个 Bus */
    protected Bus mBasicBus = MessageBus.getBusInstance();
    protected LayoutInflater mInflater;
    /** 屏幕宽高（像素） */
    public int diaplayWidth;
    public int diaplayHeight;
    public ImageLoader mImageLoader;
    public DisplayImageOptions mOption;

    /**
     * Exists only after onCreate, so request needs onCreate to have run.
     */
    private BaseRequstUtils mRequstUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = getMyApplication();
        mInflater = LayoutInflater.from(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        diaplayWidth = dm.widthPixels;
        diaplayHeight = dm.heightPixels;
        mImageLoader = ImageLoader.getInstance();
        // Images shown with mOption are cached both in memory and on disc.
        mOption = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).build();
        mRequstUtils = new BaseRequstUtils(this, this);
        // Registered last, once every field is set, so subscriber methods always see a fully
        // prepared activity; each register must be matched by the unregister in onDestroy, since
        // Otto rejects unregistering an object it does not hold.
        mBasicBus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBasicBus.unregister(this);
    }

    public MyApp getMyApplication() {
        return (MyApp) getApplication();
    }

    /**
     * 发起请求，结果回到 handlerResponse（msg.what 为 bean 的 msgWhat）。
     */
    public void request(BaseBean bean) {
        mRequstUtils.request(bean);
    }

    /**
     * 请求结果回调：成功时 data 为解析后的对象，失败时为 null。子类按需覆盖。
     */
    public void handlerResponse(Object data, Message msg) {
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
