/*
 * Wraps HomeActivity's startup. Before super.onCreate it registers itself on a private view-change
 * notifier, drops the window title and copies intent extras into the parent's fields. After
 * super.onCreate it sets activity_home, which calls onViewChanged. That callback binds voiceimg,
 * wires the four tab views to tabItemClick and then runs initAction, so initAction always sees
 * bound views. The *_EXTRA constants name the intent keys read here, and setIntent reads them
 * again from a replacing intent.
 */
package com.iflytek.housekeep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.bean.OrderMessageItemBean;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds extras injection, the no-title window, view binding and click wiring to HomeActivity, and
 * re-declares its @Subscribe method so that the bus finds it on this class.
 */
public final class HomeActivity_
        extends HomeActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Keys that callers put in the starting intent to fill the matching fields.
     */
    public static final String USER_ID_EXTRA = "userId";
    public static final String USER_NAME_EXTRA = "userName";
    public static final String IDENTIFY_EXTRA = "identify";
    public static final String LOGIN_NAME_EXTRA = "loginName";
    public static final String SFZH_EXTRA = "sfzh";
    public static final String INDEX_EXTRA = "index";
    public static final String PUSH_MESSAGE_EXTRA = "PushMessage";
    public static final String USER_INFO_EXTRA = "user_info";
    public static final String COMMUNITY_CODE_EXTRA = "community_code";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is current only around init_ and super.onCreate. The listener
        // registered in init_ stays on it, so the later setContentView still reaches
        // onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected and the title removed before super.onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate; this call is what fires onViewChanged and
        // thus initAction.
        setContentView(R.layout.activity_home);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must run before any content view is set, which is why it sits in init_ ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later layout change reruns onViewChanged, which rebinds the views and calls
        // initAction again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no voiceimg, the field is null and no listener is set.
        voiceimg = (ImageView) hasViews.findViewById(R.id.voiceimg);
        if (voiceimg != null) {
            voiceimg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    voiceimg();
                }
            });
        }
        // Tab ids missing from the layout are skipped. All present tabs share tabItemClick, which
        // receives the clicked view so it can tell the tabs apart.
        int[] tabs = {R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3};
        for (int id : tabs) {
            View view = hasViews.findViewById(id);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        tabItemClick(view);
                    }
                });
            }
        }
        // Runs after all bindings, inside setContentView.
        initAction();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // A missing key leaves the field unchanged.
            if (extras_.containsKey(USER_ID_EXTRA)) {
                userId = extras_.getString(USER_ID_EXTRA);
            }
            if (extras_.containsKey(USER_NAME_EXTRA)) {
                userName = extras_.getString(USER_NAME_EXTRA);
            }
            if (extras_.containsKey(IDENTIFY_EXTRA)) {
                identify = extras_.getString(IDENTIFY_EXTRA);
            }
            if (extras_.containsKey(LOGIN_NAME_EXTRA)) {
                loginName = extras_.getString(LOGIN_NAME_EXTRA);
            }
            if (extras_.containsKey(SFZH_EXTRA)) {
                sfzh = extras_.getString(SFZH_EXTRA);
            }
            if (extras_.containsKey(INDEX_EXTRA)) {
                // index is the only int extra; Bundle.getInt returns 0 if the stored value is not
                // an int.
                index = extras_.getInt(INDEX_EXTRA);
            }
            if (extras_.containsKey(PUSH_MESSAGE_EXTRA)) {
                PushMessage = extras_.getString(PUSH_MESSAGE_EXTRA);
            }
            if (extras_.containsKey(USER_INFO_EXTRA)) {
                user_info = extras_.getString(USER_INFO_EXTRA);
            }
            if (extras_.containsKey(COMMUNITY_CODE_EXTRA)) {
                community_code = extras_.getString(COMMUNITY_CODE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // This only updates fields; initAction is not rerun, so views already on screen are not
        // refreshed here.
        injectExtras_();
    }

    @Subscribe
    @Override
    public void excuteAction(OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo resp) {
        // Forwards bus events unchanged to HomeActivity's handler.
        super.excuteAction(resp);
    }
}
