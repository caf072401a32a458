/*
 * Id and name are fixed at construction; only the selection flag changes, through setIsSelected.
 */
package com.iflytek.housekeep.bean.near.select;

/**
 * 筛选弹窗中的一项（单列表或右侧列表）：id 为提交的值，name 为显示的名称
 */
public class NearRightSelectItemBean {
    private String id;
    private String name;
    /**
     * Starts false; nothing here clears other items, so keeping one selection per list is up to
     * the caller.
     */
    private boolean isSelected;

    public NearRightSelectItemBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
