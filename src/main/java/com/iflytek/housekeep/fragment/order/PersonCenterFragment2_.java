package com.iflytek.housekeep.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.housekeep.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonCenterFragment2_ extends PersonCenterFragment2
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_me_unlogin, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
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

    public static PersonCenterFragment2_ .FragmentBuilder_ builder() {
        return new PersonCenterFragment2_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        reMyAdd = ((RelativeLayout) hasViews.findViewById(R.id.reMyAdd));
        reCoServersPersonnels01 = ((RelativeLayout) hasViews.findViewById(R.id.reCoServersPersonnels01));
        reMyAdd01 = ((RelativeLayout) hasViews.findViewById(R.id.reMyAdd01));
        reCoServersProvider = ((RelativeLayout) hasViews.findViewById(R.id.reCoServersProvider));
        tvMePhone = ((TextView) hasViews.findViewById(R.id.tvMePhone));
        reSuggestion = ((RelativeLayout) hasViews.findViewById(R.id.reSuggestion));
        reMyInfo01 = ((RelativeLayout) hasViews.findViewById(R.id.reMyInfo01));
        reCoServersPersonnels = ((RelativeLayout) hasViews.findViewById(R.id.reCoServersPersonnels));
        textView3 = ((TextView) hasViews.findViewById(R.id.textView3));
        reAbout01 = ((RelativeLayout) hasViews.findViewById(R.id.reAbout01));
        reCoServersProvider01 = ((RelativeLayout) hasViews.findViewById(R.id.reCoServersProvider01));
        reAbout = ((RelativeLayout) hasViews.findViewById(R.id.reAbout));
        reMessages01 = ((RelativeLayout) hasViews.findViewById(R.id.reMessages01));
        reMessages = ((RelativeLayout) hasViews.findViewById(R.id.reMessages));
        tvshowNewMessage = ((TextView) hasViews.findViewById(R.id.tvshowNewMessage));
        reSuggestion01 = ((RelativeLayout) hasViews.findViewById(R.id.reSuggestion01));
        reMyInfo = ((RelativeLayout) hasViews.findViewById(R.id.reMyInfo));
        {
            View view = hasViews.findViewById(R.id.ivSetting);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                @Override
                    public void onClick(View view) {
                        PersonCenterFragment2_.this.clickView(view);
                    }

                }
                );
            }
        }
        if (reMyInfo01 != null) {
            reMyInfo01.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonCenterFragment2_.this.clickView(view);
                }

            }
            );
        }
        if (reCoServersProvider01 != null) {
            reCoServersProvider01.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonCenterFragment2_.this.clickView(view);
                }

            }
            );
        }
        if (reCoServersPersonnels01!= null) {
            reCoServersPersonnels01.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonCenterFragment2_.this.clickView(view);
                }

            }
            );
        }
        if (reMyAdd01!= null) {
            reMyAdd01.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonCenterFragment2_.this.clickView(view);
                }

            }
            );
        }
        if (reMessages01!= null) {
            reMessages01.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonCenterFragment2_.this.clickView(view);
                }

            }
            );
        }
        if (reSuggestion01!= null) {
            reSuggestion01.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonCenterFragment2_.this.clickView(view);
                }

            }
            );
        }
        if (reAbout01!= null) {
            reAbout01.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonCenterFragment2_.this.clickView(view);
                }

            }
            );
        }
        if (reCoServersProvider!= null) {
            reCoServersProvider.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonCenterFragment2_.this.clickView(view);
                }

            }
            );
        }
        if (reCoServersPersonnels!= null) {
            reCoServersPersonnels.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonCenterFragment2_.this.clickView(view);
                }

            }
            );
        }
        if (reMyAdd!= null) {
            reMyAdd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonCenterFragment2_.this.clickView(view);
                }

            }
            );
        }
        if (reMessages!= null) {
            reMessages.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonCenterFragment2_.this.clickView(view);
                }

            }
            );
        }
        if (reSuggestion!= null) {
            reSuggestion.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonCenterFragment2_.this.clickView(view);
                }

            }
            );
        }
        if (reAbout!= null) {
            reAbout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonCenterFragment2_.this.clickView(view);
                }

            }
            );
        }
        if (reMyInfo!= null) {
            reMyInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonCenterFragment2_.this.clickView(view);
                }

            }
            );
        }
        initAction();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PersonCenterFragment2_.FragmentBuilder_, PersonCenterFragment2>
    {


        @Override
        public PersonCenterFragment2 build() {
            PersonCenterFragment2_ fragment_ = new PersonCenterFragment2_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
