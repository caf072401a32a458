/*
 * Wraps PersonCenterFragment so that its view fields are looked up and its click handlers are
 * wired once its layout exists. During onCreate, a private notifier is swapped in so that init_
 * registers this fragment as a listener on it. After that, onCreateView stores the root view,
 * which findViewById searches. onViewCreated then fires the notifier, which runs onViewChanged to
 * fill the inherited fields, route clicks to clickView and finally call initAction. The nested
 * builder returns instances of this subclass, so these lifecycle overrides take effect.
 */
package com.iflytek.housekeep.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.housekeep.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonCenterFragment_ extends PersonCenterFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that holds the listener registered in init_ and fires it from
     * onViewCreated, once per created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the current view lifecycle: null before onCreateView and after onDestroyView,
     * and findViewById depends on it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ goes to whichever notifier is installed, so this one is
        // installed first and the previous one is restored afterwards. Other components that
        // register later therefore do not land on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // With no root view this returns null, so every lookup in onViewChanged yields null and
        // each listener block below is skipped.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence, and the fragment_me_unlogin layout
        // is only a fallback when super returns null. The layout is inflated with attachToRoot
        // false because the fragment manager attaches it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_me_unlogin, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so that later lookups return null instead of searching a view that
        // has been torn down.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that is currently installed, which is onViewChangedNotifier_
        // only while the swap in onCreate is active.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the superclass's own setup finishes before fields are
        // rebound and initAction runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments; build() returns a
     * PersonCenterFragment_ typed as the base class.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is cast to the view type its field expects. An id absent from the layout leaves
        // the field null, and a view of another type throws ClassCastException here.
        reMyInfo01 = ((RelativeLayout) hasViews.findViewById(R.id.reMyInfo01));
        reMessages01 = ((RelativeLayout) hasViews.findViewById(R.id.reMessages01));
        reMessages = ((RelativeLayout) hasViews.findViewById(R.id.reMessages));
        reMyInfo = ((RelativeLayout) hasViews.findViewById(R.id.reMyInfo));
        reMyAdd01 = ((RelativeLayout) hasViews.findViewById(R.id.reMyAdd01));
        reMyAdd = ((RelativeLayout) hasViews.findViewById(R.id.reMyAdd));
        tvshowNewMessage = ((TextView) hasViews.findViewById(R.id.tvshowNewMessage));
        reSuggestion = ((RelativeLayout) hasViews.findViewById(R.id.reSuggestion));
        textView3 = ((TextView) hasViews.findViewById(R.id.textView3));
        tvMePhone = ((TextView) hasViews.findViewById(R.id.tvMePhone));
        reCoServersPersonnels = ((RelativeLayout) hasViews.findViewById(R.id.reCoServersPersonnels));
        MyPhoto = ((ImageView) hasViews.findViewById(R.id.MyPhoto));
        reCoServersProvider = ((RelativeLayout) hasViews.findViewById(R.id.reCoServersProvider));
        reCoServersPersonnels01 = ((RelativeLayout) hasViews.findViewById(R.id.reCoServersPersonnels01));
        reCoServersProvider01 = ((RelativeLayout) hasViews.findViewById(R.id.reCoServersProvider01));
        reAbout = ((RelativeLayout) hasViews.findViewById(R.id.reAbout));
        reSuggestion01 = ((RelativeLayout) hasViews.findViewById(R.id.reSuggestion01));
        reAbout01 = ((RelativeLayout) hasViews.findViewById(R.id.reAbout01));
        // ivSetting is kept only as a local variable, so its click is handled but no field refers
        // to it afterwards.
        View view_ivSetting = hasViews.findViewById(R.id.ivSetting);
        if (view_ivSetting != null) {
            view_ivSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonCenterFragment_.this.clickView(view);
                }
            });
        }
        // Every bound row that exists gets a listener that forwards to the single clickView
        // handler, which must tell the rows apart by the clicked view. A null field, meaning the
        // id is missing from the layout, is skipped without error.
        if (reMyInfo01 != null) {
            reMyInfo01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonCenterFragment_.this.clickView(view);
                }
            });
        }
        if (reCoServersProvider01 != null) {
            reCoServersProvider01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonCenterFragment_.this.clickView(view);
                }
            });
        }
        if (reCoServersPersonnels01 != null) {
            reCoServersPersonnels01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonCenterFragment_.this.clickView(view);
                }
            });
        }
        if (reMyAdd01 != null) {
            reMyAdd01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonCenterFragment_.this.clickView(view);
                }
            });
        }
        if (reMessages01 != null) {
            reMessages01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonCenterFragment_.this.clickView(view);
                }
            });
        }
        if (reSuggestion01 != null) {
            reSuggestion01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonCenterFragment_.this.clickView(view);
                }
            });
        }
        if (reAbout01 != null) {
            reAbout01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonCenterFragment_.this.clickView(view);
                }
            });
        }
        // The rows without the 01 suffix are wired the same way, so a layout may contain either
        // set or both.
        if (reCoServersProvider != null) {
            reCoServersProvider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonCenterFragment_.this.clickView(view);
                }
            });
        }
        if (reCoServersPersonnels != null) {
            reCoServersPersonnels.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonCenterFragment_.this.clickView(view);
                }
            });
        }
        if (reMyAdd != null) {
            reMyAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonCenterFragment_.this.clickView(view);
                }
            });
        }
        if (reMessages != null) {
            reMessages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonCenterFragment_.this.clickView(view);
                }
            });
        }
        if (reSuggestion != null) {
            reSuggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonCenterFragment_.this.clickView(view);
                }
            });
        }
        if (reAbout != null) {
            reAbout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonCenterFragment_.this.clickView(view);
                }
            });
        }
        if (reMyInfo != null) {
            reMyInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonCenterFragment_.this.clickView(view);
                }
            });
        }
        // Called last so that all fields are bound and all listeners are set before initAction
        // runs. Any field whose id was absent is still null at this point.
        initAction();
    }

    /**
     * Builder whose args bundle is set as the arguments of each fragment it builds.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PersonCenterFragment> {


        @Override
        public PersonCenterFragment build() {
            PersonCenterFragment_ fragment_ = new PersonCenterFragment_();
            // Arguments are attached before the fragment is returned, so they are in place for
            // getArguments() once onCreate runs.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
