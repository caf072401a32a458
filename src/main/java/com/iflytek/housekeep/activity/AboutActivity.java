/*
 * Shows the "about" screen: a top bar with its title, a row that opens VersionMessageActivity, and
 * a share button that would hand the app's name and link to a share activity in the parent
 * application. setupView must run before setListener, because the listeners attach to the views it
 * looks up. onResume then sets the tvShow indicator from a stored "isNew" flag each time the
 * screen comes to the front.
 */
package com.iflytek.housekeep.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.housekeep.BuildConfig;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseActivity;
import com.iflytek.housekeep.bean.ShareAppBean;
import com.iflytek.housekeep.ui.TopBarView;
import com.iflytek.housekeep.ui.UIButton;

/**
 * @des  关于我们
 */
public class AboutActivity extends BaseActivity {
    private RelativeLayout reVersionMessage;
    private TopBarView mTopBarView;
    private TextView tvShow;
    /**
     * Copied from the application object during setupView.
     */
    private int loversionCode;
    private UIButton mShareAppBt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_me_about);
        setupView();
        setListener();


    }
    private void setupView(){
        tvShow=(TextView)findViewById(R.id.tvShow);
        reVersionMessage=(RelativeLayout)findViewById(R.id.relative_body);
        mTopBarView = (TopBarView)findViewById(R.id.topbar_layout);
        mShareAppBt = (UIButton)findViewById(R.id.btShareApp);
        mTopBarView.setTitleText(getResources().getString(R.string.about_title));

        loversionCode = getMyApplication().loversionCode;


    }

    private void setListener(){
        reVersionMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this,VersionMessageActivity.class));
            }
        });
        // Hidden before its listener is attached, so the share path below runs only if the button
        // is made visible again.
        mShareAppBt.setVisibility(View.GONE);
        mShareAppBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAppBean shareAppBean = new ShareAppBean();
                Intent nintent = new Intent();
                try {
                    // Targets an activity in the parent application's package; if that app or
                    // activity is absent, startActivity throws and the catch shows a short toast
                    // instead.
                    ComponentName cn = new ComponentName(BuildConfig.PARARENT_APPLICATION_ID,
                            "com.iflytek.hbipsp.activity.DialogShareActivity");
                    nintent.setComponent(cn);
                    // Title and link come from a newly built ShareAppBean, while the image URL and
                    // description are sent as empty strings.
                    nintent.putExtra("title", shareAppBean.getName());
                    nintent.putExtra("imgUrl", "");
                    nintent.putExtra("desc", "");
                    nintent.putExtra("linkUrl", shareAppBean.getLinkUrl());
                    startActivity(nintent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(AboutActivity.this, "act not found", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume, not onCreate, so a change to the flag made while another screen was in
        // front shows on return.
        SharedPreferences share = getSharedPreferences("isNew", Activity.MODE_PRIVATE);
        // A missing key defaults to true, so tvShow stays visible until false is stored; INVISIBLE
        // keeps its layout space.
        Boolean isNew = share.getBoolean("isNew", true);
        if (isNew) {
            tvShow.setVisibility(View.VISIBLE);
        } else {
            tvShow.setVisibility(View.INVISIBLE);
        }

    }




}
