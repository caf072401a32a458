// Stand-in for the maker's business framework: the transport envelope; key is the wrapped message key (empty when plain), data the payload.
package com.iflytek.mobileXCorebusiness.base.utils.security;

public class EncryptionVO {

    private String key;
    private String data;

    public EncryptionVO() {
    }

    public EncryptionVO(String key, String data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }
}
