// Stand-in for the Universal Image Loader fork: loader configuration (only the default one is used).
package com.nostra13.universalimageloader.core;

import android.content.Context;

public class ImageLoaderConfiguration {
    final Context context;

    private ImageLoaderConfiguration(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageLoaderConfiguration createDefault(Context context) {
        return new ImageLoaderConfiguration(context);
    }
}
