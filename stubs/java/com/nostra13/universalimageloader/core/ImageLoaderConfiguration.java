// Stand-in for the Universal Image Loader fork: loader configuration (only the default one is used; it sets nothing).
package com.nostra13.universalimageloader.core;

import android.content.Context;

public class ImageLoaderConfiguration {

    private ImageLoaderConfiguration() {
    }

    public static ImageLoaderConfiguration createDefault(Context context) {
        return new ImageLoaderConfiguration();
    }
}
