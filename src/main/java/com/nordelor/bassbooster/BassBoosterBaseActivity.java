/*
 * Drives the bass boost and equalizer screen: widgets are built and wired in onCreate, the service
 * is started and bound, and the connection callback fills the widgets from shared preferences.
 * Widget events write their values back into those preferences through one shared editor, then ask
 * the bound service to reapply its effects. Persisted values are the shared state: band levels are
 * stored in hundredths of a decibel and mapped to slider progress with an offset of 100, and bass
 * strength is stored at ten times the percentage shown. Subclasses supply updateService and
 * updateUi, which run after checkbox changes and on resume.
 */
package com.nordelor.bassbooster;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class BassBoosterBaseActivity extends AppCompatActivity implements
		AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * The six band sliders in band order, so a list index is the band index used in the preference
	 * keys; filled in onCreate.
	 */
	protected ArrayList eqBands = new ArrayList();

	/**
	 * Custom preset band values, one entry per active band, appended when the service connects;
	 * the save menu overwrites these entries in place.
	 */
	protected ArrayList customValues = new ArrayList();

	protected Spinner presetSpinner = null;

	/**
	 * Replaced in onCreate from preferences (default 5); it decides how many bands are wired,
	 * shown, loaded and saved, and must not exceed the six views collected.
	 */
	protected short num_bands = 6;

	protected SharedPreferences preferences = null;
	protected SharedPreferences.Editor editor = null;

	/**
	 * Reused by onCheckedChanged to restart the service on every checkbox change.
	 */
	protected Intent serviceIntent = null;
	protected BassBoosterService bassBoosterService = null;
	protected IntentFilter refreshFilter = new IntentFilter();

	protected AlertDialog.Builder dialogBuilder = null;

	protected RelativeLayout rootLayout;

	private CheckBox checkBox = null;
	private SeekBar seekBar = null;
	private boolean bassEnabled = false;
	private boolean bassBoostCompatible = true;
	private AudioManager audioManager = null;

	private ArrayList bandTitles = new ArrayList();

	private ArrayList bandLayouts = new ArrayList();

	private CheckBox equalizerCheckBox = null;

	private boolean equalizerEnabled = false;
	private boolean equalizerCompatible = true;

	/**
	 * Raised by the save menu just before it moves the spinner, and cleared by the next
	 * onItemSelected call.
	 */
	private boolean presetChangePending = false;

	/**
	 * Loads the saved state into the widgets once the service is bound, then syncs the service.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		// The service reference is stored first because applyPresetToService and syncService do
		// nothing while it is null.
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			bassBoosterService = ((BassBoosterBinder) binder).getService();
			checkBox.setText(bassEnabled ? getString(R.string.bbCheckboxTitle) + ": "
					+ (bassStrength / 10) + "%" : getString(R.string.bbCheckboxTitle));
			seekBar.setProgress(bassStrength / 10);
			checkBox.setChecked(bassEnabled);
			applyPresetToService();
			equalizerCheckBox.setChecked(equalizerEnabled);
			for (int i = 0; i < num_bands; i++) {
				// Appends on every connection, so the save menu can only overwrite these entries
				// after a connection has happened.
				customValues.add(preferences.getInt("equalizer_custom_values_key" + i, 0));
			}
			// Hides the unused band rows; with five bands only row 5 is hidden.
			for (int i = num_bands; i < 6; i++) {
				((LinearLayout) bandLayouts.get(i)).setVisibility(View.GONE);
			}
			for (int i = 0; i < num_bands; i++) {
				((VerticalSeekBar) eqBands.get(i)).setProgressAndThumb(toProgress(preferences
						.getInt("equalizer_value_key" + i, 0)));
				// The level 1000 is above the 333 threshold, so the label shows the stored value
				// rather than a slider level.
				updateBandLabel(i, 1000, (TextView) bandTitles.get(i));
			}
			populatePresets();
			syncService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bassBoosterService = null;
		}
	};

	protected Resources resources;

	protected abstract void updateService();

	protected abstract void updateUi();

	private short bassStrength = 800;

	/**
	 * Updates the label of a band
	 */
	private void updateBandLabel(int position, double level, TextView textView) {
		textView.setEnabled(equalizerEnabled);

		String str;
		// a level out of range means the stored value is shown
		if (level > 333) {
			// Stored values are in hundredths of a decibel and are divided as integers, e.g. 1250
			// becomes 12 and the label reads "12dB".
			level = preferences.getInt("equalizer_value_key" + position, 0)/100;
		}

		// 5/6 band eq
		str = (int) level + "dB\n";
		// In the five-band set, position 5 or higher gets no frequency text.
		if (num_bands < 6) {
			switch (position) {
				case 0:
					str += "100";
					break;
				case 1:
					str += "300";
					break;
				case 2:
					str += "1k";
					break;
				case 3:
					str += "3k";
					break;
				case 4:
					str += "10k";
					break;
				default:
					break;
			}
		} else {
			switch (position) {
				case 0:
					str += "15";
					break;
				case 1:
					str += "62";
					break;
				case 2:
					str += "250";
					break;
				case 3:
					str += "1k";
					break;
				case 4:
					str += "5k";
					break;
				case 5:
					str += "16k";
					break;
				default:
					break;
			}
		}

		textView.setText(str);
		// If the text wraps past two lines, the unit is dropped so the label stays at two lines.
		if (textView.getLineCount() > 2) {
			textView.setText(str.replace("dB", ""));
		}
	}

	/**
	 * Package-level static accessors expose this activity's private state and label logic to other
	 * classes in the package.
	 */
	static void updateBandLabelOf(BassBoosterBaseActivity activity, int position, double level, TextView textView) {
		activity.updateBandLabel(position, level, textView);
	}

	static boolean isBassBoostEnabled(BassBoosterBaseActivity activity) {
		return activity.bassEnabled;
	}

	static short getBassBoostStrength(BassBoosterBaseActivity activity) {
		return activity.bassStrength;
	}

	/**
	 * Sets selected theme
	 */
	private void applyTheme(int theme) {
		// Theme 0 and any unlisted number fall to the default drawables. Every theme except 1 ends
		// with the transparent thumb.
		switch (theme) {
			case 1: // only the layout changes
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				seekBar.setLayoutParams(params);
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				// One params object is shared by all band sliders.
				for (int i = 0; i < eqBands.size(); i++) {
					((VerticalSeekBar) eqBands.get(i)).setLayoutParams(params);
				}

				break;
			case 2: // Vintage
				seekBar.setProgressDrawable(resources
						.getDrawable(R.drawable.vintage_bb_progress));
				for (int i = 0; i < eqBands.size(); i++) {
					((VerticalSeekBar) eqBands.get(i))
							.setProgressDrawable(resources
									.getDrawable(R.drawable.vintage_bb_progress));
				}
				break;
			case 3: // Fire
				seekBar.setProgressDrawable(resources
						.getDrawable(R.drawable.fire_bb_progress));
				for (int i = 0; i < eqBands.size(); i++) {
					((VerticalSeekBar) eqBands.get(i))
							.setProgressDrawable(resources
									.getDrawable(R.drawable.fire_bb_progress));
				}
				break;
			case 4: // Green
				seekBar.setProgressDrawable(resources
						.getDrawable(R.drawable.green_bb_progress));
				for (int i = 0; i < eqBands.size(); i++) {
					((VerticalSeekBar) eqBands.get(i))
							.setProgressDrawable(resources
									.getDrawable(R.drawable.green_bb_progress));
				}
				break;
			case 5: // Colored
				seekBar.setProgressDrawable(resources
						.getDrawable(R.drawable.colored_bb_progress));
				// One drawable per band, indexed by band position, so the six entries match the
				// six sliders in eqBands.
				int drawables[] = {R.drawable.abc_ic_commit_search_api_mtrl_alpha,
						R.drawable.abc_ic_go_search_api_mtrl_alpha,
						R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
						R.drawable.abc_ic_menu_cut_mtrl_alpha,
						R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha,
						R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
				for (int i = 0; i < eqBands.size(); i++) {
					((VerticalSeekBar) eqBands.get(i))
							.setProgressDrawable(resources.getDrawable(drawables[i]));
				}
				break;
			default:
				seekBar.setProgressDrawable(resources
						.getDrawable(R.drawable.seekbar_bb_progress));
				for (int i = 0; i < eqBands.size(); i++) {
					((VerticalSeekBar) eqBands.get(i))
							.setProgressDrawable(resources
									.getDrawable(R.drawable.seekbar_bb_progress));
				}
				break;
		}
		// apply thumb
		if (theme != 1) // not for theme 1
			applyTransparentThumb();
	}

	static CheckBox getBassBoostCheckBox(BassBoosterBaseActivity activity) {
		return activity.checkBox;
	}

	static SeekBar getStrengthSeekBar(BassBoosterBaseActivity activity) {
		return activity.seekBar;
	}

	static boolean isEqualizerEnabled(BassBoosterBaseActivity activity) {
		return activity.equalizerEnabled;
	}

	static CheckBox getEqualizerCheckBox(BassBoosterBaseActivity activity) {
		return activity.equalizerCheckBox;
	}

	static ArrayList getBandLayouts(BassBoosterBaseActivity activity) {
		return activity.bandLayouts;
	}

	static ArrayList getBandTitles(BassBoosterBaseActivity activity) {
		return activity.bandTitles;
	}

	/**
	 * Applies the transparent thumb to all seek bars
	 */
	private void applyTransparentThumb() {
		// Each bar gets a Drawable of its own, since a Drawable keeps the bounds of one bar only.
		Drawable transparentThumb = resources
				.getDrawable(R.drawable.ic_thumb_transp);
		seekBar.setThumb(transparentThumb);
		for (int i = 0; i < eqBands.size(); i++) {
			((VerticalSeekBar) eqBands.get(i)).setThumb(resources
					.getDrawable(R.drawable.ic_thumb_transp));
		}
	}

	/**
	 * Converts the app values to seek bar progresses
	 */
	int toProgress(int value) {
		// Maps a stored level to slider progress, e.g. 1200 becomes 220 and -500 becomes 50.
		return value / 10 + 100;
	}

	/**
	 * Converts the seek bar progresses to the app values
	 */
	int toLevel(int value) {
		// Inverse of toProgress: progress 130 becomes 300.
		return (value - 100) * 10;
	}

	/**
	 * Binds the activity to the service
	 */
	void bindBassService() {
		// BIND_AUTO_CREATE creates the service if needed; the binding result arrives in
		// serviceConnection.
		bindService(new Intent(this, BassBoosterService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Converts from seek bar progresses to decibels
	 */
	double toDecibels(int level) {
		// Progress to decibels: 130 gives 3.0, and 70 gives -3.0.
		return (double) (level - 100) / 10;
	}

	/**
	 * Populates the spinner with the appropriate values
	 */
	public void populatePresets() {
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size and the
		// adapter's add would throw on it.
		ArrayList presetNames = new ArrayList(Arrays.asList(getResources()
				.getStringArray(R.array.preset_array)));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_selected, presetNames);

		// Custom preset names follow the built-in ones and are numbered from 1, with a default
		// name when none is stored.
		for (int i = 0; i < preferences.getInt(
				"number_of_saved_custom_presets", 0); i++) {
			adapter.add(preferences.getString("equalizer_custom_values_key"
					+ (i + 1) + "_name", "Custom Preset #" + (i + 1)));
		}

		adapter.setDropDownViewResource(R.layout.drop_down_spinner);

		presetSpinner.setAdapter(adapter);
		// Restores the saved preset position, which must stay within the built-in plus custom
		// entry count.
		presetSpinner.setSelection(preferences.getInt(
				"equalizer_selected_preset_key", 0));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void refreshBands() {
		for (short i = 0; i < num_bands; i++) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
					|| preferences.getInt("key_app_theme", 0) == 1) {
				((VerticalSeekBar) eqBands.get(i))
						.setProgressAndThumb(toProgress(preferences.getInt(
								"equalizer_value_key" + i, 0)));
			} else {
				ObjectAnimator anim = ObjectAnimator.ofInt(eqBands.get(i),
						"progress",
						toProgress(preferences.getInt("equalizer_value_key"
								+ String.valueOf(i), 0)));
				anim.setDuration(400);
				anim.setInterpolator(new DecelerateInterpolator());
				anim.start();
			}
			// The level 1000 makes the label read the stored value instead of the slider's
			// in-progress position.
			updateBandLabel(i, 1000,
					(TextView) bandTitles.get(i));
		}
	}

	/**
	 * Probes bass boost by building an effect on audio session 0, setting a strength, toggling it
	 * and releasing it. Any exception marks it unsupported; the result is kept in
	 * bassBoostCompatible and returned.
	 */
	public boolean checkBassBoostSupport() {
		bassBoostCompatible = true;
		BassBoost bb = null;
		try {
			bb = new BassBoost(0, 0);
			bb.setStrength((short) 800);
			bb.setEnabled(true);
			bb.setEnabled(false);
			bb.release();
		} catch (Exception e) {
			// The effect is released on failure too, so a partly set-up instance is not left
			// holding the effect.
			if (bb != null) {
				bb.release();
			}
			bassBoostCompatible = false;
		}

		// Only after a failure does a second identical attempt decide the final result.
		if (!bassBoostCompatible) {
			try {
				bb = new BassBoost(0, 0);
				bb.setStrength((short) 800);
				bb.setEnabled(true);
				bb.setEnabled(false);
				bb.release();
				bassBoostCompatible = true;
			} catch (Exception e) {
				if (bb != null) {
					bb.release();
				}
				bassBoostCompatible = false;
			}
		}

		return bassBoostCompatible;
	}

	public boolean supportsEqualizer() {
		return true;
	}

	/**
	 * Pushes equalizer settings, the notification and the widget to the service; it does nothing
	 * while unbound.
	 */
	public void syncService() {
		if (bassBoosterService != null) {
			bassBoosterService.applyEqualizer();
			bassBoosterService.showStatusNotification();
			bassBoosterService.updateWidget();
		}
	}

	/**
	 * Same as syncService but for the bass boost effect; it also does nothing while unbound.
	 */
	public void applyPresetToService() {
		if (bassBoosterService != null) {
			bassBoosterService.applyBassBoost(3);
			bassBoosterService.showStatusNotification();
			bassBoosterService.updateWidget();
		}
	}

	/**
	 * Restarts the activity without animation
	 */
	@SuppressWarnings("deprecation")
	public void restartActivity() {
		// The flag is cleared first so that onResume of the restarted instance does not restart it
		// again.
		this.editor.putBoolean("customization_update_needed", false).apply();
		Intent intent = getIntent();
        // Transitions are suppressed both before and after finish, and by the intent flag, so the
        // restart shows no animation.
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition(0, 0);

        startActivity(intent);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The first time either checkbox is checked, a one-time tutorial dialog is shown.
		if (isChecked ) {
			if (!preferences.getBoolean("KEY_SHOWED_TUTORIAL", false)) {
				// This flag is only queued on the shared editor; it is saved by the apply in the
				// switch below.
				editor.putBoolean("KEY_SHOWED_TUTORIAL", true);
				AlertDialog.Builder tutBuilder = new AlertDialog.Builder(this);
				tutBuilder.setTitle(R.string.dialog_tutorial_title);
				tutBuilder.setMessage(R.string.dialog_tutorial_message);
				tutBuilder.setPositiveButton(getResources().getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				tutBuilder.show();
			}
		}
		// The view id picks the setting: bass boost or equalizer.
		switch (buttonView.getId()) {
			case R.id.bassBoostCheckbox:
				if (preferences.getBoolean("bassboost_enabled_key", true) != isChecked) {
					if (!isChecked) {
					}
				}
				bassEnabled = isChecked;
				this.editor.putBoolean("bassboost_enabled_key", bassEnabled).apply();
				seekBar.setEnabled(bassEnabled);
				// Nudges the progress away and back so the bar redraws with its new enabled state
				// and ends at the same value; at 100 it steps down first. Each step also goes
				// through onProgressChanged.
				if (seekBar.getProgress() == 100) { // toggle the progress to refresh the bar
					seekBar.setProgress(99);
					seekBar.setProgress(100);
				} else {
					seekBar.setProgress(seekBar.getProgress() + 1);
					seekBar.setProgress(seekBar.getProgress() - 1);
				}

				if (bassEnabled) {
					checkBox.setText(getString(R.string.bbCheckboxTitle) + ": "
							+ (bassStrength / 10) + "%");
				} else {
					checkBox.setText(getString(R.string.bbCheckboxTitle));
				}
				// Warns when bass boost is turned on without a wired headset or Bluetooth audio
				// route, unless the preference that forces bass boost everywhere is set.
				if (bassEnabled
						&& !preferences.getBoolean(
								"force_bass_boost_everywhere", false)
						&& !(audioManager.isWiredHeadsetOn()
								|| audioManager.isBluetoothA2dpOn() || audioManager
									.isBluetoothScoOn())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.noExternalAudioDeviceTitle);
					builder.setMessage(R.string.noExternalAudioDevice);
					builder.setPositiveButton(getResources().getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				}
				break;

			case R.id.equalizerCheckbox:
				if (preferences.getBoolean("equalizer_enabled_key", true) != isChecked) {
					if (!isChecked) {
					}
				}

				equalizerEnabled = isChecked;
				this.editor.putBoolean("equalizer_enabled_key", equalizerEnabled)
						.apply();
	
				// Only the active bands are enabled or disabled; hidden rows keep their state.
				for (int i = 0; i < num_bands; i++) {
					((VerticalSeekBar) eqBands.get(i))
							.setEnabled(equalizerEnabled);
				}		
	
				presetSpinner.setEnabled(equalizerEnabled);
				break;
		}

		// Starting the service on each change keeps it running independently of the binding.
		startService(this.serviceIntent);

		if (bassBoosterService != null) {
			applyPresetToService();
			syncService();
			updateService();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// inflate the layout
		rootLayout = (RelativeLayout) RelativeLayout.inflate(this, R.layout.activity_home, null);
		setContentView(rootLayout);

		// init utilities
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		this.editor = preferences.edit();

		resources = getResources();

		// init states
		equalizerCompatible = preferences.getBoolean("equalizer_compatible_key", true);
		bassBoostCompatible = preferences.getBoolean("bassboost_compatible_key", true);
		num_bands = (short) preferences.getInt("number_of_eq_bands_key", 5);

		if (preferences.getInt("CURRENT_VERSION_1ST", 0) == 0) {
		}
		Log.d("ABassBoosterActivity","KEY_FRESH_INSTALL = "+preferences.getInt("CURRENT_VERSION_1ST", 0));

		bassBoostCompatible = preferences.getBoolean("bassboost_compatible_key", true);
		bassEnabled = preferences.getBoolean("bassboost_enabled_key", false);
		bassStrength = (short) preferences.getInt("bassboost_strength_key", 800);
		equalizerCompatible = preferences.getBoolean("equalizer_compatible_key", true);
		equalizerEnabled = preferences.getBoolean("equalizer_enabled_key", false);
		num_bands = (short) preferences.getInt("number_of_eq_bands_key", 5);

		// The add order fixes list index equals band index for titles, layouts and sliders.
		bandTitles.add((TextView) findViewById(R.id.band0FreqTitle));
		bandTitles.add((TextView) findViewById(R.id.band1FreqTitle));
		bandTitles.add((TextView) findViewById(R.id.band2FreqTitle));
		bandTitles.add((TextView) findViewById(R.id.band3FreqTitle));
		bandTitles.add((TextView) findViewById(R.id.band4FreqTitle));
		bandTitles.add((TextView) findViewById(R.id.band5FreqTitle));

		bandLayouts.add((LinearLayout) findViewById(R.id.band0Layout));
		bandLayouts.add((LinearLayout) findViewById(R.id.band1Layout));
		bandLayouts.add((LinearLayout) findViewById(R.id.band2Layout));
		bandLayouts.add((LinearLayout) findViewById(R.id.band3Layout));
		bandLayouts.add((LinearLayout) findViewById(R.id.band4Layout));
		bandLayouts.add((LinearLayout) findViewById(R.id.band5Layout));

		seekBar = ((SeekBar) findViewById(R.id.strengthSeekBar));

		eqBands.add((VerticalSeekBar) findViewById(R.id.eqBand0));
		eqBands.add((VerticalSeekBar) findViewById(R.id.eqBand1));
		eqBands.add((VerticalSeekBar) findViewById(R.id.eqBand2));
		eqBands.add((VerticalSeekBar) findViewById(R.id.eqBand3));
		eqBands.add((VerticalSeekBar) findViewById(R.id.eqBand4));
		eqBands.add((VerticalSeekBar) findViewById(R.id.eqBand5));

		checkBox = ((CheckBox) findViewById(R.id.bassBoostCheckbox));
		equalizerCheckBox = (CheckBox) findViewById(R.id.equalizerCheckbox);
		presetSpinner = (Spinner) findViewById(R.id.presetSpinner);

		checkBox.setOnCheckedChangeListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		// Listeners are attached only to active bands, so hidden sliders never report changes.
		for (int i = 0; i < num_bands; i++) {
			((VerticalSeekBar) eqBands.get(i)).setOnSeekBarChangeListener(this);
		}
		presetSpinner.setOnItemSelectedListener(this);
		equalizerCheckBox.setOnCheckedChangeListener(this);

		// The theme is applied after the sliders are collected, because it walks eqBands.
		applyTheme(preferences.getInt("key_app_theme", 0));

		serviceIntent = new Intent(this, BassBoosterService.class);
		// The service is started before binding, so it keeps running after onDestroy unbinds.
		startService(serviceIntent);

		bindBassService();

		refreshFilter = new IntentFilter("com.example.bassbooster.REFRESH_ACTIVITY");
		// Read by onCheckedChanged to test for a headset or Bluetooth audio route.
		audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public void onDestroy() {

		// Matches the bind made in onCreate.
		unbindService(serviceConnection);

		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {

		// A non-null result supplies one level per active band, which is written to the band keys
		// before the sliders are refreshed.
		ArrayList presetValues = new PresetLoader(this).getPresetBands(pos, num_bands);

		if (presetValues != null) {
			for (int i = 0; i < num_bands; i++) {
				this.editor.putInt("equalizer_value_key" + i, (Integer) presetValues.get(i));
			}
			this.editor.apply();
			refreshBands();
		}

		this.editor.putInt("equalizer_selected_preset_key", pos).apply();
		syncService();

		// A stored volume restores the music stream level for this preset; e.g. position 22 reads
		// the key with suffix 1, and -1 means no volume is stored.
		int audioValue = preferences.getInt("equalizer_custom_values_key"
				+ (pos - 21) + "_vol", -1);
		if (audioValue >= 0) {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, audioValue, 0);
		}

		String[] presetNames = resources.getStringArray(R.array.preset_array);

		// A selection raised by the save menu only clears the flag here.
		if (presetChangePending) {
			presetChangePending = false; // process ends
		} else if (pos != 0 && pos < presetNames.length
				&& equalizerEnabled) {
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		// With nothing selected the sliders are reset to their stored levels.
		refreshBands();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			// Exit turns off both effects in preferences, then asks the service to reapply both
			// before closing.
			case R.id.menu_exit:{
				Toast.makeText(this, R.string.toast_exited, Toast.LENGTH_LONG).show();
				this.editor.putBoolean("equalizer_enabled_key", false);
				this.editor.putBoolean("bassboost_enabled_key", false);
				this.editor.apply();
				syncService();
				applyPresetToService();
				finish();
				break;
			}
			case R.id.menu_settings:{
				startActivity(new Intent(this, SettingsActivity.class));
				break;
			}

			case 2131492926:{
				break;
			}

			case R.id.menu_reset_equalizer:{
				// reset eq preset
				for (int i = 0; i < num_bands; i++) {
					// The compatibility flag is checked for each band; when it is false the loop
					// stops before any band is reset.
					if (preferences.getBoolean("equalizer_compatible_key", true)) {
						this.editor.putInt("equalizer_value_key" + i, 0);
					} else {
						break;
					}
				}
				this.editor.apply();

				refreshBands();
				// The spinner is moved to the first entry after the bands are reset to 0.
				presetSpinner.setSelection(0);

				syncService();
				break;
			}

			case R.id.menu_save_equalizer:{
				// The flag is raised only when the selection will actually move to position 3, so
				// the following onItemSelected call consumes it.
				if (presetSpinner.isEnabled()
						&& presetSpinner.getSelectedItemPosition() != 3) {
					presetChangePending = true;
				}

				for (int i = 0; i < num_bands; i++) {
					if (preferences.getBoolean("equalizer_compatible_key", true)) {
						// customValues must already hold num_bands entries, which happens on
						// service connection; otherwise set throws IndexOutOfBoundsException.
						customValues.set(i, preferences.getInt("equalizer_value_key" + i, 0));
						this.editor.putInt("equalizer_custom_values_key" + i, (Integer) customValues.get(i));
					} else {
						break;
					}
				}
				this.editor.apply();
				// Position 3 is the slot this save writes into.
				presetSpinner.setSelection(3);
				Toast.makeText(this, getString(R.string.preset_custom_slot_saved), Toast.LENGTH_LONG).show();
				break;
			}

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	@SuppressLint("NewApi")
	public void onResume() {
		// The rest of this method still runs on the finishing instance after the restart call.
		if (preferences.getBoolean("customization_update_needed", false)) {
			restartActivity();
		}

		applyPresetToService();
		syncService();

		// Restoring widgets from preferences calls their listeners whenever a value changes, which
		// also reapplies the effects.
		presetSpinner.setSelection(preferences.getInt("equalizer_selected_preset_key", 0));
		equalizerCheckBox.setChecked(preferences.getBoolean("equalizer_enabled_key", false));
		checkBox.setChecked(preferences.getBoolean("bassboost_enabled_key", false));
		seekBar.setProgress(preferences.getInt("bassboost_strength_key", 800) / 10);
		updateUi();

		super.onResume();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int bandIndex = -1;

		// The view id maps to a band index; the strength bar yields -1, so no band label is
		// updated for it.
		switch (seekBar.getId()) {
			case R.id.eqBand0:
				bandIndex = 0;
				break;
			case R.id.eqBand1:
				bandIndex = 1;
				break;
			case R.id.eqBand2:
				bandIndex = 2;
				break;
			case R.id.eqBand3:
				bandIndex = 3;
				break;
			case R.id.eqBand4:
				bandIndex = 4;
				break;
			case R.id.eqBand5:
				bandIndex = 5;
				break;
			case R.id.strengthSeekBar:
				bandIndex = -1;
				// The strength follows the bar: progress 65 gives 650 and the checkbox reads 65%.
				bassStrength = (short) (progress * 10);
				if (bassEnabled) {
					checkBox.setText(getString(R.string.bbCheckboxTitle) + ": "
							+ (bassStrength / 10) + "%");
				} else {
					checkBox.setText(getString(R.string.bbCheckboxTitle));
				}
				break;
		}

		if (bandIndex > -1) {
			// Animated and direct progress changes come through here too, e.g. progress 130 shows
			// 3dB.
			updateBandLabel(bandIndex, toDecibels(progress),
					(TextView) bandTitles.get(bandIndex));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int bandIndex = -1;
		switch (seekBar.getId()) {
			case R.id.eqBand0:
				bandIndex = 0;
				break;
			case R.id.eqBand1:
				bandIndex = 1;
				break;
			case R.id.eqBand2:
				bandIndex = 2;
				break;
			case R.id.eqBand3:
				bandIndex = 3;
				break;
			case R.id.eqBand4:
				bandIndex = 4;
				break;
			case R.id.eqBand5:
				bandIndex = 5;
				break;
			case R.id.strengthSeekBar:
				bandIndex = -1;
				// Saved at ten times the progress, matching the division by 10 used when the bar
				// is restored.
				this.editor.putInt("bassboost_strength_key",
						this.seekBar.getProgress() * 10).apply();
				applyPresetToService();
				break;
		}

		if (bandIndex > -1) {
			// The spinner moves to its first entry before the manually changed band value is
			// saved.
			presetSpinner.setSelection(0);

			// Progress 130 is saved as 300, which toProgress maps back to 130.
			this.editor.putInt("equalizer_value_key" + bandIndex,
					toLevel(seekBar.getProgress())).apply();
			syncService();
		}
	}
}
