/*
 * Provides the content view and widget wiring for FastAppointmentFragment2 through the
 * AndroidAnnotations view-notifier protocol. In onCreate it installs its own notifier, so init_
 * registers this fragment as that notifier's listener. onCreateView stores the root view in
 * contentView_. When onViewCreated fires the notifier, onViewChanged looks up each widget through
 * findViewById on that root. It then stores the widgets in the parent's fields, attaches click
 * handlers that call the parent's methods, and calls initAction. builder() creates instances
 * carrying an arguments bundle.
 */
package com.iflytek.housekeep.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.ui.PercentLinearLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FastAppointmentFragment2_ extends FastAppointmentFragment2 implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in init_ attaches to it; the
        // previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only inside the view kept from onCreateView. Before that view exists, or after
        // onDestroyView, it returns null, so every widget field would be null and every listener
        // would be skipped.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence. The fragment_fastappointment2 layout is
        // inflated only when the parent returns null, and it is not attached to container because
        // attachToRoot is false.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_fastappointment2, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById cannot reach into a view hierarchy that has been torn down.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after contentView_ is set, so the lookups there find the
        // inflated widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field is left null when its id is absent from the layout, and the null checks below
        // then skip that widget's listener.
        username = ((EditText) hasViews.findViewById(R.id.username));
        phone = ((EditText) hasViews.findViewById(R.id.phone));
        commit = ((Button) hasViews.findViewById(R.id.commit));
        common = ((TextView) hasViews.findViewById(R.id.common));
        pickupphone = ((ImageView) hasViews.findViewById(R.id.pickupphone));
        address = ((TextView) hasViews.findViewById(R.id.address));
        mTypeTextView = ((TextView) hasViews.findViewById(R.id.type_textview));
        time = ((TextView) hasViews.findViewById(R.id.time));
        mTypeBtn = ((PercentLinearLayout) hasViews.findViewById(R.id.type_select_btn));
        if (commit != null) {
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commit();
                }
            });
        }
        if (time != null) {
            time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPickDate();
                }
            });
        }
        if (mTypeBtn != null) {
            mTypeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    type_select_btn();
                }
            });
        }
        if (address != null) {
            address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    address();
                }
            });
        }
        if (common != null) {
            common.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    common();
                }
            });
        }
        if (pickupphone != null) {
            pickupphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickupphone();
                }
            });
        }
        // Runs last, so initAction can rely on every field and click listener already being in
        // place.
        initAction();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FastAppointmentFragment2> {

        @Override
        public FastAppointmentFragment2 build() {
            // Creates this subclass rather than the parent and hands it the bundle the builder
            // collected.
            FastAppointmentFragment2_ fragment_ = new FastAppointmentFragment2_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
