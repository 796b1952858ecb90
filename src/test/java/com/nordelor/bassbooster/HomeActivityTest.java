/*
 * Drives HomeActivity end to end on top of AppStart.launch(), which creates the real
 * BassBoosterService and binds the screen to it, so each check can follow a user action through
 * the stored preferences, the widgets, the service's effect objects and the status notification.
 * Preferences written before launch() set the state the app starts in; calling launch() again in
 * one test models a fresh start over the same preferences. Widgets that call startService need
 * start.deliverStarts() before the service sees the change. Effects are read through
 * BassBoosterServiceTest's reflection helpers, and the notification through the one posted under
 * id 100.
 */
package com.nordelor.bassbooster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The same preferences the screen and service read; they survive relaunches within one test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Replaced by each launch(), so the helpers below look at the latest screen and its service.
     */
    private AppStart start;
    private HomeActivity home;

    private void launch() {
        start = AppStart.launch();
        home = start.home.get();
    }

    /**
     * The unchecked cast lets callers assign straight to the widget type they expect; a wrong id
     * or type fails at that assignment.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) home.findViewById(id);
    }

    private BassBoost boost() {
        return BassBoosterServiceTest.boostOf(start.service.get());
    }

    private Equalizer equalizer() {
        return BassBoosterServiceTest.equalizerOf(start.service.get());
    }

    /**
     * Static so BassBoosterServiceTest can share it; reads the content text of the status
     * notification posted under id 100.
     */
    static String notificationText(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(shadowOf(manager).getNotification(100)).getContentText().toString();
    }

    /**
     * Dispatches one event straight to the view, with down and event time both set to now and no
     * meta state, so the widget's own touch handling runs.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Robolectric keeps every dialog shown during a test, so counts taken after several launch()
     * calls include dialogs from earlier screens.
     */
    private List<AlertDialog> dialogsTitled(int title) {
        List<AlertDialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && app.getString(title).equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
                dialogs.add((AlertDialog) dialog);
            }
        }
        return dialogs;
    }

    @Test
    public void showsStoredStateOnceServiceIsBound() {
        // Strength 600 shows as 60% and seek bar position 60; band 0 at 300 gives progress 300 /
        // 10 + 100 = 130 and a label of 3dB over frequency 100; five bands hide the sixth band's
        // layout.
        prefs.edit().putBoolean("bassboost_enabled_key", true).putInt("bassboost_strength_key", 600)
                .putBoolean("equalizer_enabled_key", true).putInt("number_of_eq_bands_key", 5)
                .putInt("equalizer_value_key0", 300).commit();
        launch();

        CheckBox bass = view(R.id.bassBoostCheckbox);
        assertTrue(bass.isChecked());
        assertTrue(bass.getText().toString().endsWith(": 60%"));
        assertEquals(60, ((SeekBar) view(R.id.strengthSeekBar)).getProgress());
        assertEquals(130, ((SeekBar) view(R.id.eqBand0)).getProgress());
        assertEquals("3dB\n100", ((TextView) view(R.id.band0FreqTitle)).getText().toString());
        assertEquals(View.GONE, view(R.id.band5Layout).getVisibility());
    }

    @Test
    public void bassBoostBoxSwitchesTheServiceBoost() {
        launch();
        CheckBox box = view(R.id.bassBoostCheckbox);
        // Robolectric only records the startService the click makes, so deliverStarts must run
        // before the service's boost can be checked.
        box.performClick();
        start.deliverStarts();

        assertTrue(prefs.getBoolean("bassboost_enabled_key", false));
        assertTrue(view(R.id.strengthSeekBar).isEnabled());
        assertEquals("Bass boost: 80%", box.getText().toString());
        // With no headset connected the screen warns in a dialog, and with no stored strength the
        // label, boost and notification use 80%.
        assertEquals(app.getString(R.string.noExternalAudioDevice), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        BassBoost boost = boost();
        assertEquals(800, boost.getRoundedStrength());
        assertTrue(boost.getEnabled());
        assertTrue(notificationText(app).endsWith("Bass boost: 80%"));

        // Turning it off again disables the same boost object, sets its strength to 0 and disables
        // the strength bar.
        box.performClick();
        start.deliverStarts();
        assertEquals("Bass boost", box.getText().toString());
        assertFalse(view(R.id.strengthSeekBar).isEnabled());
        assertEquals(0, boost.getRoundedStrength());
        assertFalse(boost.getEnabled());
    }

    @Test
    public void strengthBarSetsTheBoostOnRelease() {
        prefs.edit().putBoolean("bassboost_enabled_key", true).commit();
        launch();
        SeekBar bar = view(R.id.strengthSeekBar);
        // Middle of the track between the paddings, so the touch lands on 50% whatever the bar's
        // width.
        float middle = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;

        touch(bar, MotionEvent.ACTION_DOWN, middle, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, middle, bar.getHeight() / 2f);
        // While dragging only the label follows: the strength is still unstored or 800, and is
        // written on release.
        assertEquals("Bass boost: 50%", ((CheckBox) view(R.id.bassBoostCheckbox)).getText().toString());
        assertEquals(800, prefs.getInt("bassboost_strength_key", 800));

        // Release stores 500, applies it to the boost and updates the notification.
        touch(bar, MotionEvent.ACTION_UP, middle, bar.getHeight() / 2f);
        assertEquals(500, prefs.getInt("bassboost_strength_key", 0));
        assertEquals(500, boost().getRoundedStrength());
        assertTrue(notificationText(app).endsWith("50%"));
    }

    @Test
    public void equalizerBoxSwitchesTheServiceEqualizer() {
        // Levels stored before launch reach bands 1 and 4 of the equalizer once it is switched on.
        prefs.edit().putInt("equalizer_value_key1", -300).putInt("equalizer_value_key4", 700).commit();
        launch();
        ((CheckBox) view(R.id.equalizerCheckbox)).performClick();
        start.deliverStarts();

        assertTrue(prefs.getBoolean("equalizer_enabled_key", false));
        assertTrue(view(R.id.eqBand4).isEnabled());
        assertTrue(view(R.id.presetSpinner).isEnabled());
        Equalizer equalizer = equalizer();
        assertTrue(equalizer.getEnabled());
        assertEquals(-300, equalizer.getBandLevel((short) 1));
        assertEquals(700, equalizer.getBandLevel((short) 4));

        ((CheckBox) view(R.id.equalizerCheckbox)).performClick();
        // Switching off needs no deliverStarts: the equalizer object is already disabled here.
        assertFalse(view(R.id.eqBand4).isEnabled());
        assertFalse(view(R.id.presetSpinner).isEnabled());
        assertFalse(equalizer.getEnabled());
    }

    @Test
    public void draggingABandStoresItsLevel() {
        prefs.edit().putBoolean("equalizer_enabled_key", true).putInt("equalizer_selected_preset_key", 9).commit();
        launch();
        VerticalSeekBar band = view(R.id.eqBand2);

        // Moving to a quarter of the height from the top gives progress 150, that is level (150 -
        // 100) * 10 = 500, shown as 5dB over its 1k frequency.
        touch(band, MotionEvent.ACTION_DOWN, 5, band.getHeight() / 2f);
        touch(band, MotionEvent.ACTION_MOVE, 5, band.getHeight() / 4f);
        assertEquals(150, band.getProgress());
        assertEquals("5dB\n1k", ((TextView) view(R.id.band2FreqTitle)).getText().toString());
        touch(band, MotionEvent.ACTION_UP, 5, band.getHeight() / 4f);
        shadowMainLooper().idle();

        // A manual change moves both the spinner and the stored preset back to 0, away from preset
        // 9.
        assertEquals(500, prefs.getInt("equalizer_value_key2", 0));
        assertEquals(0, ((Spinner) view(R.id.presetSpinner)).getSelectedItemPosition());
        assertEquals(0, prefs.getInt("equalizer_selected_preset_key", -1));
        assertEquals(500, equalizer().getBandLevel((short) 2));
    }

    @Test
    public void sixBandLabelsNameTheirFrequencies() {
        // With six bands the sixth layout is shown and the outer labels read 15 and 16k; band 5's
        // -200 shows as -2dB.
        prefs.edit().putInt("number_of_eq_bands_key", 6).putInt("equalizer_value_key5", -200).commit();
        launch();
        assertEquals("0dB\n15", ((TextView) view(R.id.band0FreqTitle)).getText().toString());
        assertEquals("-2dB\n16k", ((TextView) view(R.id.band5FreqTitle)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.band5Layout).getVisibility());
    }

    @Test
    public void choosingAPresetSetsTheBands() {
        prefs.edit().putBoolean("equalizer_enabled_key", true).commit();
        launch();
        ((Spinner) view(R.id.presetSpinner)).setSelection(9);
        // Advances the main looper by a second so any delayed work from the selection has run.
        shadowMainLooper().idleFor(Duration.ofSeconds(1));

        assertEquals(9, prefs.getInt("equalizer_selected_preset_key", 0));
        // Each of the five bands must carry preset 9's level in preferences, on its bar as level /
        // 10 + 100 and on the equalizer.
        for (int i = 0; i < 5; i++) {
            int level = EqualizerPresets.presetFiveBand9[i];
            assertEquals(level, prefs.getInt("equalizer_value_key" + i, 0));
            assertEquals(level / 10 + 100, ((SeekBar) home.verticalSeekBars.get(i)).getProgress());
            assertEquals(level, equalizer().getBandLevel((short) i));
        }
        assertTrue(notificationText(app).contains(app.getString(R.string.eqPreset) + "Rock"));
    }

    @Test
    public void customAndSavedPresetsLoadTheirBands() {
        // Position 3 loads the custom values and position 22 the first saved preset, which has
        // band 1 at -600, no band 0 entry and a volume of 3.
        prefs.edit().putBoolean("equalizer_enabled_key", true).putInt("equalizer_custom_values_key0", 400)
                .putInt("number_of_saved_custom_presets", 1).putString("equalizer_custom_values_key1_name", "Studio")
                .putInt("equalizer_custom_values_key1_band1", -600).putInt("equalizer_custom_values_key1_vol", 3).commit();
        launch();
        Spinner spinner = view(R.id.presetSpinner);

        spinner.setSelection(3);
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertEquals(400, prefs.getInt("equalizer_value_key0", 0));

        assertEquals("Studio", spinner.getAdapter().getItem(22));
        spinner.setSelection(22);
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        // Band 0 of the saved preset falls back to 0, band 1 gives progress -600 / 10 + 100 = 40,
        // and its volume is set on the music stream.
        assertEquals(0, prefs.getInt("equalizer_value_key0", -1));
        assertEquals(-600, prefs.getInt("equalizer_value_key1", 0));
        assertEquals(40, ((SeekBar) home.verticalSeekBars.get(1)).getProgress());
        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(notificationText(app).contains("Studio"));
    }

    @Test
    public void menuResetsAndSavesTheEqualizer() {
        prefs.edit().putBoolean("equalizer_enabled_key", true).putInt("equalizer_selected_preset_key", 9).commit();
        launch();
        // Saving copies preset 9's levels into the custom keys and selects position 3; reset then
        // zeroes every band and selects 0 but leaves the saved custom values as they were.
        shadowOf(home).clickMenuItem(R.id.menu_save_custom_preset);
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertEquals(EqualizerPresets.presetFiveBand9[0], prefs.getInt("equalizer_custom_values_key0", 0));
        assertEquals(3, ((Spinner) view(R.id.presetSpinner)).getSelectedItemPosition());
        assertEquals(app.getString(R.string.toastEqualizerPresetSaved), ShadowToast.getTextOfLatestToast());

        shadowOf(home).clickMenuItem(R.id.menu_reset_eq);
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 5; i++) {
            assertEquals(0, prefs.getInt("equalizer_value_key" + i, -1));
            assertEquals(100, ((SeekBar) home.verticalSeekBars.get(i)).getProgress());
            assertEquals(0, equalizer().getBandLevel((short) i));
        }
        assertEquals(0, ((Spinner) view(R.id.presetSpinner)).getSelectedItemPosition());
        assertEquals(EqualizerPresets.presetFiveBand9[0], prefs.getInt("equalizer_custom_values_key0", 0));
    }

    @Test
    public void menuOpensSettingsFaqAndQuits() {
        launch();
        // Settings opens as a new activity, the FAQ as a dialog with its own message view, and
        // quit writes one log entry under the app's tag and finishes the screen.
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.menu_faq);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage);
        assertEquals(app.getString(R.string.faqText1), message.getText().toString());

        shadowOf(home).clickMenuItem(R.id.menu_quit);
        assertTrue(ShadowLog.getLogsForTag("SpotTheCatApp").size() == 1);
        assertTrue(home.isFinishing());
    }

    @Test
    public void tutorialOnceAndRatingPromptFromTheSecondStart() {
        // First start: no rating prompt, and turning on both effects shows the tutorial only once
        // between them.
        launch();
        assertEquals(0, dialogsTitled(R.string.please_rate).size());
        ((CheckBox) view(R.id.equalizerCheckbox)).performClick();
        ((CheckBox) view(R.id.bassBoostCheckbox)).performClick();
        assertEquals(1, dialogsTitled(R.string.dialog_tutorial_title).size());

        // Second start shows the prompt; its positive button opens the store page and records
        // hasRated.
        launch();
        assertEquals(1, dialogsTitled(R.string.please_rate).size());
        dialogsTitled(R.string.please_rate).get(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.nordelor.bassbooster", store.getDataString());
        assertTrue(prefs.getBoolean("hasRated", false));

        // The count stays at 1 on a third start, so no new prompt appears once hasRated is set.
        launch();
        assertEquals(1, dialogsTitled(R.string.please_rate).size());
    }

    /**
     * Gives the visualizer a capture size range of 128 to 1024 and a maximum capture rate; the
     * screen picks 1024.
     */
    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[] {128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    @Test
    @Config(shadows = DeviceVisualizer.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void visualizerDrawsItsCaptures() {
        prefs.edit().putBoolean("show_visualizer", true).commit();
        launch();
        // Read from the activity's private field; it must be enabled with the largest capture
        // size.
        Visualizer visualizer = ReflectionHelpers.getField(home, "mVisualizer");
        assertTrue(visualizer.getEnabled());
        assertEquals(1024, visualizer.getCaptureSize());
        ShadowVisualizer device = Shadow.extract(visualizer);
        // FFT bytes counting 0 to 99 over and over give the drawing non-zero values to show.
        device.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                for (int i = 0; i < fft.length; i++) {
                    fft[i] = (byte) (i % 100);
                }
                return Visualizer.SUCCESS;
            }
        });
        View view = view(R.id.view);
        // Nothing is drawn before the first capture; one capture must colour more than 100 pixels.
        assertEquals(0, coloredPixels(view));
        device.triggerDataCapture();
        assertTrue(coloredPixels(view) > 100);

        // Tearing the screen down releases the visualizer, so any later call on it throws.
        start.home.pause().stop().destroy();
        assertThrows(IllegalStateException.class, visualizer::getEnabled);
    }

    /**
     * Counts pixels with any alpha after drawing the view alone into a bitmap of its own size.
     */
    private static int coloredPixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += Color.alpha(bitmap.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Reads the solid colour under the progress layer: the LayerDrawable, its progress
     * ClipDrawable, then the GradientDrawable inside; a drawable built another way fails the
     * casts.
     */
    static int progressColor(ProgressBar bar) {
        ClipDrawable clip = (ClipDrawable) ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        return ((GradientDrawable) clip.getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void storedThemeRestartsTheScreenInIt() {
        launch();
        assertEquals(0xFF00E8FF, progressColor((SeekBar) view(R.id.strengthSeekBar)));
        // A stored theme with the update flag set makes the next resume finish the screen, clear
        // the flag and start it again; the restarted screen gives both the strength bar and band 4
        // another colour.
        prefs.edit().putInt("key_app_theme", 3).putBoolean("customization_update_needed", true).commit();
        start.home.pause().resume();

        assertTrue(home.isFinishing());
        assertFalse(prefs.getBoolean("customization_update_needed", true));
        HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(0xFFFF5722, progressColor((SeekBar) restarted.findViewById(R.id.strengthSeekBar)));
        assertEquals(0xFFFF5722, progressColor((SeekBar) restarted.verticalSeekBars.get(4)));
    }

    @Test
    public void bandLabelsShowStoredLevelsWithOrWithoutDecimals() {
        // -450 shows as -4.5dB with decimal precision and as -4dB without it.
        prefs.edit().putInt("equalizer_value_key0", -450).putBoolean("use_decimal_precision_in_eq", true).commit();
        launch();
        assertEquals("-4.5dB\n100", ((TextView) view(R.id.band0FreqTitle)).getText().toString());

        prefs.edit().putBoolean("use_decimal_precision_in_eq", false).commit();
        launch();
        assertEquals("-4dB\n100", ((TextView) view(R.id.band0FreqTitle)).getText().toString());
    }

    @Test
    public void onlyALevelAbove333MarksTheStoredValue() {
        prefs.edit().putInt("equalizer_value_key1", 700).commit();
        launch();
        TextView title = view(R.id.band1FreqTitle);
        // At 333 the label starts with that number; at 334 it shows the stored band 1 level, 700
        // as 7dB, over frequency 300.
        HomeActivity.updateBandLabelOf(home, 1, 333, title);
        assertTrue(title.getText().toString().startsWith("333"));
        HomeActivity.updateBandLabelOf(home, 1, 334, title);
        assertEquals("7dB\n300", title.getText().toString());
    }

    @Test
    public void crashReportIsOfferedAtTheNextStart() {
        // A recording handler becomes the default so the app's handler, installed at launch, can
        // be seen handing the crash on; the finally block restores the old handler for later
        // tests.
        final List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        try {
            launch();
            RuntimeException crash = new IllegalStateException("band out of range");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, handedOn.get(0));

            // The next start offers the stored crash as a send intent whose text holds the
            // exception; the third start offers nothing, so the report is offered once.
            launch();
            Intent mail = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertArrayEquals(new String[] {"reports@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals("Error report BassBooster", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: band out of range"));

            launch();
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
