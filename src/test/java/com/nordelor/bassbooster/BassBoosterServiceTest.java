/*
 * Exercises BassBoosterService on its own: each test gets a fresh ServiceController whose service
 * is already created, starts it through start() with a rising start id, then checks the BassBoost
 * and Equalizer the service keeps, the status notification under id 100, the restart alarm and the
 * headset receivers. Preferences are committed before the call that should read them, be it a
 * start command, a broadcast or destroy. The effect fields are private, so boostOf and equalizerOf
 * read them by reflection, and HomeActivityTest reuses those two helpers.
 */
package com.nordelor.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BassBoosterServiceTest {
    /**
     * JUnit builds a new instance for each test, so every test begins with a newly created service
     * and its own start-id counter.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private final ServiceController<BassBoosterService> service = Robolectric.buildService(BassBoosterService.class).create();
    private int startId = 0;

    /**
     * Each start passes the next start id, beginning at 1, with flags 0.
     */
    private void start(Intent intent) {
        service.withIntent(intent).startCommand(0, ++startId);
    }

    private Intent appIntent() {
        return new Intent(app, BassBoosterService.class);
    }

    /** The service's current effects, kept in its private fields. */
    static BassBoost boostOf(BassBoosterService effects) {
        // The names must match the service's fields; a renamed field makes getField fail at run
        // time, not at compile time.
        return ReflectionHelpers.getField(effects, "bassBoost");
    }

    static Equalizer equalizerOf(BassBoosterService effects) {
        return ReflectionHelpers.getField(effects, "equalizer");
    }

    private BassBoost boost() {
        return boostOf(service.get());
    }

    private Equalizer equalizer() {
        return equalizerOf(service.get());
    }

    /** The restart alarm is set from a thread of its own. */
    private ShadowAlarmManager.ScheduledAlarm awaitAlarm() throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, so it waits about 5 seconds at most and returns null
        // if no alarm has appeared.
        for (int i = 0; i < 250 && alarms.peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(20);
        }
        return alarms.peekNextScheduledAlarm();
    }

    private String statusText() {
        // Posts the status notification directly, without a start command, so the text reflects
        // the preferences as they stand at this call.
        service.get().showStatusNotification();
        return HomeActivityTest.notificationText(app);
    }

    @Test
    public void startCommandAppliesEffectsNotifiesAndSetsTheRestartAlarm() throws Exception {
        // No strength is stored, so the 800 strength and the 80% in the text come from the
        // service's default; only band 2 gets a stored level.
        prefs.edit().putBoolean("bassboost_enabled_key", true).putBoolean("equalizer_enabled_key", true)
                .putInt("equalizer_value_key2", 400).commit();
        start(appIntent());

        assertEquals(800, boost().getRoundedStrength());
        assertTrue(boost().getEnabled());
        assertTrue(equalizer().getEnabled());
        assertEquals(400, equalizer().getBandLevel((short) 2));
        Notification notification = notifications.getNotification(100);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals("Equalizer on  -  Bass boost: 80%", shadowOf(notification).getContentText().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());

        // The trigger must fall 4 to 6 seconds after now, about 5 seconds out, with room for the
        // time the other thread took to set it.
        ShadowAlarmManager.ScheduledAlarm alarm = awaitAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(ahead > 4000 && ahead <= 6000);
        assertEquals(BassBoosterService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // With run_in_background off, the next start must clear the alarm set before.
        prefs.edit().putBoolean("run_in_background", false).commit();
        start(appIntent());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void startCommandWithBothEffectsOffCancelsAlarmAndNotifications() throws Exception {
        // With only the boost on, one start gives one notification and an alarm; turning the boost
        // off and starting again must remove both and disable the boost.
        prefs.edit().putBoolean("bassboost_enabled_key", true).commit();
        start(appIntent());
        assertNotNull(awaitAlarm());
        assertEquals(1, notifications.size());

        prefs.edit().putBoolean("bassboost_enabled_key", false).commit();
        start(appIntent());
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, notifications.size());
        assertFalse(boost().getEnabled());
    }

    @Test
    public void noNotifExtraNullIntentOrHiddenIconPostNoNotification() {
        prefs.edit().putBoolean("equalizer_enabled_key", true).commit();
        // The no_notif extra suppresses the notification; the following startCommand, called
        // without withIntent, posts none either, yet the equalizer is still applied.
        start(appIntent().putExtra("no_notif", true));
        assertEquals(0, notifications.size());
        service.startCommand(0, ++startId);
        assertEquals(0, notifications.size());
        assertTrue(equalizer().getEnabled());

        // A plain start posts the notification, and turning show_status_icon off and starting
        // again removes it.
        start(appIntent());
        assertEquals(1, notifications.size());
        prefs.edit().putBoolean("show_status_icon", false).commit();
        start(appIntent());
        assertEquals(0, notifications.size());
    }

    @Test
    public void firedRestartAlarmStartsTheServiceAgain() throws Exception {
        prefs.edit().putBoolean("bassboost_enabled_key", true).commit();
        start(appIntent());
        ShadowAlarmManager.ScheduledAlarm alarm = awaitAlarm();
        // The strength changes after the alarm is set, so the 300 seen below shows that the
        // restart read the preferences afresh.
        prefs.edit().putInt("bassboost_strength_key", 300).commit();

        // Firing the alarm only records a startService call, so the test takes that intent and
        // passes it to start itself.
        alarms.fireAlarm(alarm);
        shadowMainLooper().idle();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(BassBoosterService.class.getName(), restart.getComponent().getClassName());
        start(restart);
        assertEquals(300, boost().getRoundedStrength());
        assertEquals("Bass boost: 30%", statusText());
    }

    @Test
    public void headsetBroadcastsReapplyTheEffects() {
        prefs.edit().putBoolean("bassboost_enabled_key", true).putBoolean("equalizer_enabled_key", true).commit();
        start(appIntent());
        // The first effect objects are kept to check below that they were released when replaced.
        BassBoost firstBoost = boost();
        Equalizer firstEqualizer = equalizer();
        prefs.edit().putInt("bassboost_strength_key", 200).putInt("equalizer_value_key0", -500).commit();

        // The plug broadcast replaces both effects with new ones built from the changed
        // preferences: strength 200 and band 0 at -500.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        shadowMainLooper().idle();
        assertEquals(200, boost().getRoundedStrength());
        assertEquals(-500, equalizer().getBandLevel((short) 0));
        // The effects that were replaced are released.
        assertThrows(IllegalStateException.class, firstBoost::getEnabled);
        assertThrows(IllegalStateException.class, firstEqualizer::getEnabled);

        prefs.edit().putInt("bassboost_strength_key", 900).commit();
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowMainLooper().idle();
        assertEquals(900, boost().getRoundedStrength());
    }

    /** A device on which no equalizer can be created. */
    @Implements(Equalizer.class)
    public static class NoEqualizer extends ShadowEqualizer {
        /**
         * Replaces the Equalizer constructor, so each attempt to create one throws
         * UnsupportedOperationException.
         */
        @Implementation
        protected void __constructor__(int priority, int audioSession) {
            throw new UnsupportedOperationException("Effect library not loaded");
        }
    }

    @Test
    @Config(shadows = NoEqualizer.class)
    public void boostStillRunsWhereNoEqualizerCanBeCreated() {
        // Both effects are asked for; the service must leave its equalizer null, keep the boost
        // running and still post its notification.
        prefs.edit().putBoolean("bassboost_enabled_key", true).putBoolean("equalizer_enabled_key", true).commit();
        start(appIntent());
        assertNull(equalizer());
        assertTrue(boost().getEnabled());
        assertEquals(1, notifications.size());
    }

    @Test
    public void destroyAppliesStoredValuesAndUnregisters() {
        prefs.edit().putBoolean("bassboost_enabled_key", true).putBoolean("equalizer_enabled_key", true).commit();
        start(appIntent());
        Equalizer equalizer = equalizer();
        // Preferences change after the start, so destroy must read them again: equalizer off and
        // strength 100.
        prefs.edit().putBoolean("equalizer_enabled_key", false).putInt("bassboost_strength_key", 100).commit();

        service.destroy();
        assertFalse(equalizer.getEnabled());
        assertEquals(100, boost().getRoundedStrength());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void boostOutcomesWhenNotForcedEverywhere() {
        // With no headset, no A2DP and forcing off, a fresh service given 1 or 3 creates no boost
        // and 0 creates an enabled one; afterwards 3 and 1 disable it while 2 enables it.
        prefs.edit().putBoolean("bassboost_enabled_key", true).putBoolean("force_bass_boost_everywhere", false).commit();
        BassBoosterService effects = service.get();
        effects.applyBassBoost(1);
        assertNull(boost());
        effects.applyBassBoost(3);
        assertNull(boost());
        effects.applyBassBoost(0);
        assertTrue(boost().getEnabled());
        effects.applyBassBoost(3);
        assertFalse(boost().getEnabled());
        effects.applyBassBoost(2);
        assertTrue(boost().getEnabled());
        effects.applyBassBoost(1);
        assertFalse(boost().getEnabled());

        // A wired headset makes 3 leave the boost enabled; with A2DP on instead, 1 followed by 3
        // still leaves it enabled.
        audio.setWiredHeadsetOn(true);
        effects.applyBassBoost(3);
        assertTrue(boost().getEnabled());
        audio.setWiredHeadsetOn(false);
        audio.setBluetoothA2dpOn(true);
        effects.applyBassBoost(1);
        effects.applyBassBoost(3);
        assertTrue(boost().getEnabled());

        // The missing key does not act like the stored false: with no device connected, 1 now
        // leaves the boost enabled.
        prefs.edit().remove("force_bass_boost_everywhere").commit();
        audio.setBluetoothA2dpOn(false);
        effects.applyBassBoost(1);
        assertTrue(boost().getEnabled());
    }

    @Test
    public void statusTextNamesTheEffectsThatAreOn() {
        // Strength 650 shows as 65%; preset 9 puts its name ahead of the boost part, joined by two
        // spaces, a dash and two spaces.
        prefs.edit().putBoolean("equalizer_enabled_key", true).commit();
        assertEquals("Equalizer on", statusText());
        prefs.edit().putBoolean("equalizer_enabled_key", false).putBoolean("bassboost_enabled_key", true)
                .putInt("bassboost_strength_key", 650).commit();
        assertEquals("Bass boost: 65%", statusText());
        prefs.edit().putBoolean("equalizer_enabled_key", true).putInt("equalizer_selected_preset_key", 9).commit();
        assertEquals("Preset: Rock  -  Bass boost: 65%", statusText());
    }

    @Test
    public void statusTextNamesSavedPresetsOrNumbersThem() {
        // With two saved presets, spinner position 22 shows the first by its stored name and 23
        // falls back to a numbered label for the second, which has none; saved preset n sits at
        // position 21 + n and is stored under key index n.
        prefs.edit().putBoolean("equalizer_enabled_key", true).putInt("number_of_saved_custom_presets", 2)
                .putString("equalizer_custom_values_key1_name", "Studio").putInt("equalizer_selected_preset_key", 22).commit();
        assertEquals("Preset: Studio", statusText());
        prefs.edit().putInt("equalizer_selected_preset_key", 23).commit();
        assertEquals("Preset: Custom Preset #2", statusText());
    }
}
