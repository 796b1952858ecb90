/*
 * Builds BassBoosterActivity only to see it set up, then runs a bare subclass of
 * BassBoosterBaseActivity beside the service started by AppStart.launch() to check what the base
 * class does alone: binding, band setup from preferences and saving the custom preset.
 */
package com.nordelor.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens that the manifest does not name: BassBoosterActivity and the base screen. */
@RunWith(RobolectricTestRunner.class)
public class BassBoosterBaseActivityTest {
    /**
     * Empty hooks keep subclass work out, so whatever the test sees on screen comes from the base
     * class.
     */
    public static class Screen extends BassBoosterBaseActivity {
        @Override
        protected void updateService() {
        }

        @Override
        protected void updateUi() {
        }
    }

    @Test
    public void visualizerScreenOpens() {
        // Throws SuperNotCalledException where onCreate leaves out the superclass.
        Robolectric.buildActivity(BassBoosterActivity.class).setup();
    }

    @Test
    public void baseScreenBindsTheServiceAndSavesTheCustomPreset() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Level 300 on band 1 maps to progress 300 / 10 + 100 = 130; the save menu later copies
        // that stored level into the custom key.
        prefs.edit().putBoolean("equalizer_enabled_key", true).putInt("equalizer_value_key1", 300).commit();
        AppStart start = AppStart.launch();
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        shadowMainLooper().idle();

        assertSame(start.service.get(), screen.bassBoosterService);
        assertEquals(View.GONE, screen.findViewById(R.id.band5Layout).getVisibility());
        assertEquals(130, ((VerticalSeekBar) screen.eqBands.get(1)).getProgress());
        // Saving selects spinner position 3, the custom preset; idling a second runs any work
        // posted with a delay before the checks.
        shadowOf(screen).clickMenuItem(R.id.menu_save_equalizer);
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertEquals(300, prefs.getInt("equalizer_custom_values_key1", 0));
        assertEquals(3, ((Spinner) screen.findViewById(R.id.presetSpinner)).getSelectedItemPosition());
    }
}
