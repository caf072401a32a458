/*
 * Sets up the application process and offers app-wide helpers to the rest of the app. onCreate
 * first calls initUrl, which may overwrite SysCode.testType and IS_SECURITY from another package's
 * preferences. It then opens the "setting" preferences, starts the speech utility, the Volley
 * queue, the business manager and the image loader, records the screen metrics and starts periodic
 * location updates. It publishes itself in sInstance as its last step. Login state depends on
 * whether a UserInfoBean is cached, and getString/setString DES-encrypt preference values only
 * when isDEBUG is false; both need the settings field that onCreate assigns.
 */
package com.iflytek.housekeep.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.f;
import com.iflytek.android.framework.volley.Request;
import com.iflytek.android.framework.volley.RequestQueue;
import com.iflytek.android.framework.volley.toolbox.Volley;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.bean.AreaComboboxBean;
import com.iflytek.housekeep.bean.UserInfoBean;
import com.iflytek.housekeep.utils.Base64;
import com.iflytek.housekeep.utils.DESUtil;
import com.iflytek.housekeep.utils.DataCacheUtils;
import com.iflytek.housekeep.utils.NetworkUtil;
import com.iflytek.mobileXCorebusiness.base.utils.LogUtil;
import com.iflytek.mobileXCorebusiness.businessFramework.manager.BusinessManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.socks.library.KLog;

public class MyApp extends com.iflytek.socialservices.lib.base.MyApp {

    /**
     * A negative value means the metrics are not yet known; initScreen copies the display metrics
     * only while density is below zero, so they are captured once per process.
     */
    public static float density = -1;//获取屏幕显示的宽高
    public static int pixelHeight = -1;
    public static int pixelWidth = -1;
    public static BusinessManager businessManager;
    public SharedPreferences.Editor settingsEdit;
    public SharedPreferences settings;
    public static boolean isRelease = false;
    private RequestQueue mQueue;
    public int loversionCode;
    public String loversionName;
    private boolean isDEBUG = true;
    private LocationClient mLocClient;
    private BDLocation bdLocation;
    public static ImageLoader mImageLoader;//图像加载框架
    /**
     * Assigned only at the end of onCreate, so code that runs during onCreate cannot read it yet.
     */
    public static MyApp sInstance;
    public int showNew;

    /**
     * Returns the most recent fix stored by the listener registered in initBdLocation; it stays
     * null until the first callback arrives.
     */
    public BDLocation getBdLocation(boolean isRefresh){
        return bdLocation;
    }

    /**
     * Default area, built from a display name and a twelve-digit area code.
     */
    public AreaComboboxBean cityArea = new AreaComboboxBean("淮北","340600000000");
    public AreaComboboxBean selectArea;

