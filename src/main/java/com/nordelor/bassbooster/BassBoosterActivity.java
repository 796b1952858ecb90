/*
 * Hosts the app's options menu and, in setupVisualizerFxAndUI, connects an audio Visualizer on the
 * global output mix to a VisualizerView that receives its FFT captures. The menu is inflated from
 * R.menu.main_menu and handled in onOptionsItemSelected. onPause clears every message queued on
 * the shared handler, so work posted to it does not run while the activity is paused.
 */
package com.nordelor.bassbooster;

import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

public class BassBoosterActivity extends AppCompatActivity {

    /**
     * Bound to the Looper of the thread that constructs the activity; onPause drops everything
     * queued on it.
     */
    Handler handler = new Handler();
    private VisualizerView mVisualizerView;
    private Visualizer mVisualizer;
    private long pendingTime = 0;


    private void  applyLevel(int level)
    {

    }


    protected void onUiRefresh() {

    }

    protected void onUiReset() {

    }


    private void setupVisualizerFxAndUI() {
        // Session 0 attaches the capture to the global output mix rather than to one player's
        // session.
        mVisualizer = new Visualizer(0);
        // The capture size can only be changed while the Visualizer is disabled, so this call must
        // come before setCaptureSize.
        mVisualizer.setEnabled(false);
        // Index 1 of the range is the largest supported size, e.g. 1024 when the range is {128,
        // 1024}.
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        mVisualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    public void onWaveFormDataCapture(Visualizer visualizer,
                                                      byte[] bytes, int samplingRate) {
                    }

                    public void onFftDataCapture(Visualizer visualizer,
                                                 byte[] bytes, int samplingRate) {
                        // mVisualizerView must be assigned before capturing starts, or this call
                        // throws a NullPointerException.
                        mVisualizerView.updateVisualizer(bytes);
                    }
                }, Visualizer.getMaxCaptureRate() / 2, false, true);

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Every branch returns true, so the item counts as handled whatever super reports;
        // action_reset does not reach super at all.
        switch (item.getItemId()) {
            case R.id.string_deblitz:
                super.onOptionsItemSelected(item);
                break;
            case R.id.string_report:
                super.onOptionsItemSelected(item);
                break;
            case R.id.action_reset:
                break;
            default:
                super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending callback and message, not just those with one token.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
}
