// Stand-in for the maker's business framework: the business manager singleton; it holds nothing here.
package com.iflytek.mobileXCorebusiness.businessFramework.manager;

import android.content.Context;

public class BusinessManager {

    private static BusinessManager instance;

    public static synchronized void initBusinessManager(Context context) {
        if (instance == null) {
            instance = new BusinessManager();
        }
    }

    public static synchronized BusinessManager getInstance() {
        return instance;
    }
}
