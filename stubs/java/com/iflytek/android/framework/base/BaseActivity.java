// Stand-in for the iflytek Android framework: Activity that injects @ViewInject fields after each setContentView.
package com.iflytek.android.framework.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.android.framework.annotation.BaseInject;

public class BaseActivity extends Activity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        BaseInject.getInstance().initInject(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        BaseInject.getInstance().initInject(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        BaseInject.getInstance().initInject(this);
    }
}
