// Stand-in for the Universal Image Loader fork: per-call display options (placeholders, bitmap config, displayer).
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DisplayImageOptions {
    final int imageResForEmptyUri;
    final int imageResOnFail;
    final Bitmap.Config bitmapConfig;
    final RoundedBitmapDisplayer displayer;

    private DisplayImageOptions(Builder builder) {
        imageResForEmptyUri = builder.imageResForEmptyUri;
        imageResOnFail = builder.imageResOnFail;
        bitmapConfig = builder.bitmapConfig;
        displayer = builder.displayer;
    }

    public static class Builder {
        private int imageResForEmptyUri;
        private int imageResOnFail;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private RoundedBitmapDisplayer displayer;

        /** 地址为空时显示的图片 */
        public Builder showImageForEmptyUri(int imageRes) {
            imageResForEmptyUri = imageRes;
            return this;
        }

        /** 加载失败时显示的图片 */
        public Builder showImageOnFail(int imageRes) {
            imageResOnFail = imageRes;
            return this;
        }

        /** 本替身不缓存，缓存设置不起作用 */
        public Builder cacheInMemory(boolean cacheInMemory) {
            return this;
        }

        /**
         * This is ignored as well, so nothing is written to disk; in the library, true keeps
         * downloaded images in its disk cache.
         */
        public Builder cacheOnDisc(boolean cacheOnDisc) {
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder displayer(RoundedBitmapDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        /** 缩放由 ImageView 的 scaleType 决定 */
        public Builder imageScaleType(ImageScaleType imageScaleType) {
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
