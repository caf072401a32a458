// Stand-in for the Universal Image Loader fork: wraps the ImageView an image is shown in.
package com.nostra13.universalimageloader.core.imageaware;

import android.widget.ImageView;

public class ImageViewAware {
    /**
     * This holds a strong reference, whereas the library's ImageViewAware keeps a weak one.
     */
    private final ImageView imageView;

    public ImageViewAware(ImageView imageView) {
        this.imageView = imageView;
    }

    public ImageView getWrappedView() {
        return imageView;
    }
}
