// Stand-in for the Umeng update SDK: the statuses that the update dialog's buttons hand to its listener.
package com.umeng.update;

/**
 * Only the dialog-button statuses are declared; the Umeng class also names the check results that
 * onUpdateReturned receives, such as 0, 1 and 3, so here those come as plain ints.
 */
public class UpdateStatus {
    public static final int Update = 5;
    public static final int Ignore = 6;
    public static final int NotNow = 7;
}