    public boolean saveReaded;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first so that anything later that reads SysCode.testType or IS_SECURITY sees
        // the values loaded from the other package.
        initUrl();
        // settings has to be assigned before getString or setString run, or they throw a
        // NullPointerException.
        settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
        settingsEdit = settings.edit();
        NetworkUtil.checkNetworkState(getApplicationContext());
        SpeechUtility.createUtility(this, "appid=" + this.getString(R.string.voice_appid));
        // addRequest adds to this queue, so requests can only be queued once onCreate has reached
        // this point.
        mQueue = Volley.newRequestQueue(this);
        BusinessManager.initBusinessManager(getApplicationContext());
        businessManager = BusinessManager.getInstance();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this));//初始化
        BusinessManager.initBusinessManager(getApplicationContext());
        businessManager = BusinessManager.getInstance();
        initScreen();
        initBdLocation();

        loversionCode = getLocalVersion(this);
        loversionName = getLocalVersionName(this);
        //显示文章图片
        ImageLoader.openOrcloseDisplayImage = getSharedPreferences("setting",
                Context.MODE_PRIVATE).getBoolean("openOrcloseDisplayImage",
                true);
        Log.i("Myapp_DisplayImage",""+ImageLoader.openOrcloseDisplayImage);
        Log.i("Myapp_NETWORK_TYPE",""+Constant.NETWORK_TYPE);


        showNew = 4;

        //存下初始化
        sInstance = this;

    }

    public void initUrl(){


        try {
            // Throws NameNotFoundException when that package is not installed; the catch then
            // leaves testType and IS_SECURITY at their current values.
            Context AppContext = this.createPackageContext("com.iflytek.hbipsp", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sp = AppContext.getSharedPreferences("iflytek_app_host", Context.MODE_WORLD_READABLE);
            // The current testType is the fallback, so a missing key keeps SysCode's default of 3.
            SysCode.testType = sp.getInt("iflytek_app_host_url", SysCode.testType);

            // com.iflytek.socialservices.lib.base.SysCode shares this package's IS_SECURITY, so the
            // fallback is the current value.
            SysCode.IS_SECURITY = sp.getBoolean("iflytek_app_host_security", com.iflytek.socialservices.lib.base.SysCode.IS_SECURITY);
            KLog.d("iflytek_app_host_url","host_url_type = "+SysCode.testType+" security="+com.iflytek.socialservices.lib.base.SysCode.IS_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    private void initBdLocation() {
        //启动服务
        Intent service = new Intent(getApplicationContext(), f.class);
        startService(service);
        mLocClient = new LocationClient(this.getApplicationContext());
        // Each callback replaces bdLocation, so getBdLocation returns only the latest fix and
        // keeps no history.
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                bdLocation = location;
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll"); // 设置定位结果类型
        option.setAddrType("all");// 设置地址信息，仅设置为“all”时有地址信息，默认无地址信息
        option.setProdName("com.iflytek.housekeep");
        // The interval is in milliseconds: 6000 asks for a new fix about every 6 seconds while the
        // client runs.
        option.setScanSpan(6000);
        option.setIsNeedAddress(true);// 反地理编码
        mLocClient.setLocOption(option);
        mLocClient.start();
        // Asks for a fix at once instead of waiting for the first periodic update.
        mLocClient.requestLocation();

    }


    /**
     * ProgressDialog 等待框
     */
    public ProgressDialog getProgressDialog(BaseActivity context) {
        return null;
    }


    private void initScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        // Guard on the sentinel, so a second call keeps the metrics from the first call.
        if (density < 0) {
            this.density = dm.density;
            this.pixelHeight = dm.heightPixels;
            this.pixelWidth = dm.widthPixels;
        }
    }
    /**
     * Returns null when nothing is cached or when reading throws. isLogin relies on this null.
     */
    public UserInfoBean getUserInfo(){
        UserInfoBean ub = null;
        try{
            // The object is read under the key "UserInfoBean", the same key that loginOut removes.
            ub = (UserInfoBean) DataCacheUtils.getAppConfig(getBaseContext()).readObject("UserInfoBean");
        }catch (Exception e){
            e.printStackTrace();
        }
        return ub;
    }

    public void loginOut(){
        // After this removal getUserInfo returns null, so isLogin returns false.
        DataCacheUtils.getAppConfig(getBaseContext()).removeObject("UserInfoBean");
    }

    public boolean isLogin(){
        return getUserInfo() != null ;
    }

    public <T> void addRequest(Request<T> request) {
        mQueue.add(request);
    }

    /**
     * 获取版本号
     */
    public int getLocalVersion(Context ctx) {
        // Stays 0 when the package lookup throws, so 0 means the version is unknown.
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
            Log.i("TAG","本软件的版本。。"+localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * 获取版本号名称
     */
    public String getLocalVersionName(Context ctx) {
        // Stays empty when the package lookup throws.
        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
            LogUtil.d("TAG","本软件的版本。。"+localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * 将Base64字符串转化为bitmap
     * @param baseBit
     * @return
     */
    public Bitmap stringToBitmap(String baseBit){
        byte [] decodeBit = Base64.decode(baseBit);
        // BitmapFactory returns null when the decoded bytes are not an image it can read.
        return BitmapFactory.decodeByteArray(decodeBit, 0, decodeBit.length);
    }

    public String getString(String name) {
        return getString(name, "");
    }

    public String getString(String name, String defaultValue) {
        String str = settings.getString(name, defaultValue);
        // Decrypts only outside debug mode and only when the stored value differs from the
        // default; for example, a missing key returns "" as is, without decrypting. If decryption
        // throws, the raw stored text is returned.
        if (!isDEBUG && !defaultValue.equals(str)) {
            try {
                str = DESUtil.decrypt(str, SysCode.DES_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    public void setString(String name, String value) {
        // In debug mode values are stored as plain text; otherwise they are encrypted first, and
        // if encryption throws, the plain value is stored. commit writes synchronously before
        // returning.
        if (isDEBUG) {
            settings.edit().putString(name, value).commit();
        } else {
            try {
                value = DESUtil.encrypt(value, SysCode.DES_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            settings.edit().putString(name, value).commit();
        }
    }

}
