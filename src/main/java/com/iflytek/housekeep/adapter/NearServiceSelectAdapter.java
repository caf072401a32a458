/*
 * Reuses NearRightSelectAdapter unchanged, so single-list filter popups get the same rows,
 * highlight and check mark under their own type.
 */
package com.iflytek.housekeep.adapter;

import android.app.Activity;

import com.iflytek.housekeep.bean.near.select.NearRightSelectItemBean;

import java.util.ArrayList;

/**
 * 单列表筛选弹窗（区域、排序）的列表，行与两级弹窗右侧相同
 */
public class NearServiceSelectAdapter extends NearRightSelectAdapter {

    public NearServiceSelectAdapter(ArrayList<NearRightSelectItemBean> datas, Activity act) {
        super(datas, act);
    }
}
