package com.iflytek.housekeep.bean.near;

import java.util.ArrayList;

/**
 * 服务商或服务人员的一个一级服务类型及其子类型（Jzmd0026 / Jzmd0028）
 */
public class ServerTypeListObj {
    private String serviceTypeId;
    private String serviceTypeName;
    private ArrayList<ServiceTypeBean> children;

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public ArrayList<ServiceTypeBean> getChildren() {
        return children;
    }
}
