/*
 * Lets the user edit the app's stored settings by binding checkboxes and spinners to keys in the
 * default SharedPreferences, with each change written back at once through one editor created in
 * onCreate. onCreate finds the views and attaches listeners first, then restores stored checkbox
 * values under the restoringValues flag so no warning dialog appears, then fills the preset and
 * theme spinners and requests an ad. Every checkbox change ends by starting BassBoosterService,
 * and the visualizer and theme settings also raise customization_update_needed. The toolbar menu
 * either closes the activity or resets every checkbox and spinner, leaving the listeners to store
 * the reset values.
 */
package com.nordelor.bassbooster;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    private AdView adView;
    private AdRequest adRequest;
    /**
     * Both prefs and prefsEditor stay null until onCreate runs, and every handler below
     * dereferences them, so no handler may run earlier.
     */
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor prefsEditor = null;
    private CheckBox processCheckBox = null;
    private CheckBox iconCheckBox = null;
    private CheckBox startOnBootCheckBox = null;
    private CheckBox extraCheckBox = null;
    private CheckBox forceBassBoostCheckBox = null;
    private CheckBox onCall = null;
    private CheckBox ifNothingDetectedCheckBox = null;
    private CheckBox visualizerCheckBox = null;
    private CheckBox showDecimalCheckBox = null;
    private CheckBox duringCall = null;
    private Spinner themeSpinner = null;
    private Spinner defaultPresetSpinner = null;
    private Spinner onCallPresetSpinner = null;
    private Spinner duringCallPresetSpinner = null;
    private Button extraButton = null;
    private Resources resources = null;
    private int spareCounter = 0;
    /**
     * True only while onCreate pushes stored values into the checkboxes; showWarningDialog returns
     * early while it is set.
     */
    private boolean restoringValues = false;
    int acceptString = R.string.accept;

    /**
     * Gives other code in the package this activity's single editor. It returns null before
     * onCreate, and edits made through it are written by the next apply that any handler here
     * calls.
     */
    static SharedPreferences.Editor getPrefsEditor(SettingsActivity activity) {
        return activity.prefsEditor;
    }

    // Hook called after settings change; currently does nothing.
    private void onSettingsChanged() {
    }

    /**
     * Shows a one-button dialog titled with R.string.important; the button only dismisses it and
     * stores nothing. Nothing is shown while onCreate restores the stored values.
     */
    public void showWarningDialog(int messageResId) {
        if (restoringValues) {
            return;
        }
        ((TextView) View.inflate(this, R.layout.dialog_checkbox, null).findViewById(R.id.dialogMessage)).setText(getString(messageResId));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.important);
        builder.setMessage(getString(messageResId));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Stores the checkbox that changed under the boolean key for its view id, then starts
     * BassBoosterService whatever the id was, including ids no case matches.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case 2131492911:
                prefsEditor.putBoolean("auto_detect_current_preset", isChecked).apply();
                break;
            case R.id.ifNothingDetectedCheckBox:
                prefsEditor.putBoolean("if_no_preset_could_be_detected_then_switch_back", isChecked).apply();
                break;
            case R.id.processCheckBox:
                boolean wasRunInBackground = prefs.getBoolean("run_in_background", true);
                prefsEditor.putBoolean("run_in_background", isChecked).apply();
                if (wasRunInBackground != isChecked) {
                    new StringBuilder().append("settings_update_");
                }
                // Warns only when background running is switched off, and only while
                // do_not_show_warning_for_background_process is false, so restoring or resetting
                // the box to checked shows nothing.
                if (!(isChecked || prefs.getBoolean("do_not_show_warning_for_background_process", false))) {
                    showWarningDialog(R.string.runInBackgroundWarning);
                }
                break;
            case R.id.iconCheckBox:

                boolean wasShowStatusIcon = prefs.getBoolean("show_status_icon", true);
                prefsEditor.putBoolean("show_status_icon", isChecked).apply();
                if (wasShowStatusIcon != isChecked) {
                    new StringBuilder().append("settings_statusicon_");
                }
                break;

            case R.id.checkbox_visualizer:
                // Also raises customization_update_needed, the same flag the theme spinner and the
                // menu reset set.
                prefsEditor.putBoolean("show_visualizer", isChecked).putBoolean("customization_update_needed", true).apply();
                break;

            case R.id.startOnBootCheckBox:
                prefsEditor.putBoolean("auto_start_on_phone_boot", isChecked).apply();
                break;
            case R.id.forceBassBoostCheckBox:
                boolean wasForceBassBoost = prefs.getBoolean("force_bass_boost_everywhere", true);
                prefsEditor.putBoolean("force_bass_boost_everywhere", isChecked).apply();
                if (wasForceBassBoost != isChecked) {
                    new StringBuilder().append("settings_force_");
                }
                // Unlike the background case, this warning appears when the option is turned on.
                if (isChecked && !prefs.getBoolean("do_not_show_warning_for_force_bassboost", false)) {
                    showWarningDialog(R.string.forceBassBoostWarning);
                }
                break;
            case R.id.showDecimalCheckBox:
                prefsEditor.putBoolean("use_decimal_precision_in_eq", isChecked).apply();
                break;
            case R.id.onCallPresetCheckBox:
                prefsEditor.putBoolean("change_eq_preset_on_call", isChecked).apply();
                // The on-call spinner is enabled exactly while this box is checked.
                if (isChecked) {
                    onCallPresetSpinner.setEnabled(true);
                } else {
                    onCallPresetSpinner.setEnabled(false);
                }
                if (isChecked && !prefs.getBoolean("do_not_show_warning_for_on_call", false)) {
                    showWarningDialog(R.string.onCallWarning);
                }
                break;
            case R.id.duringCallPresetCheckBox:
                if (isChecked) {
                    duringCallPresetSpinner.setEnabled(true);
                } else {
                    duringCallPresetSpinner.setEnabled(false);
                }
                prefsEditor.putBoolean("change_eq_preset_during_call", isChecked).apply();
                // Reuses the on-call flag and message, so one stored flag suppresses the warning
                // for both call options.
                if (isChecked && !prefs.getBoolean("do_not_show_warning_for_on_call", false)) {
                    showWarningDialog(R.string.onCallWarning);
                }
                break;
            default:
                break;
        }
        // Reached for every id, so a running service gets a new start request on each checkbox
        // change.
        startService(new Intent(getApplicationContext(), BassBoosterService.class));
        onSettingsChanged();
    }

    public void onClick(View view) {

        switch (view.getId()) {

            // Opens a store page: the inner switch picks a store name, and the string switch turns
            // that name into the matching ACTION_VIEW URI.
            case R.id.buttonShelve:
                String flavor;

                switch (0) {
                    case 1:
                        flavor = "amazon";
                        break;
                    case 2:
                        flavor = "samsung";
                        break;
                    case 3:
                        flavor = "mma";
                        break;
                    default:
                        flavor = "play";
                        break;
                }

                switch (flavor) {
                    case "play":
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.bassboosterpro")));
                        break;
                    case "amazon":
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.bassboosterpro")));
                        break;
                    case "mma":
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mma://app/YOUR_APP_ID")));
                        break;
                    case "samsung":
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.example.bassboosterpro")));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here: the views must be found before listeners are attached, and listeners are
     * attached before stored values are restored, so restored changes flow through
     * onCheckedChanged.
     */
    @SuppressLint({"CommitPrefEdits"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_preferences);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder(this.getString(R.string.settings));
        // All three spans cover the full title text.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        titleBuilder.setSpan(colorSpan, 0, this.getString(R.string.settings).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        titleBuilder.setSpan(boldSpan, 0, this.getString(R.string.settings).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        Typeface font = Typeface.createFromAsset(this.getAssets(), "font.otf");
        titleBuilder.setSpan(new CustomTypefaceSpan("", font), 0, this.getString(R.string.settings).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        toolbar.setTitle(titleBuilder);
        toolbar.setOverflowIcon(this.getResources().getDrawable(R.drawable.ic_action_overflow));
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeAsUpIndicator(this.getResources().getDrawable(R.drawable.ic_action_back));
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor serves the whole activity; each handler adds its keys and calls apply, which
        // also writes anything queued through getPrefsEditor.
        this.prefsEditor = this.prefs.edit();
        this.resources = this.getResources();
        this.processCheckBox = ((CheckBox) this.findViewById(R.id.processCheckBox));
        this.iconCheckBox = ((CheckBox) this.findViewById(R.id.iconCheckBox));
        this.forceBassBoostCheckBox = ((CheckBox) this.findViewById(R.id.forceBassBoostCheckBox));
        this.startOnBootCheckBox = ((CheckBox) this.findViewById(R.id.startOnBootCheckBox));
        this.ifNothingDetectedCheckBox = ((CheckBox) this.findViewById(R.id.ifNothingDetectedCheckBox));
        this.visualizerCheckBox = ((CheckBox) this.findViewById(R.id.checkbox_visualizer));
        this.showDecimalCheckBox = ((CheckBox) this.findViewById(R.id.showDecimalCheckBox));
        this.onCall = ((CheckBox) this.findViewById(R.id.onCallPresetCheckBox));
        this.duringCall = ((CheckBox) this.findViewById(R.id.duringCallPresetCheckBox));
        this.defaultPresetSpinner = ((Spinner) this.findViewById(R.id.defaultPresetSpinner));
        this.onCallPresetSpinner = ((Spinner) this.findViewById(R.id.onCallPresetSpinner));
        this.duringCallPresetSpinner = ((Spinner) this.findViewById(R.id.duringCallPresetSpinner));
        this.themeSpinner = ((Spinner) this.findViewById(R.id.themeSpinner));
        // Listeners are attached before the stored values are restored below. A restored value
        // that differs from the layout default therefore fires onCheckedChanged, which writes the
        // same value back and starts the service, but shows no warning.
        this.processCheckBox.setOnCheckedChangeListener(this);
        this.iconCheckBox.setOnCheckedChangeListener(this);
        this.forceBassBoostCheckBox.setOnCheckedChangeListener(this);
        this.startOnBootCheckBox.setOnCheckedChangeListener(this);
        this.onCall.setOnCheckedChangeListener(this);
        this.ifNothingDetectedCheckBox.setOnCheckedChangeListener(this);
        this.visualizerCheckBox.setOnCheckedChangeListener(this);
        this.showDecimalCheckBox.setOnCheckedChangeListener(this);
        this.duringCall.setOnCheckedChangeListener(this);
        this.defaultPresetSpinner.setOnItemSelectedListener(this);
        this.onCallPresetSpinner.setOnItemSelectedListener(this);
        this.duringCallPresetSpinner.setOnItemSelectedListener(this);
        this.themeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                prefsEditor.putBoolean("customization_update_needed", true).putInt("key_app_theme", position).apply();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Only the checkboxes are restored inside this window; the spinner selections below come
        // after it, and their handlers show no dialogs.
        this.restoringValues = true;
        this.processCheckBox.setChecked(prefs.getBoolean("run_in_background", true));
        this.iconCheckBox.setChecked(prefs.getBoolean("show_status_icon", true));
        this.forceBassBoostCheckBox.setChecked(prefs.getBoolean("force_bass_boost_everywhere", false));
        this.startOnBootCheckBox.setChecked(prefs.getBoolean("auto_start_on_phone_boot", false));
        this.onCall.setChecked(prefs.getBoolean("change_eq_preset_on_call", false));
        this.ifNothingDetectedCheckBox.setChecked(prefs.getBoolean("if_no_preset_could_be_detected_then_switch_back", false));
        this.duringCall.setChecked(prefs.getBoolean("change_eq_preset_during_call", false));
        this.showDecimalCheckBox.setChecked(prefs.getBoolean("use_decimal_precision_in_eq", false));
        this.visualizerCheckBox.setChecked(this.prefs.getBoolean("show_visualizer", false));
        this.restoringValues = false;
        // Spinner positions index this combined list, with the built-in presets from preset_array
        // first and the saved custom presets after them. With 10 built-in names and 2 custom
        // presets, position 10 is the name stored under equalizer_custom_values_key1_name, or
        // Custom Preset #1 when none is stored.
        ArrayList presetNames = new ArrayList(Arrays.asList(this.resources.getStringArray(R.array.preset_array)));
        for (int presetIndex = 0; presetIndex < prefs.getInt("number_of_saved_custom_presets", 0); presetIndex++) {
            presetNames.add(prefs.getString("equalizer_custom_values_key" + String.valueOf(presetIndex + 1) + "_name", "Custom Preset #" + (presetIndex + 1)));
        }
        // The three preset spinners share this one adapter, so they always list the same entries
        // in the same order.
        ArrayAdapter presetAdapter = new ArrayAdapter(this, R.layout.spinner_selected, presetNames);
        presetAdapter.setDropDownViewResource(R.layout.drop_down_spinner);
        this.defaultPresetSpinner.setAdapter(presetAdapter);
        this.defaultPresetSpinner.setSelection(prefs.getInt("default_preset_to_switch_back_to", 0));
        this.onCallPresetSpinner.setAdapter(presetAdapter);
        // The fallback index 21 here and for the during-call spinner matches the position the menu
        // reset selects.
        this.onCallPresetSpinner.setSelection(prefs.getInt("preset_to_set_on_call", 21));
        this.duringCallPresetSpinner.setAdapter(presetAdapter);
        this.duringCallPresetSpinner.setSelection(prefs.getInt("preset_to_set_during_call", 21));
        ArrayAdapter themeAdapter = new ArrayAdapter(this, R.layout.spinner_selected, new ArrayList(Arrays.asList(this.resources.getStringArray(R.array.themes_array))));
        themeAdapter.setDropDownViewResource(R.layout.drop_down_spinner);
        this.themeSpinner.setAdapter(themeAdapter);
        this.themeSpinner.setSelection(prefs.getInt("key_app_theme", 0));
        onSettingsChanged();
        // The ad view is shown only once an ad has loaded.
        this.adView = (AdView) this.findViewById(R.id.adView);
        this.adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(this.adRequest);
        this.adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                SettingsActivity.this.adView.setVisibility(View.VISIBLE);
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return true;
    }

    /**
     * Stores the selected position under the key of the spinner that raised the event; the value
     * is an index into the list built in onCreate, not a preset id.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.defaultPresetSpinner:
                prefsEditor.putInt("default_preset_to_switch_back_to", position).apply();
                return;
            case R.id.duringCallPresetSpinner:
                prefsEditor.putInt("preset_to_set_during_call", position).apply();
                return;
            case R.id.onCallPresetSpinner:
                prefsEditor.putInt("preset_to_set_on_call", position).apply();
                return;
            case R.id.themeSpinner:
                prefsEditor.putBoolean("customization_update_needed", true).putInt("key_app_theme", position).apply();
                return;
            default:
                return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The home button closes the activity. Reset moves each control through setChecked and
     * setSelection, so the listeners write the new values, and a checkbox already at its reset
     * state raises no event. The reset states never trigger a warning, because background running
     * is turned on and the force and call options are turned off.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_reset_settings:
                processCheckBox.setChecked(true);
                iconCheckBox.setChecked(true);
                forceBassBoostCheckBox.setChecked(false);
                startOnBootCheckBox.setChecked(false);
                ifNothingDetectedCheckBox.setChecked(false);
                defaultPresetSpinner.setSelection(0);
                visualizerCheckBox.setChecked(false);
                onCallPresetSpinner.setSelection(21);
                showDecimalCheckBox.setChecked(false);
                duringCallPresetSpinner.setSelection(21);
                onCall.setChecked(false);
                duringCall.setChecked(false);
                themeSpinner.setSelection(0);
                // Raised directly so the flag is set even when neither the theme nor the
                // visualizer control actually changes.
                prefsEditor.putBoolean("customization_update_needed", true).apply();
                prefsEditor.apply();
                break;
            default:
                handled = super.onOptionsItemSelected(menuItem);
                break;
        }
        return handled;
    }
}
