/*
 * Settings screen that stores picture and push toggles in the "setting" preferences, clears cached
 * data after confirmation, opens the about page, checks for updates and logs out. onCreate takes
 * the preference editor and the application object before setupView and addListener, since both
 * rely on them. setupView reads the stored toggles into the switches and sets the exit button by
 * login state, and the listeners write changes back through the one shared editor, committing
 * after each change.
 */
package com.iflytek.housekeep.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseActivity;
import com.iflytek.housekeep.base.Constant;
import com.iflytek.housekeep.base.MyApp;
import com.iflytek.housekeep.slideswitch.SlideSwitch;
import com.iflytek.housekeep.ui.SmartXYProgressDialog;
import com.iflytek.housekeep.ui.TopBarView;
import com.iflytek.housekeep.utils.DataCleanManager;
import com.iflytek.housekeep.utils.NetworkUtil;
import com.iflytek.housekeep.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;

/**
 * 设置界面
 *
 */
public class SettingActivity extends BaseActivity {
    private TopBarView mTopBarView;// 标题栏

    RelativeLayout reCancleMessage;
    RelativeLayout reClearCache;
    RelativeLayout reUpdateVersion;// 更新版本
    RelativeLayout reAbout; // 关于
    SlideSwitch slideShowPicture;
    SlideSwitch slidePushMessage;
    Button btExit; // 退出当前登录名
    /**
     * Editor for the "setting" preferences shared by all switch listeners; each listener commits
     * its own change.
     */
    SharedPreferences.Editor et;
    MyApp ap;
    /**
     * Created on the first update check and reused on later ones.
     */
    SmartXYProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Editor and application are taken before setupView, which reads login state from ap.
        et = getSharedPreferences("setting", MODE_PRIVATE).edit();
        ap = getMyApplication();
        setContentView(R.layout.fragment_me_setting);
        setupView();
        addListener();
    }

    private void setupView() {
        // 标题栏
        mTopBarView = (TopBarView) findViewById(R.id.topbar_layout);
        mTopBarView.setTitleText(getResources().getString(R.string.setting_title));
        reCancleMessage = (RelativeLayout) findViewById(R.id.relative_message_countermand);
        reClearCache = (RelativeLayout) findViewById(R.id.relative_clear_cache);
        reAbout = (RelativeLayout) findViewById(R.id.reAbout);
        reUpdateVersion = (RelativeLayout) findViewById(R.id.reVesion);
        // 是否显示图片设置
        slideShowPicture = (SlideSwitch) findViewById(R.id.ivSlide01);
        // Both switches default to on when no value has been saved yet.
        slideShowPicture.setState(getSharedPreferences("setting", MODE_PRIVATE).getBoolean("showPicture", true));
        // 是否显示消息推送设置
        slidePushMessage = (SlideSwitch) findViewById(R.id.ivSlide02);
        slidePushMessage.setState(getSharedPreferences("setting", MODE_PRIVATE).getBoolean("pushMessage", true));
        //退出登录按钮
        btExit = (Button) findViewById(R.id.btExit);
        // The exit button is enabled only for a logged-in user, with a gray background otherwise.
        if (ap.isLogin()) {
            btExit.setBackgroundResource(R.drawable.big_btn_bg);
            btExit.setEnabled(true);
        } else {
            btExit.setBackgroundResource(R.drawable.big_btn_bg_gray);
            btExit.setEnabled(false);
        }

    }

    private void addListener() {
        NetworkUtil.checkNetworkState(this);
        // 是否显示图片设置钮状态
        slideShowPicture.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // Opening sets both preference keys and the static ImageLoader flag. Closing
                // clears the flag, and its saved key, only on a mobile network.
                et.putBoolean("openOrcloseDisplayImage", true);
                ImageLoader.openOrcloseDisplayImage = true;
                et.putBoolean("showPicture", true);
                et.commit();
            }

            @Override
            public void close() {
                if (Constant.NETWORK_TYPE == Constant.NETWORK_TYPE_MOBILE) {
                    ImageLoader.openOrcloseDisplayImage = false;
                    et.putBoolean("openOrcloseDisplayImage", false);
                }
                et.putBoolean("showPicture", false);
                et.commit();
            }
        });

        // 是否显示消息推送按钮状态
        slidePushMessage.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                et.putBoolean("pushMessage", true);
                et.commit();
            }

            @Override
            public void close() {
                et.putBoolean("pushMessage", false);
                et.commit();
            }
        });

        // 清除缓存
        reClearCache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Errors while building or showing the dialog are printed and otherwise dropped.
                try {
                    showClearCacheDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 关于
        reAbout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
        });
        // 版本更新
        reUpdateVersion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = getResources().getString(R.string.progressDialog);
                // Only one progress dialog is created; later taps show the same instance.
                if (progressDialog == null) {
                    progressDialog = new SmartXYProgressDialog(SettingActivity.this, content);
                }
                Log.i("click", "click");
                progressDialog.show();
                //友盟检查更新相关设置
                UpdateConfig.setDebug(true);
                // Auto popup is off, so the listener below decides what to show; it is registered
                // before update() so it is in place when the result returns.
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        // The progress dialog is closed on every result, whether or not an update
                        // exists.
                        if (progressDialog != null && progressDialog.isShow()) {
                            progressDialog.dismiss();
                        }
                        // A response carrying a version shows the update dialog; a null response
                        // or version falls back to Tools.showUpDataDialog.
                        if (updateInfo != null && updateInfo.version != null) { //进行提示
                            UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
                        } else {
                            Tools.showUpDataDialog(SettingActivity.this);
                        }
                    }
                });
                UmengUpdateAgent.update(SettingActivity.this);

            }
        });

        btExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApp ap = (MyApp) getApplicationContext();
                // Logs out on the application object and closes the screen; the switch preferences
                // are left unchanged.
                ap.loginOut();
                finish();
            }
        });
    }

    //清除缓存
    public void showClearCacheDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setMessage("要清除所有缓存数据吗？");
        build.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {
                try {
                    Log.i("info", "dialog.确定");
                    DataCleanManager dataCleanManager = new DataCleanManager();
                    // The size is read before clearing so the toast reports how much was removed;
                    // the second call only feeds the log.
                    String preTotalCacheSize = dataCleanManager.getTotalCacheSize(SettingActivity.this);
                    Log.i("clear", dataCleanManager.getTotalCacheSize(SettingActivity.this));
                    dataCleanManager.clearAllCache(SettingActivity.this);
                    Toast.makeText(SettingActivity.this,
                            "共清除"
                                    + preTotalCacheSize
                                    + "内存", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        build.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                Log.i("info", "dialog.cancel()");
            }

        });
        AlertDialog dialog = build.create();
        dialog.show();
        Log.i("info", "dialog");
    }
}
