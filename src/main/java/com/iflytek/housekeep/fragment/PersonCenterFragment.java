/*
 * Extends the login-state display of PersonCenterFragment2 with the user's head image. It repeats
 * that display whenever this fragment is shown again after being hidden.
 */
package com.iflytek.housekeep.fragment;

import android.widget.ImageView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.bean.UserInfoBean;
import com.iflytek.housekeep.fragment.order.PersonCenterFragment2;
import com.iflytek.housekeep.utils.ImageUtil;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 首页“我的”标签：PersonCenterFragment2 的页面，另显示头像，切换到本标签时刷新
 */
@EFragment(R.layout.fragment_me_unlogin)
public class PersonCenterFragment extends PersonCenterFragment2 {

    @ViewById
    public ImageView MyPhoto;

    @Override
    public void showLoginState() {
        super.showLoginState();
        UserInfoBean user = act.getMyApplication().getUserInfo();
        // With no user info, the default head image replaces any image left from an earlier login.
        if (user != null) {
            ImageUtil.loadRoundHead(act, ImageUtil.CORNER_RADIUS_PIXELS, user.headAddress, "", MyPhoto);
        } else {
            MyPhoto.setImageResource(R.drawable.me_unhead);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible, so a login made while another tab was
        // showing is reflected here.
        if (!hidden) {
            showLoginState();
        }
    }
}
