/*
 * Left-column entry that reuses the right-column id, name and selection flag and adds its own
 * sub-list.
 */
package com.iflytek.housekeep.bean.near.select;

import java.util.ArrayList;

/**
 * 两级筛选弹窗左侧的一项，child 为右侧显示的下一级
 */
public class NearLeftSelectItemBean extends NearRightSelectItemBean {
    private ArrayList<NearRightSelectItemBean> child;

    public NearLeftSelectItemBean(String id, String name, ArrayList<NearRightSelectItemBean> child) {
        super(id, name);
        this.child = child;
    }

    public ArrayList<NearRightSelectItemBean> getChild() {
        return child;
    }

    /**
     * A null or an empty list both count as no children, as with the all-types entry NearFragment
     * builds with null.
     */
    public boolean hasChild() {
        return child != null && child.size() > 0;
    }
}
