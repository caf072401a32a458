// Stand-in for the Universal Image Loader fork: shows a bitmap with rounded corners.
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

public class RoundedBitmapDisplayer {
    private final int cornerRadius;

    public RoundedBitmapDisplayer(int cornerRadiusPixels) {
        cornerRadius = cornerRadiusPixels;
    }

    public void display(Bitmap bitmap, ImageView imageView) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, paint);
        imageView.setImageBitmap(output);
    }
}
