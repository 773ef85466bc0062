// Stand-in for the image cropper library's overlay: it keeps the crop window and draws it.
package com.canhub.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class CropOverlayView extends View {
    public final RectF cropWindowRect = new RectF();
    public float[] corners;
    public int imageWidth;
    public int imageHeight;
    private final Paint paint = new Paint();

    public CropOverlayView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setCropWindowRect(RectF rect) {
        cropWindowRect.set(rect);
    }

    public void h(float[] corners, int width, int height) {
        this.corners = corners;
        imageWidth = width;
        imageHeight = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub draws only a white outline of the crop window; the library's overlay also
        // draws a dimmed background, guidelines and corner handles.
        canvas.drawRect(cropWindowRect, paint);
    }
}
