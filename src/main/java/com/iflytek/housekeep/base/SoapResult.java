/*
 * Plain mutable holder with no logic: a flag, the payload text, an error code and name, a message
 * and a jsMethod value, each set by whoever builds the result.
 */
package com.iflytek.housekeep.base;

/**
 * 一次请求的结果：VolleyUtils 填好后放进 Message.obj 交给调用方的 Handler。
 * 成功时 data 为返回数据的 JSON 文本；失败时 errorCode / errorName 说明原因。
 */
public class SoapResult {

    private boolean flag;
    /**
     * Raw text only; this class does not parse it.
     */
    private String data;
    private String errorCode;
    private String errorName;
    private String msg;
    private String jsMethod;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorName() {
        return errorName;
    }

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setJsMethod(String jsMethod) {
        this.jsMethod = jsMethod;
    }
}
