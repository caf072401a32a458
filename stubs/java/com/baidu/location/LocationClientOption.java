// Stand-in for the Baidu location SDK: location request options, accepted and ignored (the stand-in has one fix source).
package com.baidu.location;

public class LocationClientOption {

    public void setCoorType(String coorType) {
    }

    public void setAddrType(String addrType) {
    }

    public void setProdName(String prodName) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }
}
