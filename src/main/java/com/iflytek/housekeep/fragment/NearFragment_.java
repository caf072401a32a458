/*
 * Adds AndroidAnnotations view binding to NearFragment. onCreate registers this object with its
 * own notifier, and onCreateView keeps the superclass's root view or inflates one. onViewCreated
 * then fires the notifier, so onViewChanged looks up the filter bar, the three filter labels, the
 * pull-to-refresh list and the empty label. All filter clicks go to filterClick, and initAction
 * runs only after every field is bound. findViewById answers from the kept root view, so lookups
 * work only while that view exists.
 */
package com.iflytek.housekeep.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.bean.AreaComboboxBean;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds NearFragment's views and filter clicks, then calls initAction; re-declares its
 * subscriber, since the bus only sees the registered class's own methods.
 */
public final class NearFragment_ extends NearFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared notifier is swapped for this fragment's own during init_, so the registration
        // lands in onViewChangedNotifier_. The previous notifier is restored afterward, so an
        // outer holder keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null outside the onCreateView to onDestroyView window.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins. Otherwise nearby_fragment is inflated without
        // attaching it, since the fragment manager attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.nearby_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so any lookup from this point returns null rather than a view
        // being torn down.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, when contentView_ is already set, so the lookups in
        // onViewChanged resolve.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nearby_filter_bar = hasViews.findViewById(R.id.nearby_filter_bar);
        nearby_type = ((TextView) hasViews.findViewById(R.id.nearby_type));
        nearby_area = ((TextView) hasViews.findViewById(R.id.nearby_area));
        nearby_sort = ((TextView) hasViews.findViewById(R.id.nearby_sort));
        nearby_listview = ((PullToRefreshListView) hasViews.findViewById(R.id.nearby_listview));
        nearby_empty = ((TextView) hasViews.findViewById(R.id.nearby_empty));
        // One listener serves all three labels; filterClick receives the clicked view to tell them
        // apart.
        View.OnClickListener filterListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NearFragment_.this.filterClick(view);
            }
        };
        // The null checks let a layout that lacks one of the labels still bind the rest.
        if (nearby_type != null) {
            nearby_type.setOnClickListener(filterListener);
        }
        if (nearby_area != null) {
            nearby_area.setOnClickListener(filterListener);
        }
        if (nearby_sort != null) {
            nearby_sort.setOnClickListener(filterListener);
        }
        initAction();
    }

    @Subscribe
    @Override
    public void onAreaSelected(AreaComboboxBean bean) {
        super.onAreaSelected(bean);
    }
}
