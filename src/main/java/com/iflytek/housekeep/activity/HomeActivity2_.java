/*
 * Wraps HomeActivity2's startup so that initAction runs only once views exist. During onCreate it
 * makes its own view-change notifier current and registers itself on it. The layout set by the
 * parent's onCreate then calls onViewChanged. Intent extras are copied into the parent's fields
 * before super.onCreate and again whenever setIntent replaces the intent. Restoring the previous
 * notifier afterwards keeps other objects' registrations off this instance's notifier.
 */
package com.iflytek.housekeep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.iflytek.housekeep.bean.OrderMessageItemBean;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the extras of HomeActivity2, hides the window title and calls its @AfterViews method when
 * BaseVPIndicatorActivity sets the layout. Re-declares excuteAction so that Otto finds it.
 */
public final class HomeActivity2_
        extends HomeActivity2
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must come before super.onCreate, because requestWindowFeature only works before a
        // content view exists, and the parent's onCreate sets one.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just made this
        // instance's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change, including the one made in the parent's onCreate, reruns
        // onViewChanged and so initAction.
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
        // HasViews asks for the plain form of Activity's generic findViewById
        return super.findViewById(id);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // The new intent's extras overwrite the fields; keys absent from it keep their earlier
        // values.
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("index")) {
                // index is read as an int and every other key as a string.
                index = extras_.getInt("index");
            }
            if (extras_.containsKey("userId")) {
                userId = extras_.getString("userId");
            }
            if (extras_.containsKey("userName")) {
                userName = extras_.getString("userName");
            }
            if (extras_.containsKey("loginName")) {
                loginName = extras_.getString("loginName");
            }
            if (extras_.containsKey("identify")) {
                identify = extras_.getString("identify");
            }
            if (extras_.containsKey("sfzh")) {
                sfzh = extras_.getString("sfzh");
            }
            if (extras_.containsKey("user_info")) {
                user_info = extras_.getString("user_info");
            }
            if (extras_.containsKey("PushMessage")) {
                PushMessage = extras_.getString("PushMessage");
            }
            if (extras_.containsKey("community_code")) {
                community_code = extras_.getString("community_code");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs only from setContentView, so the views exist when initAction looks them up.
        initAction();
    }

    @Subscribe
    @Override
    public void excuteAction(OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo resp) {
        // Forwards the bus event unchanged to HomeActivity2's handler.
        super.excuteAction(resp);
    }
}
