/*
 * Used both as the nearby-provider request, through getPath and getClassType, and as each element
 * of the reply, parsed as a List of this class. It is also the row type of NearCompanyListObj and
 * of the provider branch of the collection list in PersonInfoBean.
 */
package com.iflytek.housekeep.bean.near;

import com.google.gson.reflect.TypeToken;
import com.iflytek.housekeep.base.BaseBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 服务商列表的一项。作为请求时取附近的服务商（参数 site、mapLongitude、mapLatitude）
 */
public class NearCompanyItemBean extends BaseBean {
    /**
     * NearFragment passes this value as the "id" extra when a row is opened.
     */
    private String serviceId;
    private String name;
    private String imgUrl;
    private float score;
    private String address;
    // 与当前位置的距离，如 "1.2km"，无定位时为 ""
    private String distance;

    @Override
    public Type getClassType() {
        return new TypeToken<List<NearCompanyItemBean>>() {
        }.getType();
    }

    @Override
    public String getPath() {
        return "Jzmd0041";
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public float getScore() {
        return score;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }
}
