/*
 * Holds the app-wide constants: intent actions and extras, edition flags, stored-setting and
 * shortcut key strings, theme and preset ids, speaker states, equalizer and display defaults, and
 * per-preset band levels in five-band and six-band tables. Everything is static final and is read
 * directly by other classes; nothing here holds changing state. Ids such as presets and themes are
 * plain ints, so any code that compares or stores them depends on these exact values.
 */
package com.nordelor.bassbooster;

public class C {
    /**
     * These three strings are the platform's audio effect control session broadcasts, which
     * players send to open or close an effect session and to show an effect panel.
     */
    public static final String ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION = "android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION";
    public static final String ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION = "android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION";
    public static final String ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL = "android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL";
    /**
     * Action of the system broadcast delivered when an SMS arrives.
     */
    public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * Paired by name with EXTRA_DO_NOT_UPDATE_NOTIF; sender and receiver must agree on this exact
     * value.
     */
    public static final int FLAG_DO_NOT_UPDATE_NOTIF = 3453;
    /**
     * Extra names are the keys under which values travel in an Intent's extras, so both ends must
     * use the identical text.
     */
    public static final String EXTRA_DO_NOT_UPDATE_NOTIF = "no_notif";

    public static final String EXTRA_UPDATE_APPWIDGET = "appwidget";

    // version type
    public static final boolean PRO = true;
    /**
     * Edition switches are compile-time constants, which Java inlines into every class that reads
     * them, so those classes must be rebuilt after one changes.
     */
    public static final boolean AMZN = false;
    public static final boolean SMSG = false;
    public static final boolean SMSG_TRIAL = false;
    public static final boolean MOBIROO = false;

    // Audio effect
    public static final String KEY_AUDIO_SESSION_ID = "key_audio_session_id";

    // internal BassBoosterActivity keys
    public static final String KEY_THEME = "key_app_theme";
    /**
     * Key texts must stay unchanged: a value saved under an old text is no longer found by a
     * lookup that uses a new one.
     */
    public static final String KEY_TRIAL_INSTALL_DATE = "KEY_TRIAL_INSTALL_DATE";
    public static final String KEY_TRIAL_WARNINGS_COUNT = "KEY_TRIAL_WARNINGS_COUNT";
    public static final String KEY_LAST_PLAYED_ID = "key_last_played_id";
    public static final String KEY_LAST_PLAYED_ALBUM_ID = "key_last_played_album_id";
    public static final String KEY_LAST_PLAYED_ARTIST_ID = "key_last_played_artist_id";
    public static final String KEY_LAST_PLAYED_TITLE = "key_last_played_title";
    public static final String KEY_LAST_PLAYED_ALBUM = "key_last_played_album";
    public static final String KEY_LAST_PLAYED_ARTIST = "key_last_played_artist";
    public static final String KEY_EQ_ENABLED = "equalizer_enabled_key";
    public static final String KEY_EQ_COMPATIBLE = "equalizer_compatible_key";
    public static final String KEY_EQ_VALUES = "equalizer_value_key";
    public static final String KEY_EQ_CUSTOM = "equalizer_custom_values_key";
    public static final String KEY_EQ_PRESET = "equalizer_selected_preset_key";
    public static final String KEY_NUMBER_OF_BANDS = "number_of_eq_bands_key";
    public static final String KEY_EQ_LAST_CUSTOM_PRESET_ID = "eq_preset_last_id_key";
    public static final String KEY_NUMBER_OF_CUSTOM_PRESETS = "number_of_saved_custom_presets";
    public static final String KEY_STATUS_ICON = "show_status_icon";
    public static final String KEY_START_ON_BOOT = "auto_start_on_phone_boot";
    public static final String KEY_RUN_IN_BACKGROUND = "run_in_background";
    public static final String KEY_ALREADY_SHOWN_RUN_IN_BACKGROUND = "do_not_show_warning_for_background_process";
    public static final String KEY_EQ_PREVIOUS_ENABLED = "equalizer_previously_enabled";
    public static final String KEY_EQ_PREVIOUS_VALUES = "equalizer_previous_values";
    public static final String KEY_EQ_PREVIOUS_PRESET = "equalizer_previous_selected_preset";
    public static final String KEY_VISUALIZER = "show_visualizer";
    /**
     * Fallback named for KEY_VISUALIZER; false means the visualizer is hidden unless a stored
     * value says otherwise.
     */
    public static final boolean DEF_VISUALIZER = false;
    public static final String KEY_SHOW_DECIMAL = "use_decimal_precision_in_eq";
    public static final String KEY_AUTO_DETECT_PRESET = "auto_detect_current_preset";
    public static final String KEY_SWITCH_BACK_TO_DEFAULT = "if_no_preset_could_be_detected_then_switch_back";
    public static final String KEY_DEFAULT_PRESET = "default_preset_to_switch_back_to";
    public static final String KEY_CHANGE_ON_CALL = "change_eq_preset_on_call";
    public static final String KEY_CHANGE_DURING_CALL = "change_eq_preset_during_call";
    public static final String KEY_PRESET_ON_CALL = "preset_to_set_on_call";
    public static final String KEY_PRESET_DURING_CALL = "preset_to_set_during_call";
    /**
     * These three are prefixes ending in an underscore rather than whole keys.
     */
    public static final String KEY_DEFAULT_PRESET_FOR_ALBUM = "preset_album_";
    public static final String KEY_DEFAULT_PRESET_FOR_ARTIST = "preset_artist_";
    public static final String KEY_DEFAULT_PRESET_FOR_SONG = "preset_song_";
    public static final String KEY_BB_ENABLED = "bassboost_enabled_key";
    public static final String KEY_BB_COMPATIBLE = "bassboost_compatible_key";
    public static final String KEY_BB_STRENGTH = "bassboost_strength_key";
    public static final String KEY_VIRTUALIZER_STRENGTH = "virtualizer_strength_key";
    public static final String KEY_REVERB_STRENGTH = "reverb_strength_key";

