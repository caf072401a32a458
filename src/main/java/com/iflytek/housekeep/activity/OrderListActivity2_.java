/*
 * Ties OrderListActivity2's initView to the moment a content view is set. onCreate installs this
 * instance's notifier while init_ registers the activity as a listener, restores the previous
 * notifier, and then sets the layout. Each setContentView overload then notifies, which reaches
 * onViewChanged and so initView.
 */
package com.iflytek.housekeep.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.housekeep.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the layout of OrderListActivity2 and calls its @AfterViews method once the views exist.
 */
public final class OrderListActivity2_
        extends OrderListActivity2
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_, so registration goes to this activity's own notifier and
        // not to whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so initView runs only once the base class has finished its own
        // setup.
        setContentView(R.layout.order_list_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every form of setContentView notifies, so calling any of them again runs initView again;
        // its empty-slot check keeps that from adding a second fragment.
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
    public void onViewChanged(HasViews hasViews) {
        initView();
    }
}
