package com.iflytek.housekeep.bean.near.select;

import java.util.ArrayList;

/**
 * 两级筛选弹窗左侧的一项，child 为右侧显示的下一级
 */
public class NearLeftSelectItemBean {
    private String id;
    private String name;
    private ArrayList<NearRightSelectItemBean> child;
    private boolean isSelected;

    public NearLeftSelectItemBean(String id, String name, ArrayList<NearRightSelectItemBean> child) {
        this.id = id;
        this.name = name;
        this.child = child;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<NearRightSelectItemBean> getChild() {
        return child;
    }

    public boolean hasChild() {
        return child != null && child.size() > 0;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
