/*
 * Displays the installed version, the newest version saved in the "Version" preferences, and its
 * update notes.
 */
package com.iflytek.housekeep.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseActivity;

/**
 * 版本说明：当前版本，以及检查更新时保存的新版本号和更新内容（prefs "Version"）
 */
public class VersionMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_version);
        // When no check has stored a versionName, the default makes both lines show the installed
        // version, and the log falls back to a fixed notice.
        SharedPreferences sp = getSharedPreferences("Version", Context.MODE_PRIVATE);
        ((TextView) findViewById(R.id.me_version_name)).setText("当前版本：" + mApplication.loversionName
                + "\n最新版本：" + sp.getString("versionName", mApplication.loversionName));
        ((TextView) findViewById(R.id.me_version_log)).setText(sp.getString("NewUpdateLog", "暂无更新说明"));
    }
}