    /**
     * KEY_ALREADY_SHOWN_ keys are one-time warning flags whose texts differ from the matching
     * feature keys, so setting a flag never overwrites the setting itself.
     */
    public static final String KEY_ALREADY_SHOWN_ON_CALL = "do_not_show_warning_for_on_call";
    public static final String KEY_ALREADY_SHOWN_FORCE_BASSBOOST = "do_not_show_warning_for_force_bassboost";
    public static final String KEY_ALREADY_SHOWN_EQ_NOT_COMPATIBLE = "equalizer_not_compatible_warning_was already_shown";
    public static final String KEY_ALREADY_SHOWN_BB_NOT_COMPATIBLE = "bassboost_not_compatible_warning_was already_shown";
    public static final String KEY_ALREADY_SHOWN_EQ_FEW_BANDS = "equalizer_few_bands_warning_was already_shown";
    public static final String KEY_FORCE_BASS_BOOST = "force_bass_boost_everywhere";
    public static final String KEY_NEED_RESTART = "customization_update_needed";

    /**
     * Every shortcut key ends in _shortcutkey, which no KEY_ text does, so the two sets never
     * collide.
     */
    public static final String SHORTCUT_EQ_ENABLED = "equalizer_enabled_shortcutkey";
    public static final String SHORTCUT_EQ_VALUES = "equalizer_value_shortcutkey";
    public static final String SHORTCUT_EQ_PRESET_ID = "equalizer_selected_preset_id_shortcutkey";
    public static final String SHORTCUT_EQ_AUTODETECT = "autodetect_preset_shortcutkey";
    public static final String SHORTCUT_EQ_AUTODETECT_DEFAULT_PRESET_ENABLED = "autodetect_use_default_preset_shortcutkey";
    public static final String SHORTCUT_EQ_AUTODETECT_DEFAULT_PRESET_ID = "autodetect_default_preset_id_shortcutkey";
    public static final String SHORTCUT_PRESET_ID_ON_CALL = "preset_to_set_on_call_shortcutkey";
    public static final String SHORTCUT_CHANGE_ON_CALL = "change_eq_preset_on_call_shortcutkey";
    public static final String SHORTCUT_PRESET_ID_DURING_CALL = "preset_to_set_during_call_shortcutkey";
    public static final String SHORTCUT_CHANGE_DURING_CALL = "change_eq_preset_during_call_shortcutkey";
    public static final String SHORTCUT_BB_ENABLED = "bassboost_enabled_shortcutkey";
    public static final String SHORTCUT_BB_STRENGTH = "bassboost_strength_shortcutkey";
    public static final String SHORTCUT_VIRTUALIZER_STRENGTH = "virtualizer_strength_shortcutkey";
    public static final String SHORTCUT_REVERB_STRENGTH = "reverb_strength_shortcutkey";

