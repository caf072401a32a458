/*
 * Personal-centre request bean. whitchPath chooses the endpoint and the reply type, and for the
 * collection endpoint the request's flag parameter also chooses the element type. The public
 * fields receive the profile when the reply is parsed as a List of this class.
 */
package com.iflytek.housekeep.bean;

import com.google.gson.reflect.TypeToken;
import com.iflytek.housekeep.base.BaseBean;
import com.iflytek.housekeep.base.Constant;
import com.iflytek.housekeep.bean.near.NearCompanyItemBean;
import com.iflytek.housekeep.bean.near.PersonerDetailObj;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 个人中心的请求，按 whitchPath 区分：个人信息（Constant.PERSON_INFO，返回本类的列表）、
 * 意见反馈、我的收藏（flag "1" 服务商，"2" 服务人员）
 */
public class PersonInfoBean extends BaseBean {
    public String mobile;
    public String sex;
    public String addr;

    @Override
    public Type getClassType() {
        int path = getWhitchPath();
        if (path == Constant.PERSON_INFO) {
            return new TypeToken<List<PersonInfoBean>>() {
            }.getType();
        } else if (path == Constant.ME_COLLECTION) {
            // flag is read from the parameters already set on this bean, so it must be put before
            // the reply is parsed; any value other than "2", including none, parses as providers.
            if ("2".equals(get("flag"))) {
                return new TypeToken<List<PersonerDetailObj>>() {
                }.getType();
            }
            return new TypeToken<List<NearCompanyItemBean>>() {
            }.getType();
        }
        // Any other path, such as feedback, expects a String reply.
        return String.class;
    }

    @Override
    public String getPath() {
        int path = getWhitchPath();
        if (path == Constant.SUGGESTION) {
            return "Jzmd0046";
        } else if (path == Constant.ME_COLLECTION) {
            return "Jzmd0047";
        }
        // The fallback endpoint covers PERSON_INFO and every path not matched above.
        return "Jzmd0045";
    }
}
