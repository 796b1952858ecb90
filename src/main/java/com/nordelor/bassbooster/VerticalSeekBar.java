/*
 * Draws and drives a SeekBar standing upright, with its maximum at the top. onMeasure and
 * onSizeChanged hand the superclass swapped width and height, and onDraw rotates the canvas to
 * match. onTouchEvent turns the finger's vertical position into progress itself. The change
 * listener is kept only in this class and is called without a null check from touch handling and
 * setProgressAndThumb, so it must be set before the bar is touched or set.
 */
package com.nordelor.bassbooster;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    /**
     * Holds the last progress reported to the listener; a move that lands on the same value sends
     * no callback.
     */
    private int lastProgress = 0;
    private OnSeekBarChangeListener progressListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public int getMaximum() {
        synchronized (this) {
            return getMax();
        }
    }

    protected void onDraw(Canvas canvas) {
        // Rotating by -90 degrees and then shifting by -height places the superclass's horizontal
        // drawing upright inside this view.
        canvas.rotate(-90.0f);
        canvas.translate(-getHeight(), 0.0f);
        super.onDraw(canvas);
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled()) {
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                progressListener.onStartTrackingTouch(this);
                setPressed(true);
                setSelected(true);
                break;
            case MotionEvent.ACTION_UP:
                progressListener.onStopTrackingTouch(this);
                setPressed(false);
                setSelected(false);
                break;
            case MotionEvent.ACTION_MOVE:
                super.onTouchEvent(motionEvent);
                // The top edge maps to the maximum. With max 100 and height 200, y = 50 gives 100
                // - 25 = 75, y = -20 gives 110 and y = 250 gives -25, and the next lines clamp
                // these to 100 and 0.
                int touchedProgress = getMax() - ((int) (getMax() * motionEvent.getY() / getHeight()));
                int progress = touchedProgress < 0 ? 0 : touchedProgress;
                if (progress > getMax()) {
                    progress = getMax();
                }
                setProgress(progress);
                if (progress != lastProgress) {
                    lastProgress = progress;
                    progressListener.onProgressChanged(this, progress, true);
                }
                // Re-runs size handling, which passes the swapped dimensions to the superclass,
                // after the progress has changed.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                setPressed(true);
                setSelected(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(motionEvent);
                progressListener.onStopTrackingTouch(this);
                setPressed(false);
                setSelected(false);
                break;
        }
        // Touch events are consumed whenever the bar is enabled, including actions none of the
        // cases handle.
        return true;
    }

    public void setMaximum(int max) {
        synchronized (this) {
            setMax(max);
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        progressListener = onSeekBarChangeListener;
    }

    /**
     * Sets progress from code but reports it to the listener with fromUser true. It records the
     * value in lastProgress, so a later drag to the same value stays silent, and replaces the
     * thumb with ic_thumb_transp.
     */
    public void setProgressAndThumb(int progress) {
        synchronized (this) {
            setProgress(progress);
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            lastProgress = progress;
            progressListener.onProgressChanged(this, progress, true);
            if (progress != lastProgress) {
                lastProgress = progress;
                progressListener.onProgressChanged(this, progress, true);
            }
            setThumb(getResources().getDrawable(R.drawable.ic_thumb_transp));
            invalidate();
        }
    }
}
