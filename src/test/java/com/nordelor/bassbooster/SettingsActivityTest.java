/*
 * Drives SettingsActivity under Robolectric as a user reaches it, from the main screen's menu, and
 * checks that each checkbox and spinner reads and writes the default shared preferences. Each
 * checkbox tap is expected to start BassBoosterService, and some taps show a warning dialog unless
 * its do_not_show key is set. Tests seed preferences before open(), so the activity reads them
 * during setup. open() must run first, because every helper reads the settings field it fills, and
 * toggle() relies on open() having emptied the queue of started services. Other tests cover the
 * reset menu, the store button and a theme change that restarts the main screen.
 */
package com.nordelor.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Kept after open() so the theme test can pause and resume the home screen that launched the
     * settings.
     */
    private AppStart start;
    private SettingsActivity settings;

    /** Opens the settings as the user does: from the main screen's Settings menu item. */
    private void open() {
        start = AppStart.launch();
        shadowOf(start.home.get()).clickMenuItem(R.id.menu_settings);
        // Builds the activity from the very intent the menu click started, not a fresh one, and
        // runs it through setup.
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(start.home.get()).getNextStartedActivity()).setup().get();
        // Runs the work posted to the main looper during setup before any view or preference is
        // read.
        shadowMainLooper().idle();
        // Drops the starts made while opening, so that toggle() sees its own.
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    private CheckBox box(int id) {
        return (CheckBox) settings.findViewById(id);
    }

    private Spinner spinner(int id) {
        return (Spinner) settings.findViewById(id);
    }

    /**
     * Gives null when no dialog exists or the latest one was dismissed, so a warning closed
     * earlier does not count as shown.
     */
    private String latestWarning() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Toggles the box as a tap does and checks that the service was started after it. */
    private void toggle(int id) {
        // performClick runs the box's click listener as a tap would, and the idle lets any work it
        // posted run before the service queue is read.
        box(id).performClick();
        shadowMainLooper().idle();
        // Since open() emptied the queue, this is the first start after the click; if no service
        // was started it is null and the test fails here.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BassBoosterService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void opensWithStoredValuesAndDefaults() {
        // One saved preset named Studio and theme value 4 are stored before opening.
        prefs.edit().putInt("number_of_saved_custom_presets", 1).putString("equalizer_custom_values_key1_name", "Studio")
                .putInt("key_app_theme", 4).commit();
        open();

        Toolbar toolbar = (Toolbar) settings.findViewById(R.id.toolbar);
        assertEquals(app.getString(R.string.settings), toolbar.getTitle().toString());
        // The title must carry exactly one CustomTypefaceSpan starting at its first character.
        assertEquals(1, ((Spanned) toolbar.getTitle()).getSpans(0, 1, CustomTypefaceSpan.class).length);
        assertTrue(box(R.id.processCheckBox).isChecked());
        assertTrue(box(R.id.iconCheckBox).isChecked());
        for (int id : new int[] {R.id.forceBassBoostCheckBox, R.id.startOnBootCheckBox, R.id.onCallPresetCheckBox,
                R.id.ifNothingDetectedCheckBox, R.id.duringCallPresetCheckBox, R.id.showDecimalCheckBox, R.id.checkbox_visualizer}) {
            assertFalse(box(id).isChecked());
        }
        assertEquals(0, spinner(R.id.defaultPresetSpinner).getSelectedItemPosition());
        // With nothing stored, the on-call spinner shows the "Volume boost" entry and the
        // during-call spinner sits at position 21.
        assertEquals("Volume boost", spinner(R.id.onCallPresetSpinner).getSelectedItem());
        assertEquals(21, spinner(R.id.duringCallPresetSpinner).getSelectedItemPosition());
        // Positions 0 to 21 hold the fixed entries, so the single saved preset lands at 22 and the
        // count is 23.
        assertEquals("Studio", spinner(R.id.defaultPresetSpinner).getAdapter().getItem(22));
        assertEquals(23, spinner(R.id.duringCallPresetSpinner).getAdapter().getCount());
        // Stored theme value 4 selects "Green" out of six theme entries.
        assertEquals("Green", spinner(R.id.themeSpinner).getSelectedItem());
        assertEquals(6, spinner(R.id.themeSpinner).getAdapter().getCount());

        // The toolbar's home item is expected to finish the activity.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void eachCheckboxStoresItsKeyAndStartsTheService() {
        open();
        // The process box opens checked, so this tap clears it, stores false and shows the
        // background warning.
        toggle(R.id.processCheckBox);
        assertFalse(prefs.getBoolean("run_in_background", true));
        assertEquals(app.getString(R.string.runInBackgroundWarning), latestWarning());
        toggle(R.id.iconCheckBox);
        assertFalse(prefs.getBoolean("show_status_icon", true));
        toggle(R.id.forceBassBoostCheckBox);
        assertTrue(prefs.getBoolean("force_bass_boost_everywhere", false));
        assertEquals(app.getString(R.string.forceBassBoostWarning), latestWarning());
        toggle(R.id.startOnBootCheckBox);
        assertTrue(prefs.getBoolean("auto_start_on_phone_boot", false));
        toggle(R.id.ifNothingDetectedCheckBox);
        assertTrue(prefs.getBoolean("if_no_preset_could_be_detected_then_switch_back", false));
        toggle(R.id.checkbox_visualizer);
        assertTrue(prefs.getBoolean("show_visualizer", false));
        // Turning the visualizer on also raises the customization_update_needed flag.
        assertTrue(prefs.getBoolean("customization_update_needed", false));
        toggle(R.id.showDecimalCheckBox);
        assertTrue(prefs.getBoolean("use_decimal_precision_in_eq", false));

        toggle(R.id.onCallPresetCheckBox);
        assertTrue(prefs.getBoolean("change_eq_preset_on_call", false));
        assertEquals(app.getString(R.string.onCallWarning), latestWarning());
        // Dismissed so that the during-call assertion below passes only if that box shows a new
        // dialog, not because this one is still showing.
        ShadowDialog.getLatestDialog().dismiss();
        toggle(R.id.onCallPresetCheckBox);
        // Unchecking the on-call box disables its spinner.
        assertFalse(spinner(R.id.onCallPresetSpinner).isEnabled());
        toggle(R.id.duringCallPresetCheckBox);
        assertTrue(prefs.getBoolean("change_eq_preset_during_call", false));
        assertEquals(app.getString(R.string.onCallWarning), latestWarning());
        // A second tap turns the during-call option off and disables its spinner; a third turns
        // both back on.
        toggle(R.id.duringCallPresetCheckBox);
        assertFalse(prefs.getBoolean("change_eq_preset_during_call", true));
        assertFalse(spinner(R.id.duringCallPresetSpinner).isEnabled());
        toggle(R.id.duringCallPresetCheckBox);
        assertTrue(spinner(R.id.duringCallPresetSpinner).isEnabled());
    }

    @Test
    public void warningsStayHiddenOnceTheirKeyIsSet() {
        // With all three do_not_show keys set, none of the four risky boxes may show a dialog.
        prefs.edit().putBoolean("do_not_show_warning_for_background_process", true)
                .putBoolean("do_not_show_warning_for_force_bassboost", true).putBoolean("do_not_show_warning_for_on_call", true).commit();
        open();
        toggle(R.id.processCheckBox);
        toggle(R.id.forceBassBoostCheckBox);
        toggle(R.id.onCallPresetCheckBox);
        toggle(R.id.duringCallPresetCheckBox);
        assertNull(latestWarning());
        // Turning background running back on stores true and still shows nothing.
        toggle(R.id.processCheckBox);
        assertTrue(prefs.getBoolean("run_in_background", false));
        assertNull(latestWarning());
    }

    @Test
    public void storedOptionsOpenWithoutTheirWarnings() {
        // The stored values check the boxes during setup, and that restore must not raise their
        // warnings.
        prefs.edit().putBoolean("run_in_background", false).putBoolean("force_bass_boost_everywhere", true)
                .putBoolean("change_eq_preset_on_call", true).putBoolean("change_eq_preset_during_call", true).commit();
        open();
        assertTrue(box(R.id.forceBassBoostCheckBox).isChecked());
        assertTrue(box(R.id.duringCallPresetCheckBox).isChecked());
        assertNull(latestWarning());
    }

    /**
     * With empty preferences, opening writes the keys of the two boxes that open checked, but no
     * key for the boxes that open unchecked.
     */
    @Test
    public void onlyRestoredValuesThatDifferFromTheLayoutAreStored() {
        open();
        assertTrue(prefs.contains("run_in_background"));
        assertTrue(prefs.contains("show_status_icon"));
        assertFalse(prefs.contains("force_bass_boost_everywhere"));
        assertFalse(prefs.contains("change_eq_preset_on_call"));
        assertFalse(prefs.contains("show_visualizer"));
    }

    @Test
    public void spinnersStoreTheirPositionsAndTheThemeRestartsTheMainScreen() {
        open();
        // The selection listeners run from the main looper, so the idle below is needed before any
        // position is read back.
        spinner(R.id.defaultPresetSpinner).setSelection(5);
        spinner(R.id.onCallPresetSpinner).setSelection(9);
        spinner(R.id.duringCallPresetSpinner).setSelection(2);
        spinner(R.id.themeSpinner).setSelection(2);
        shadowMainLooper().idle();
        assertEquals(5, prefs.getInt("default_preset_to_switch_back_to", 0));
        assertEquals(9, prefs.getInt("preset_to_set_on_call", 0));
        assertEquals(2, prefs.getInt("preset_to_set_during_call", 0));
        assertEquals(2, prefs.getInt("key_app_theme", 0));

        // Finishing the settings and resuming home makes home finish itself, since the theme
        // changed; the intent it started then builds the restarted screen.
        settings.finish();
        start.home.pause().resume();
        assertTrue(start.home.get().isFinishing());
        HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class, shadowOf(start.home.get()).getNextStartedActivity()).setup().get();
        assertEquals(2, prefs.getInt("key_app_theme", 0));
        // The restarted screen clears customization_update_needed and keeps theme 2.
        assertFalse(prefs.getBoolean("customization_update_needed", true));
        // The strength bar's progress colour must match the one expected for theme 2.
        assertEquals(0xFFC8A165, HomeActivityTest.progressColor((SeekBar) restarted.findViewById(R.id.strengthSeekBar)));
    }

    @Test
    public void resetMenuRestoresEveryDefault() {
        prefs.edit().putBoolean("run_in_background", false).putBoolean("show_status_icon", false)
                .putBoolean("force_bass_boost_everywhere", true).putBoolean("auto_start_on_phone_boot", true)
                .putBoolean("if_no_preset_could_be_detected_then_switch_back", true).putBoolean("show_visualizer", true)
                .putBoolean("use_decimal_precision_in_eq", true).putBoolean("change_eq_preset_on_call", true)
                .putBoolean("change_eq_preset_during_call", true).putInt("default_preset_to_switch_back_to", 4)
                .putInt("preset_to_set_on_call", 5).putInt("preset_to_set_during_call", 6).putInt("key_app_theme", 3).commit();
        open();
        // Cleared after opening, so that the final check proves the reset sets it again.
        prefs.edit().putBoolean("customization_update_needed", false).commit();
        shadowOf(settings).clickMenuItem(R.id.menu_reset_settings);
        shadowMainLooper().idle();

        assertTrue(prefs.getBoolean("run_in_background", false));
        assertTrue(prefs.getBoolean("show_status_icon", false));
        for (String key : new String[] {"force_bass_boost_everywhere", "auto_start_on_phone_boot", "show_visualizer",
                "if_no_preset_could_be_detected_then_switch_back", "use_decimal_precision_in_eq",
                "change_eq_preset_on_call", "change_eq_preset_during_call"}) {
            assertFalse(key, prefs.getBoolean(key, true));
        }
        // Reset expects position 0 for the default preset and theme, and 21 for both call presets,
        // matching what a fresh open shows.
        assertEquals(0, prefs.getInt("default_preset_to_switch_back_to", -1));
        assertEquals(21, prefs.getInt("preset_to_set_on_call", -1));
        assertEquals(21, prefs.getInt("preset_to_set_during_call", -1));
        assertEquals(0, prefs.getInt("key_app_theme", -1));
        assertTrue(prefs.getBoolean("customization_update_needed", false));
        // The views are reset along with the stored values.
        assertFalse(box(R.id.forceBassBoostCheckBox).isChecked());
        assertEquals(0, spinner(R.id.themeSpinner).getSelectedItemPosition());
    }

    @Test
    public void storeButtonOpensTheStorePage() {
        open();
        // The button opens a view intent on a fixed store package id, not the app's own package.
        settings.findViewById(R.id.buttonShelve).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.bassboosterpro", store.getDataString());
    }
}
