// Stand-in for the iflytek Android framework: Activity that injects @ViewInject fields after setContentView(layout).
package com.iflytek.android.framework.base;

import android.app.Activity;

import com.iflytek.android.framework.annotation.BaseInject;

public class BaseActivity extends Activity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        BaseInject.getInstance().initInject(this);
    }
}
