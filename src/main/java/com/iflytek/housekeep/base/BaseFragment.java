/*
 * Base for the app's fragments: onAttach takes the host BaseActivity and builds the request
 * helper, onCreate registers on the event bus and onDestroy unregisters, and onCreateView builds a
 * white root with a fixed-height title bar above a content frame that subclasses fill in
 * addChildView. The title helpers work on views created in onCreateView, so they may only be
 * called from addChildView or later.
 */
package com.iflytek.housekeep.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.utils.DensityUtil;
import com.iflytek.housekeep.utils.MessageBus;
import com.squareup.otto.Bus;

/**
 * 应用内 Fragment 的基类。onCreateView 建一个标题栏加内容区的根布局，子类在 addChildView 里
 * 把自己的布局放进内容区；onCreate 注册到事件总线，onDestroy 注销。宿主须是 BaseActivity。
 */
public class BaseFragment extends com.iflytek.socialservices.lib.base.BaseFragment {

    /**
     * Set in onAttach by casting the host; a host that is not a BaseActivity throws
     * ClassCastException there.
     */
    protected BaseActivity act;
    protected MyApp mApplication;
    /** 与 MessageBus.getBusInstance() 是同一个 Bus */
    protected Bus mBasicBus = MessageBus.getBusInstance();
    protected LayoutInflater mInflater;
    /**
     * Full-size params that subclasses can pass when adding a view that should fill its parent.
     */
    protected ViewGroup.LayoutParams layoutParamsFF = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /** 标题栏 */
    protected RelativeLayout titleLayout;

    private LinearLayout leftLayout;
    private LinearLayout titleContent;
    private TextView titleText;
    private BaseRequstUtils mRequstUtils;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = (BaseActivity) activity;
        mApplication = act.getMyApplication();
        mInflater = LayoutInflater.from(activity);
        // Built on every attach; request depends on it, so requests can only be made after
        // onAttach.
        mRequstUtils = new BaseRequstUtils(activity, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBasicBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBasicBus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(act);
        root.setOrientation(LinearLayout.VERTICAL);
        // 不透明且可点击：gotoFragment 盖在其它界面上时不漏点击
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);

        titleLayout = new RelativeLayout(act);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.app_bar_bg));
        // The bar is 48 dip high, converted to pixels for the current screen density.
        root.addView(titleLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(act, 48)));

        leftLayout = new LinearLayout(act);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLayout.addView(leftLayout, leftParams);

        titleContent = new LinearLayout(act);
        titleContent.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Centered in the whole bar, not in the space right of leftLayout, so the title stays
        // centered whatever is on the left.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(titleContent, titleParams);

        titleText = new TextView(act);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setSingleLine(true);
        titleText.setGravity(Gravity.CENTER);
        titleContent.addView(titleText);

        FrameLayout contentLayout = new FrameLayout(act);
        // Height 0 with weight 1 makes the content frame take all the height left under the title
        // bar.
        root.addView(contentLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Called before root is returned, so the subclass's views exist by the time the fragment's
        // view is attached.
        addChildView(contentLayout);
        return root;
    }

    /**
     * 子类把自己的布局加进 contentLayout（标题栏下方的内容区）。
     */
    public void addChildView(ViewGroup contentLayout) {
    }

    /** 标题栏左侧放入 view（替换原有的） */
    public void addLeftView(View view) {
        leftLayout.removeAllViews();
        leftLayout.addView(view);
    }

    /** 标题栏左侧追加 view（保留原有的） */
    public void addLeftView2(View view) {
        leftLayout.addView(view);
    }

    /** 用 view 替换标题文字 */
    public void setTitleView(View view) {
        titleContent.removeAllViews();
        titleContent.addView(view);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    /** 标题区内容的对齐方式和标题文字的对齐方式 */
    public void setTitleLayoutGravity(int layoutGravity, int textGravity) {
        titleContent.setGravity(layoutGravity);
        titleText.setGravity(textGravity);
    }

    /**
     * 在 containerId 上叠加显示 fragment；addToBackStack 为 true 时返回键可退回。
     */
    public void gotoFragment(int containerId, Fragment fragment, boolean addToBackStack) {
        // add, not replace, so the current fragment stays underneath; the white clickable root is
        // what hides it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(containerId, fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        // Allows committing after state has been saved; the transaction may then be lost if the
        // activity is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 发起请求，结果回到 handlerResponse（msg.what 为 bean 的 msgWhat）。
     */
    public void request(BaseBean bean) {
        mRequstUtils.request(bean);
    }

    /**
     * 请求结果回调：成功时 bean 为解析后的对象，失败时为 null。子类按需覆盖。
     */
    public void handlerResponse(Object bean, Message msg) {
    }

    /**
     * 由其它 fragment（以本 fragment 为 targetFragment）回传结果。
     */
    public void onFragmentResult(int requestId, int responseId, Object o) {
    }

    /**
     * 返回键是否可以直接处理；为 false 时宿主改调 noBackDoSomething。
     */
    public boolean canBack() {
        return true;
    }

    public void noBackDoSomething() {
    }
}