    // theme constants
    public static final int THEME_DEFAULT = 0;
    /**
     * Theme ids run consecutively from THEME_DEFAULT = 0 to THEME_COLORFUL = 5.
     */
    public static final int THEME_SYSTEM = 1;
    public static final int THEME_VINTAGE = 2;
    public static final int THEME_FIRE = 3;
    public static final int THEME_GREEN = 4;
    public static final int THEME_COLORFUL = 5;

    // Current data version
    public final static double CURRENT_VERSION = 2.4;
    /**
     * The two ints split CURRENT_VERSION into its parts: 2.4 gives 2 and 4, so all three must
     * change together.
     */
    public final static int CURRENT_VERSION_1ST = 2;
    public final static int CURRENT_VERSION_2ND = 4;

    // broadcast actions
    public static final String INTENT_REFRESH_DATA = "com.desaxedstudios.bassboosterpro.REFRESH_ACTIVITY";
    /**
     * Broadcast actions share one package-style prefix; each sender and receiver must use the
     * identical text for a broadcast to match.
     */
    public static final String INTENT_CHANGE_CONFIG = "com.desaxedstudios.bassboosterpro.CHANGE_CONFIG";
    public static final String INTENT_SET_EQ_BACK = "com.desaxedstudios.bassboosterpro.SET_EQ_BACK";
    public static final String INTENT_LAST_PLAYED_SONG_CHANGED = "com.desaxedstudios.bassboosterpro.LAST_PLAYED_SONG_CHANGED";

    // Presets name
    public static final int NONE = 0;
    /**
     * Preset ids run from NONE = 0 to VOLUMEBOOST = 21 without gaps; DEFAULT_ONCALL_PRESET,
     * DEFAULT_DURINGCALL_PRESET and NUMBER_OF_DEFAULT_PRESETS below all equal 21, the id of
     * VOLUMEBOOST.
     */
    public static final int BASS = 1;
    public static final int IMPROVE_QUALITY = 2;
    public static final int CUSTOM = 3;
    public static final int ELECTRO = 4;
    public static final int TECHNO = 5;
    public static final int DUBSTEP = 6;
    public static final int DANCE = 7;
    public static final int POP = 8;
    public static final int ROCK = 9;
    public static final int METAL = 10;
    public static final int REGGAE = 11;
    public static final int RAP = 12;
    public static final int RANDB = 13;
    public static final int HIPHOP = 14;
    public static final int JAZZ = 15;
    public static final int LATINO = 16;
    public static final int ACOUSTIC = 17;
    public static final int CLASSICAL = 18;
    public static final int PARTY = 19;
    public static final int VOICEBOOST = 20;
    public static final int VOLUMEBOOST = 21;

    // speaker state
    public static final int SPEAKER_OFF = 0;
    /**
     * SPEAKER_UNKNOWN is 3, not 2, so the value 2 matches none of the three states.
     */
    public static final int SPEAKER_ON = 1;
    public static final int SPEAKER_UNKNOWN = 3;

    /**
     * The middle default is exactly half the maximum: 100 of 200.
     */
    public static final int EQ_DEFAULT_MIDDLE = 100;
    public static final int EQ_DEFAULT_MAX = 200;
    /**
     * Six is also the length of every *_VALUES_6 table below.
     */
    public static final int EQ_OPTIMAL_NUMBER_OF_BANDS = 6;
    public static final int DEFAULT_UPDATE_TIME = 12;
    /**
     * Read as Android ARGB colour ints, each of these has a top byte of 0xFF, so each colour is
     * fully opaque.
     */
    public static final int DEFAULT_BARS_COLOR = 0xFF00E8FF;
    public static final int DEFAULT_BARS_BACKGROUND_TOP_COLOR = 0xFF909090;
    public static final int DEFAULT_BACKGROUND_COLOR = 0xFF000034;
    public static final int DEFAULT_BARS_SIZE = 330;

    public static final int DEFAULT_BB_STRENGTH = 800;
    public static final int DEFAULT_ONCALL_PRESET = 21;
    public static final int DEFAULT_DURINGCALL_PRESET = 21;
    public static final int NUMBER_OF_DEFAULT_PRESETS = 21;

    // default presets values
    // 5 bands
    public final static int[] SPEAKERS_VALUES_5 = {600, 300, 100, -400, -200};

