/*
 * Draws a filled waveform from the last byte array passed to updateVisualizer, which stores the
 * array and requests a redraw. onDraw traces a path from the bottom-left corner through one point
 * per byte to the bottom-right corner and fills it with a red-to-green gradient; nothing is drawn
 * until an array has been given.
 */
package com.nordelor.bassbooster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class VisualizerView
        extends View {
    private byte[] mBytes;
    private float[] mPoints;
    private Rect mRect = new Rect();
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Path path = new Path();

    public VisualizerView(Context context) {
        super(context);
        init();
    }

    public VisualizerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VisualizerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private float getX(int index) {
        // Uses integer arithmetic: with a width of 1000 and 1025 bytes, index 3 gives 3000 / 1024
        // = 2.
        return mRect.width() * index / (mBytes.length - 1);
    }

    private float getY(int index) {
        // Overwrites the stored byte with its magnitude, which changes the caller's array in
        // place. Larger magnitudes sit higher: with a height of 200, 0 maps to y 200, 64 to 100
        // and 127 to 1, while -128, whose magnitude still casts back to -128, maps to 0.
        mBytes[index] = (byte) Math.abs(mBytes[index]);
        return (float) Math.abs((byte) (mBytes[index] + 128) * mRect.height() / 128);
    }

    private void init() {
        mBytes = null;
        setFocusable(false);
        setClickable(false);
        paint.setDither(false);
        paint.setAntiAlias(false);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBytes != null) {
            float viewHeight;
            if (mPoints == null || mPoints.length < mBytes.length * 4) {
                mPoints = new float[(mBytes.length * 4)];
            }
            viewHeight = getHeight();
            float width = getWidth();
            mRect.set(0, 0, (int)width, (int)viewHeight);
            path.reset();
            path.moveTo(0.0f, viewHeight);
            for (int i = 0; i < mBytes.length - 1; ++i) {
                // The point at x index i takes its height from byte i + 1, so byte 0 never sets a
                // height.
                this.path.lineTo(this.getX(i), this.getY(i + 1));
            }
            this.path.lineTo(width, viewHeight);
            // With the paint's default fill style, the path is filled. The gradient goes from
            // semi-transparent red at mid-height to semi-transparent green at the bottom, and
            // CLAMP keeps the area above the middle red.
            paint.setShader(new LinearGradient(0.0f, getHeight() / 2, 0.0f, getHeight(), 0xAAFF0000, 0xAA00FF00, Shader.TileMode.CLAMP));
            canvas.drawPath(this.path, this.paint);
        }
    }

    public void updateVisualizer(byte[] bytes) {
        mBytes = bytes;
        invalidate();
    }

}
