// Stand-in for the Umeng update SDK: called with the button pressed in the update dialog.
package com.umeng.update;

public interface UmengDialogButtonListener {
    /** status: 5 立即更新，6 忽略该版，7 以后再说 */
    void onClick(int status);
}
