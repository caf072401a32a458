/*
 * One stored search term, filled by ServiceHistoryDao from the name column and read back through
 * getName.
 */
package com.iflytek.housekeep.bean;

import java.io.Serializable;

/**
 * 一条搜索历史
 */
public class ServiceHistoryBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
