/*
 * A plain id and name pair parsed from a reply, and the base of ServerTypeListObj.
 */
package com.iflytek.housekeep.bean.near;

/**
 * 一个子服务类型
 */
public class ServiceTypeBean {
    private String serviceTypeId;
    private String serviceTypeName;

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }
}
