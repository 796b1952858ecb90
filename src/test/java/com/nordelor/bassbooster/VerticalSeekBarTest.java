/*
 * Checks the touch handling of VerticalSeekBar on a 40-by-400 bar with a maximum of 200. A move
 * maps its y position to progress counted from the bottom edge, and drags past either end clamp to
 * 0 or 200. heard records each progress the listener is told of, so its size counts the moves that
 * changed the value. A disabled bar is expected to ignore touches.
 */
package com.nordelor.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerticalSeekBarTest {
    private final VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication());
    private final List<Integer> heard = new ArrayList<>();

    /**
     * Feeds a single ACTION_MOVE at x 10 straight to onTouchEvent, with no DOWN first, and returns
     * whether it was handled.
     */
    private boolean move(float y) {
        long now = SystemClock.uptimeMillis();
        return bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
    }

    private void setUp() {
        bar.setMax(200);
        // Setting the bounds directly gives a height of 400 without a parent or a measure pass.
        bar.layout(0, 0, 40, 400);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                heard.add(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Test
    public void touchHeightMapsToProgressFromTheBottom() {
        setUp();
        // y 100 gives 200 - 200 * 100 / 400 = 150, counting up from the bottom.
        move(100);
        assertEquals(150, bar.getProgress());
        move(400);
        assertEquals(0, bar.getProgress());
        move(100);
        assertEquals(150, bar.getProgress());
        // Each of the three moves changed the value (150, 0, 150), so the listener heard three.
        assertEquals(3, heard.size());
    }

    @Test
    public void dragsPastEitherEndAreClamped() {
        setUp();
        // y -80 works out to 240 and clamps to 200; y 520 to -60 and clamps to 0.
        move(-80);
        assertEquals(200, bar.getProgress());
        move(520);
        assertEquals(0, bar.getProgress());
        move(600);
        // y 600 clamps to 0 again; with no change the listener stays silent, leaving two calls.
        assertEquals(2, heard.size());
    }

    @Test
    public void disabledBarIgnoresTouches() {
        setUp();
        bar.setEnabled(false);
        // The disabled bar returns false and the progress stays at 0.
        assertFalse(move(100));
        assertEquals(0, bar.getProgress());
    }
}
