// Stand-in for the Umeng update SDK: the answer of an update check (version is null when there is no newer one).
package com.umeng.update;

/**
 * Carries only version and updateLog; the Umeng class has further fields, among them a hasUpdate
 * flag.
 */
public class UpdateResponse {
    /** 新版本名，无新版本时为 null */
    public String version;
    /** 新版本的更新说明 */
    public String updateLog;
}
