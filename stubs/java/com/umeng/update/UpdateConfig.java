// Stand-in for the Umeng update SDK: its settings (debug logging only).
package com.umeng.update;

public class UpdateConfig {
    static boolean debug;

    /**
     * Only stores the flag here, while in the Umeng SDK this call switches on the SDK's debug log
     * output.
     */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
