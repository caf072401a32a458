// Stand-in for the maker's business framework: the request sent to the portal (method code and parameter JSON text), serialised with Gson.
package com.iflytek.mobileXCorebusiness.businessFramework.domain;

public class RequestData {

    private String methodCode;  // 方法编码，如 B4021、Jzmd0019
    private String params;      // 参数 JSON 文本
    private String appId;
    private String ver;

    public RequestData() {
    }

    public RequestData(String methodCode, String params) {
        this.methodCode = methodCode;
        this.params = params;
    }

    public RequestData(String methodCode, String params, String appId, String ver) {
        this(methodCode, params);
        this.appId = appId;
        this.ver = ver;
    }

    public String getMethodCode() {
        return methodCode;
    }

    public String getParams() {
        return params;
    }
}
