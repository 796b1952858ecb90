package com.nordelor.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void showsStoredStateOnceServiceIsBound() {
        prefs.edit().putBoolean("bassboost_enabled_key", true).putInt("bassboost_strength_key", 600)
                .putBoolean("equalizer_enabled_key", true).putInt("number_of_eq_bands_key", 5)
                .putInt("equalizer_value_key0", 300).commit();
        HomeActivity home = AppStart.launch().home.get();

        CheckBox bass = (CheckBox) home.findViewById(R.id.bassBoostCheckbox);
        assertTrue(bass.isChecked());
        assertTrue(bass.getText().toString().endsWith(": 60%"));
        assertEquals(60, ((SeekBar) home.findViewById(R.id.strengthSeekBar)).getProgress());
        assertEquals(130, ((SeekBar) home.findViewById(R.id.eqBand0)).getProgress());
        assertEquals("3dB\n100", ((TextView) home.findViewById(R.id.band0FreqTitle)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.band5Layout).getVisibility());
    }
}
