/*
 * Provides one application-wide Otto Bus; ThreadEnforcer.ANY lets code register and post from any
 * thread.
 */
package com.iflytek.housekeep.utils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 全局唯一的 Otto 事件总线。BaseActivity / BaseFragment 的 mBasicBus 也是它。
 */
public class MessageBus {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getBusInstance() {
        return BUS;
    }
}
