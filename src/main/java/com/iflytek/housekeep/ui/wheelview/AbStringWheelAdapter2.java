/*
 * Holds the list of rows shown by AbWheelView, which asks it for the row count and for each row's
 * label. Item bundles the label with the id, time and child service types that callers read back
 * through getItemData.
 */
package com.iflytek.housekeep.ui.wheelview;

import com.iflytek.housekeep.bean.AllParentsAndChildrenServiceTypeBean;
import com.iflytek.housekeep.bean.near.ServiceTypeBean;

import java.util.List;

/**
 * 滚轮的数据适配器，每一项显示 Item.tx1
 */
public class AbStringWheelAdapter2 {

    private List<Item> items;

    /**
     * @param items 滚轮的数据
     * @param length 调用方传入的长度，条数一律以 items.size() 为准
     */
    public AbStringWheelAdapter2(List<Item> items, int length) {
        this.items = items;
    }

    public int getItemsCount() {
        // A null list counts as empty, so the wheel draws nothing and ignores touches.
        return items == null ? 0 : items.size();
    }

    public Item getItemData(int index) {
        // Callers must keep index below getItemsCount(); unlike the count, this method does not
        // guard against a null list.
        return items.get(index);
    }

    /**
     * 第 index 项显示的文字
     */
    public String getItem(int index) {
        String tx = items.get(index).tx1;
        // A null label becomes an empty string, so ellipsizing and drawing in the wheel never
        // receive null.
        return tx == null ? "" : tx;
    }

    /**
     * 滚轮的一项
     */
    public static class Item {
        public String tx1;
        public String id;
        public long time;
        // 服务类型的子类型（预约界面）
        public List<ServiceTypeBean> son2;
        // 服务类型的子类型（快速预约）
        public List<AllParentsAndChildrenServiceTypeBean> son;
    }
}
