/*
 * Supplies FastAppointmentFragment with its layout, its widget fields, its click handlers and its
 * two string arguments. During onCreate, init_ first registers this fragment with its own
 * notifier. It then copies serviceTypeName and serviceTypeId from the arguments bundle, and only
 * after that runs the parent's onCreate. onCreateView keeps the root view in contentView_.
 * onViewCreated fires the notifier, and onViewChanged then binds the widgets, attaches listeners
 * and calls initAction. The nested builder writes the two arguments under the same keys that
 * injectFragmentArguments_ reads.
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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FastAppointmentFragment_
        extends FastAppointmentFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Argument keys read by injectFragmentArguments_. The builder setters write the same strings
     * as literals, so changing a key here means changing it there too.
     */
    public static final String SERVICE_TYPE_NAME_ARG = "serviceTypeName";
    public static final String SERVICE_TYPE_ID_ARG = "serviceTypeId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes registerOnViewChangedListener in init_ target this fragment's notifier; the
        // caller's notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null while no content view is held, which makes every lookup in onViewChanged
        // yield null.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to fragment_fastappointment only when the parent's onCreateView returns
            // null; the view is not attached to container.
            contentView_ = inflater.inflate(R.layout.fragment_fastappointment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropped so later lookups cannot touch the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so the parent's onCreate already sees the argument values.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after the view exists, so onViewChanged resolves widgets from contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null, and the matching listener below is
        // not set.
        username = (EditText) hasViews.findViewById(R.id.username);
        phone = (EditText) hasViews.findViewById(R.id.phone);
        address = (TextView) hasViews.findViewById(R.id.address);
        pickupphone = (ImageView) hasViews.findViewById(R.id.pickupphone);
        common = (TextView) hasViews.findViewById(R.id.common);
        commit = (Button) hasViews.findViewById(R.id.commit);
        time = (TextView) hasViews.findViewById(R.id.time);

        if (pickupphone != null) {
            pickupphone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    pickupphone();
                }
            });
        }
        if (address != null) {
            address.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    address();
                }
            });
        }
        if (common != null) {
            common.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    common();
                }
            });
        }
        if (time != null) {
            time.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showPickDate();
                }
            });
        }
        if (commit != null) {
            commit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    commit();
                }
            });
        }
        // Called after every field and listener is bound.
        initAction();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no bundle, both fields keep their defaults. An absent key leaves only that field
        // untouched, while a key stored with a null value sets the field to null.
        if (args != null) {
            if (args.containsKey(SERVICE_TYPE_NAME_ARG)) {
                serviceTypeName = args.getString(SERVICE_TYPE_NAME_ARG);
            }
            if (args.containsKey(SERVICE_TYPE_ID_ARG)) {
                serviceTypeId = args.getString(SERVICE_TYPE_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FastAppointmentFragment> {

        @Override
        public FastAppointmentFragment build() {
            FastAppointmentFragment_ fragment_ = new FastAppointmentFragment_();
            // Builds this subclass so the injection in onCreate runs on the bundle set here.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FastAppointmentFragment_.FragmentBuilder_ serviceTypeName(String serviceTypeName) {
            // Must stay equal to SERVICE_TYPE_NAME_ARG for injectFragmentArguments_ to find the
            // value.
            args.putString("serviceTypeName", serviceTypeName);
            return this;
        }

        public FastAppointmentFragment_.FragmentBuilder_ serviceTypeId(String serviceTypeId) {
            // Must stay equal to SERVICE_TYPE_ID_ARG for the same reason.
            args.putString("serviceTypeId", serviceTypeId);
            return this;
        }
    }
}
