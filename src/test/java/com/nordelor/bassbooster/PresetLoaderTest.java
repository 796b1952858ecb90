/*
 * Checks that PresetLoader.getPresetBands gives band levels from the built-in tables for low
 * preset numbers, from the default shared preferences for the custom slot and for saved presets,
 * and null for zero or below. Each result is compared, element by element, against an Integer list
 * built by list(). Robolectric supplies the Application the loader is built on.
 */
package com.nordelor.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PresetLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PresetLoader loader = new PresetLoader(app);

    /**
     * Boxes the ints into an ArrayList so that assertEquals compares them entry by entry with the
     * loader's list; no arguments give an empty list.
     */
    private static ArrayList<Integer> list(int... values) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int value : values) {
            list.add(value);
        }
        return list;
    }

    @Test
    public void builtInPresetsComeFromTheTableOfTheBandCount() {
        assertEquals(list(EqualizerPresets.presetFiveBand9), loader.getPresetBands(9, 5));
        assertEquals(list(EqualizerPresets.presetSixBand9), loader.getPresetBands(9, 6));
        // Asks for 4 bands but expects the five-band table, so a count other than six is expected
        // to take the five-band table.
        assertEquals(list(EqualizerPresets.presetFiveBand21), loader.getPresetBands(21, 4));
        assertEquals(list(EqualizerPresets.presetSixBand1), loader.getPresetBands(1, 6));
    }

    @Test
    public void customSlotAndSavedPresetsComeFromPreferences() {
        // Preset 3 is expected to read the unsuffixed keys key0 to key5, while saved presets 22
        // and 23 read the key1_band and key2_band keys; any band with no key is expected as 0.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("equalizer_custom_values_key0", 100).putInt("equalizer_custom_values_key5", -100)
                .putInt("equalizer_custom_values_key1_band0", 200).putInt("equalizer_custom_values_key2_band5", 300).commit();
        assertEquals(list(100, 0, 0, 0, 0, -100), loader.getPresetBands(3, 6));
        // The same stored values with five bands drop key5, so -100 is absent and five entries
        // come back.
        assertEquals(list(100, 0, 0, 0, 0), loader.getPresetBands(3, 5));
        assertEquals(list(200, 0, 0, 0, 0), loader.getPresetBands(22, 5));
        assertEquals(list(0, 0, 0, 0, 0, 300), loader.getPresetBands(23, 6));
    }

    @Test
    public void noPresetForZeroOrBelow() {
        // Both band counts give null for preset 0, and a negative number gives null too.
        assertNull(loader.getPresetBands(0, 5));
        assertNull(loader.getPresetBands(0, 6));
        assertNull(loader.getPresetBands(-1, 5));
    }
}
