// Stand-in for the Universal Image Loader fork: decoding scale type (the ImageView's own scaleType fits the image here).
package com.nostra13.universalimageloader.core.assist;

public enum ImageScaleType {
    /**
     * Only this constant exists; the library's enum has more.
     */
    EXACTLY_STRETCHED
}
