// Stand-in for the maker's business framework: the portal reply; result holds the inner result JSON text.
package com.iflytek.mobileXCorebusiness.businessFramework.domain;

public class ResponseData {

    private String result;  // {"flag":...,"data":...,"msg":...} 的 JSON 文本
    private String errMsg;

    public ResponseData() {
    }

    public ResponseData(String result, String errMsg) {
        this.result = result;
        this.errMsg = errMsg;
    }

    public String getResult() {
        return result;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        return "ResponseData{result=" + result + ", errMsg=" + errMsg + "}";
    }
}