    /**
     * Each five-band table holds exactly five levels, one per band in array order; NONE,
     * IMPROVE_QUALITY and CUSTOM have no table, and SPEAKERS has tables but no preset id. final
     * fixes only the array reference: writing to an element changes the shared table for every
     * reader, so code that needs altered levels has to work on its own copy.
     */
    public final static int[] POP_VALUES_5 = {400, 700, 300, 0, -200};
    public final static int[] DANCE_VALUES_5 = {800, 0, 300, 400, 100};
    public final static int[] CLASSICAL_VALUES_5 = {300, 100, -200, 100, 400};
    public final static int[] ELECTRO_VALUES_5 = {400, 700, 600, 200, -100};
    public final static int[] METAL_VALUES_5 = {700, 300, 600, 100, -100};
    public final static int[] ROCK_VALUES_5 = {500, 300, -300, 200, 400};
    public final static int[] JAZZ_VALUES_5 = {300, 200, -200, 100, 400};
    public final static int[] ACOUSTIC_VALUES_5 = {400, 100, 200, 300, 300};
    public final static int[] REGGAE_VALUES_5 = {0, 100, 300, 300, 0};
    public final static int[] TECHNO_VALUES_5 = {400, 0, -400, 0, 600};
    public final static int[] RANDB_VALUES_5 = {600, 400, -300, 300, 100};
    public final static int[] HIPHOP_VALUES_5 = {400, 300, -200, 100, 200};
    public final static int[] RAP_VALUES_5 = {700, 0, 600, 400, 0};
    public final static int[] PARTY_VALUES_5 = {800, 600, 0, 0, 400};
    /**
     * VOLUMEBOOST holds the largest levels of the five-band set, reaching 1000 in three bands.
     */
    public final static int[] VOLUMEBOOST_VALUES_5 = {700, 1000, 1000, 1000, 800};
    public final static int[] DUBSTEP_VALUES_5 = {600, 200, 500, -300, 300};
    public final static int[] VOICEBOOST_VALUES_5 = {-300, 0, 600, 300, -100};
    /**
     * BASS_VALUES_5 raises only the first two bands, to 800 and 700, and leaves the other three at
     * 0.
     */
    public final static int[] BASS_VALUES_5 = {800, 700, 0, 0, 0};
    public final static int[] LATINO_VALUES_5 = {300, 0, -200, 100, 300};

    // 6 bands
    public final static int[] SPEAKERS_VALUES_6 = {600, 500, 300, 100, -500, -400};

    /**
     * Each six-band table has exactly six levels and covers the same 19 presets as the five-band
     * set; levels range from -500 in SPEAKERS_VALUES_6 to 1000 in VOLUMEBOOST_VALUES_6.
     */
    public final static int[] POP_VALUES_6 = {400, 500, 700, 300, 0, -200};
    public final static int[] DANCE_VALUES_6 = {900, 800, 0, 400, 300, 0};
    public final static int[] CLASSICAL_VALUES_6 = {400, 300, 200, -200, 300, 400};
    public final static int[] ELECTRO_VALUES_6 = {400, 500, 600, 500, 300, 0};
    public final static int[] METAL_VALUES_6 = {600, 700, 200, 600, 100, -100};
    public final static int[] ROCK_VALUES_6 = {400, 600, 200, -100, 400, 500};
    public final static int[] JAZZ_VALUES_6 = {300, 300, 200, -200, 100, 300};
    public final static int[] ACOUSTIC_VALUES_6 = {400, 300, 100, 200, 300, 100};
    public final static int[] REGGAE_VALUES_6 = {0, 0, 100, 300, 200, 0};
    public final static int[] TECHNO_VALUES_6 = {600, 500, 0, -400, 200, 500};
    public final static int[] RANDB_VALUES_6 = {600, 500, 400, -200, 200, 300};
    public final static int[] HIPHOP_VALUES_6 = {500, 400, 300, -200, 100, 300};
    public final static int[] RAP_VALUES_6 = {700, 700, -100, 600, 400, 0};
    public final static int[] PARTY_VALUES_6 = {800, 800, 0, 0, 100, 600};
    public final static int[] VOLUMEBOOST_VALUES_6 = {500, 900, 1000, 1000, 800, 600};
    public final static int[] DUBSTEP_VALUES_6 = {500, 800, 300, 500, -300, 300};
    public final static int[] VOICEBOOST_VALUES_6 = {-300, -200, 200, 500, 200, 0};
    /**
     * The six-band BASS table spreads the boost over three bands (800, 700, 400), where the
     * five-band table uses two.
     */
    public final static int[] BASS_VALUES_6 = {800, 700, 400, 0, 0, 0};
    public final static int[] LATINO_VALUES_6 = {500, 300, 0, -200, -100, 400};

}
