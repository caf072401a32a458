// Stand-in for the Umeng update SDK: called with the answer of an update check.
package com.umeng.update;

public interface UmengUpdateListener {
    /** updateStatus: 0 有新版本，1 没有，3 检查失败（updateInfo 为 null） */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
