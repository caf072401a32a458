/*
 * A top-level service type: it inherits its id and name from ServiceTypeBean and adds its subtypes
 * in children.
 */
package com.iflytek.housekeep.bean.near;

import java.util.ArrayList;

/**
 * 服务商或服务人员的一个一级服务类型及其子类型（Jzmd0026 / Jzmd0028）
 */
public class ServerTypeListObj extends ServiceTypeBean {
    private ArrayList<ServiceTypeBean> children;

    public ArrayList<ServiceTypeBean> getChildren() {
        return children;
    }
}
