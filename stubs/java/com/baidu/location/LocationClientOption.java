// Stand-in for the Baidu location SDK: location request options (stored; a fix is reported on start/requestLocation only).
package com.baidu.location;

public class LocationClientOption {
    private String coorType;
    private String addrType;
    private String prodName;
    private int scanSpan;
    private boolean needAddress;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
