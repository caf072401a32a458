/*
 * Plain holder: two recognized texts and the target screen class.
 */
package com.iflytek.housekeep.bean;

/**
 * 语音识别结果，经消息总线发给 cls 指定的界面
 */
public class AudioSpeekInfoBean {
    public String msg;
    public String msg2;
    public Class<?> cls;
}
