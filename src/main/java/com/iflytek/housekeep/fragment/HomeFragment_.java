/*
 * Subclass of HomeFragment that fills its view fields and click handlers once the view exists.
 * onCreate registers this fragment with a notifier scoped to that call, and onCreateView inflates
 * fragment_home unless the parent supplies a view. onViewCreated fires the notifier, which calls
 * onViewChanged to look up the views, attach click listeners and then call initAction.
 * findViewById resolves against the inflated view, so lookups return null before onCreateView and
 * after onDestroyView.
 */
package com.iflytek.housekeep.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshCustomScrollView;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.bean.AudioSpeekInfoBean;
import com.iflytek.housekeep.bean.DestBean;
import com.iflytek.housekeep.ui.AutoScrollViewPager;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds view binding, click wiring to HomeFragment, and re-declares its @Subscribe
 * methods so that the bus finds them on this class.
 */
public final class HomeFragment_
        extends HomeFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and the parent's onCreate, so registrations
        // made there go to this fragment's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by HomeFragment takes precedence; the layout is inflated only when the
        // parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference lets the old view tree be collected and makes findViewById return
        // null until a new view is created.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        view_pager = (AutoScrollViewPager) hasViews.findViewById(R.id.view_pager);
        radioGroup = (RadioGroup) hasViews.findViewById(R.id.radioGroup);
        c7 = (LinearLayout) hasViews.findViewById(R.id.c7);
        scrollView = (PullToRefreshCustomScrollView) hasViews.findViewById(R.id.scrollView);
        listView = (ListView) hasViews.findViewById(R.id.listView);
        nodata = (TextView) hasViews.findViewById(R.id.nodata);
        titlename = (TextView) hasViews.findViewById(R.id.titlename);

        // Each of c1 to c8 that exists is routed to colClick with the clicked view, so colClick
        // must tell them apart by view; missing ids are skipped.
        int[] cols = {R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6, R.id.c7, R.id.c8};
        for (int id : cols) {
            View view = hasViews.findViewById(id);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        colClick(view);
                    }
                });
            }
        }
        View home_more = hasViews.findViewById(R.id.home_more);
        if (home_more != null) {
            home_more.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    moreService();
                }
            });
        }
        // initAction runs last, after every field and listener above is set.
        initAction();
    }

    /**
     * These overrides only delegate, so handling logic stays in HomeFragment; a new subscriber
     * added there needs a matching override here.
     */
    @Subscribe
    @Override
    public void dest_uuid_action(DestBean action) {
        super.dest_uuid_action(action);
    }

    @Subscribe
    @Override
    public void excuteAudioSpeek(AudioSpeekInfoBean bean) {
        super.excuteAudioSpeek(bean);
    }
}
