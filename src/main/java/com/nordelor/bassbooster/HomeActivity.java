/*
 * Hosts the bass-boost and equalizer controls and keeps them, the default SharedPreferences and
 * the bound BassBoosterService in step. User input arrives through one listener implementation
 * that dispatches by view id. Checkbox and slider changes are saved to preferences, then pushed to
 * the service through notifyServiceEffectsChanged or syncBassBoostService. In the other direction,
 * onResume and updateEqualizerSliders read preferences back into the widgets. Equalizer values are
 * stored in millibels and shown on sliders whose progress 100 means 0 dB, with one step per 0.1
 * dB. Band sliders, titles and layouts live in parallel lists where index i is band i.
 */
package com.nordelor.bassbooster;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import badabing.lib.ServerUtilities;
import badabing.lib.apprater.AppRater;
import badabing.lib.handler.ExceptionHandler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One instance serves as the listener for both checkboxes, the strength slider, every band slider
 * and the preset spinner, so each callback must switch on the view id to know which control fired.
 */
public class HomeActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
										CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
	
	private AdView adView;
	private Visualizer mVisualizer;
	private VisualizerView mVisualizerView;

	Handler handler = new Handler();
	protected RelativeLayout rootLayout;
	private long pendingTime = 0;
	protected Resources resources;
	/**
	 * Filled in onCreate in band order, so verticalSeekBars.get(i) is band i; customPresetValues
	 * is written by index when a custom preset is saved.
	 */
	protected ArrayList verticalSeekBars = new ArrayList(),
			customPresetValues = new ArrayList();
	protected Spinner presetSpinner=null;
	/**
	 * Starts at 6 but onCreate replaces it from preferences with a default of 5, so listener,
	 * enable and preset loops touch only the first num_bands sliders while theme and thumb loops
	 * touch all six.
	 */
	protected short num_bands = 6;
	protected SharedPreferences preferences= null;
	protected SharedPreferences.Editor editor = null;

	protected Intent serviceIntent = null;
	protected BassBoosterService bassBoosterService = null;
	protected IntentFilter refreshFilter = new IntentFilter();
	protected AlertDialog.Builder dialogBuilder = null;
	private CheckBox checkBox = null;
	private SeekBar seekBar = null;
	/**
	 * Uses the BassBoost strength scale of 0 to 1000, one tenth of the slider scale, so the
	 * default 800 is slider progress 80 and is labelled 80%.
	 */
	private short bassBoostStrength = 800;
	private boolean bassBoostEnabled=false, bassBoostCompatible = true;
	private AudioManager audioManager = null;

	private ArrayList bandTitles = new ArrayList(),
			bandLayouts = new ArrayList();
	private CheckBox equalizerCheckBox = null;
	/**
	 * Set while saving a custom preset and cleared by the next onItemSelected call, so it covers
	 * exactly one selection event.
	 */
	private boolean equalizerEnabled=false, equalizerCompatible=true,
			suppressPresetChange = false;
	private ServiceConnection serviceConnection = new HomeServiceConnection(this);
	
	/** This method sets the layout parameters for the band SeekBars, such as its width.
	 * @param bottomMargin - The bottom layout margin. */
	private void applyBandLayoutParams(int bottomMargin) {
		// Theme 1 lets each bar size to its content; every other theme uses the fixed width read
		// from resources.
		boolean enableTheme = preferences.getInt("key_app_theme", 0) == 1;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(enableTheme? LinearLayout.LayoutParams.WRAP_CONTENT :
				(int) resources.getDimension(R.raw.ic_twitter), LinearLayout.LayoutParams.MATCH_PARENT);
		
		params.bottomMargin = bottomMargin;
		params.gravity = Gravity.CENTER_HORIZONTAL; // To keep it at the center
	
		// One params object is shared by all six bars, so changing it later would resize every bar
		// together.
		for (int i = 0; i < 6; i++) {
			((VerticalSeekBar) verticalSeekBars.get(i)).setLayoutParams(params);
		}
	}
	
	private void updateBandLabel(int band, double progress, TextView title) {
		title.setEnabled(equalizerEnabled);
		// A progress above 333 cannot come from a slider, so it means "use the stored millibel
		// value": a stored 450 gives 4.5 with decimal precision or 4 by integer division without
		// it. Otherwise the live value is used, for example 3.0 or 3.
		String vSeekBarFrequencyTitle = preferences.getBoolean("use_decimal_precision_in_eq", false)?
				(progress > 333? ((double) preferences.getInt("equalizer_value_key" + String.valueOf(band), 0)/100)
				: progress) + "dB\n" : (progress > 333? preferences.getInt("equalizer_value_key" + String.valueOf(band), 0) / 100
				: (int) progress) + "dB\n";

		// Five-band devices get the five-frequency table and six-band devices the six-frequency
		// one; a band outside the table gets no frequency suffix.
		if (num_bands < 6)
			switch(band) {
				case 0: vSeekBarFrequencyTitle += "100"; break;
				case 1: vSeekBarFrequencyTitle += "300"; break;
				case 2: vSeekBarFrequencyTitle += "1k"; break;
				case 3: vSeekBarFrequencyTitle += "3k"; break;
				case 4: vSeekBarFrequencyTitle += "10k";
			}
		else
			switch (band) {
				case 0: vSeekBarFrequencyTitle += "15"; break;
				case 1: vSeekBarFrequencyTitle += "62"; break;
				case 2: vSeekBarFrequencyTitle += "250"; break;
				case 3: vSeekBarFrequencyTitle += "1k"; break;
				case 4: vSeekBarFrequencyTitle += "5k"; break;
				case 5: vSeekBarFrequencyTitle += "16k";
			}

		title.setText(vSeekBarFrequencyTitle);

		// If the label wraps past two lines in the narrow column, the "dB" unit is dropped so the
		// value and frequency still fit.
		if (title.getLineCount() > 2)
			title.setText(vSeekBarFrequencyTitle.replace("dB", ""));
	}
	
	/**
	 * Package-level static bridges give other classes in this package access to the activity's
	 * private label logic and fields without making them public.
	 */
	static void updateBandLabelOf(HomeActivity activity, int position, double level, TextView textView) {
		activity.updateBandLabel(position, level, textView);
	}

	static boolean isBassBoostEnabled(HomeActivity activity) {
		return activity.bassBoostEnabled;
	}

	static short getBassBoostStrength(HomeActivity activity) {
		return activity.bassBoostStrength;
	}

	static CheckBox getBassBoostCheckBox(HomeActivity activity) {
		return activity.checkBox;
	}

	static SeekBar getStrengthSeekBar(HomeActivity activity) {
		return activity.seekBar;
	}

	static boolean isEqualizerEnabled(HomeActivity activity) {
		return activity.equalizerEnabled;
	}

	static CheckBox getEqualizerCheckBox(HomeActivity activity) {
		return activity.equalizerCheckBox;
	}

	static ArrayList getBandLayouts(HomeActivity activity) {
		return activity.bandLayouts;
	}

	static ArrayList getBandTitles(HomeActivity activity) {
		return activity.bandTitles;
	}

	/**
	 * Themes 1 to 4 and the default each apply one progress drawable to the strength bar and all
	 * band bars, calling getDrawable once per bar. Theme 5 instead gives every band its own image.
	 */
	private void setThemeProgressDrawables(int theme) {
		switch (theme) {
			case 1:
				seekBar.setProgressDrawable(resources.getDrawable(R.drawable.blue_bb_progress));
				for (int i = 0; i < verticalSeekBars.size(); i++) {
					((VerticalSeekBar) verticalSeekBars.get(i)).setProgressDrawable(resources.getDrawable(R.drawable.blue_bb_progress));
				}
	
				break;
			case 2:
				seekBar.setProgressDrawable(resources.getDrawable(R.drawable.vintage_bb_progress));
				for (int i = 0; i < verticalSeekBars.size(); i++) {
					((VerticalSeekBar) verticalSeekBars.get(i)).setProgressDrawable(resources.getDrawable(R.drawable.vintage_bb_progress));
				}
	
				break;
			case 3:
				seekBar.setProgressDrawable(resources.getDrawable(R.drawable.fire_bb_progress));
				for (int i = 0; i < verticalSeekBars.size(); i++) {
					((VerticalSeekBar) verticalSeekBars.get(i)).setProgressDrawable(resources.getDrawable(R.drawable.fire_bb_progress));
				}
				break;
			case 4:
				seekBar.setProgressDrawable(resources.getDrawable(R.drawable.green_bb_progress));
				for (int i = 0; i < verticalSeekBars.size(); i++) {
					((VerticalSeekBar) verticalSeekBars.get(i)).setProgressDrawable(resources.getDrawable(R.drawable.green_bb_progress));
				}
	
				break;
			case 5:
				seekBar.setProgressDrawable(resources.getDrawable(R.drawable.colored_bb_progress));
	
				// Seekbar image resources
				int[] drawableRes = new int[] {
						R.drawable.abc_ic_commit_search_api_mtrl_alpha,
						R.drawable.abc_ic_go_search_api_mtrl_alpha,
						R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
						R.drawable.abc_ic_menu_cut_mtrl_alpha,
						R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha,
						R.drawable.abc_ic_menu_paste_mtrl_am_alpha,
				};
				// Set image resource per SeekBar
				for (int i = 0; i < verticalSeekBars.size(); i++) {
					((VerticalSeekBar) verticalSeekBars.get(i)).setProgressDrawable(resources.getDrawable(drawableRes[i]));
				}
	
				break;
			
			default:
				seekBar.setProgressDrawable(resources.getDrawable(R.drawable.seekbar_bb_progress));
				for (int i = 0; i < verticalSeekBars.size(); i++) {
					((VerticalSeekBar) verticalSeekBars.get(i)).setProgressDrawable(resources.getDrawable(R.drawable.seekbar_bb_progress));
				}
				break;
		}
		// Runs after the progress drawables are replaced, so the transparent thumb is applied
		// under every theme.
		applyThumbDrawable();
	}

	public boolean isSupported() {
		return true;
	}

	/**
	 * Does nothing while bassBoosterService is null; once it is set, it reapplies bass boost and
	 * refreshes the notification and the widget.
	 */
	public void notifyServiceEffectsChanged() {
		if (bassBoosterService != null) {
			bassBoosterService.applyBassBoost(3);
			bassBoosterService.showStatusNotification();
			bassBoosterService.updateWidget();
		}
	}
	
	public void populatePresetSpinner() {
		String[] presetList = getResources().getStringArray(R.array.preset_array);
		ArrayList presetArray = new ArrayList(Arrays.asList(presetList));
		ArrayAdapter newAdapter = new ArrayAdapter(this, R.layout.spinner_selected, presetArray);
		
		// Custom presets follow the built-in names, using 1-based keys: the first reads
		// "equalizer_custom_values_key1_name" and falls back to "Custom Preset #1".
		for (int i=0; i < preferences.getInt("number_of_saved_custom_presets", 0); i++) {
			newAdapter.add(preferences.getString("equalizer_custom_values_key" + String.valueOf(i + 1)  + "_name",
					"Custom Preset #" + (i + 1)));
		}
		
		newAdapter.setDropDownViewResource(R.layout.drop_down_spinner);
		presetSpinner.setAdapter(newAdapter);
		// The stored selection is restored only after the adapter holds both the built-in and the
		// custom entries, so a custom position can be selected.
		presetSpinner.setSelection(preferences.getInt("equalizer_selected_preset_key", 0));
		
	}

	/**
	 * Same guard as notifyServiceEffectsChanged, but this one reapplies the equalizer rather than
	 * bass boost.
	 */
	public void syncBassBoostService() {
		if (bassBoosterService != null) {
			bassBoosterService.applyEqualizer();
			bassBoosterService.showStatusNotification();
			bassBoosterService.updateWidget();
		}
	}
	
	/**
	 * Maps stored millibels to slider progress: 300 mB becomes 300/10 + 100 = 130, and 0 mB
	 * becomes 100.
	 */
	int toSliderProgress(int progress) {
		return progress / 10 + 100;
	}
	
	void bindBassBoostService() {
		bindService(new Intent(this, BassBoosterService.class), serviceConnection, BIND_AUTO_CREATE);
	}
	
	/**
	 * Inverse of toSliderProgress: progress 130 becomes (130 - 100) * 10 = 300 mB.
	 */
	int progressToMillibels(int progress) {
		return (progress - 100) * 10;
	}
	
	/**
	 * Same scale in decibels: progress 130 gives 3.0 dB, and 85 gives -1.5 dB.
	 */
	double progressToDecibels(int progress) {
		return (progress - 100.0) / 10.0;
	}
	
	@TargetApi(11)
	public void updateEqualizerSliders() {
		// On API 11 and above each slider animates to its stored value over 400 ms; older versions
		// jump directly through setProgressAndThumb.
		for (short i=0; i < num_bands; i++) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ObjectAnimator animator = ObjectAnimator.ofInt(verticalSeekBars.get(i), "progress", 
						toSliderProgress(preferences.getInt("equalizer_value_key" + String.valueOf(i), 0)));
				animator.setDuration(400);
				animator.setInterpolator(new DecelerateInterpolator());
				animator.start();
			} else {
				((VerticalSeekBar)verticalSeekBars.get(i)).setProgressAndThumb(
						toSliderProgress(preferences.getInt("equalizer_value_key" + String.valueOf(i), 0)));
			}
			
			// 1000 is above the 333 threshold in updateBandLabel, so the label shows the stored
			// preference value and not the slider's position partway through the animation.
			updateBandLabel(i, 1000, (TextView) bandTitles.get(i));
		}
	}
	
	/**
	 * Check to see if there's Bass Boost support; if not, return false.
	 */
	public boolean checkBassBoostSupport() {
			// Probes support by creating a BassBoost on session 0 and exercising strength and
			// enable. Any exception marks the device incompatible, and the instance is released on
			// both paths.
			bassBoostCompatible = true;
		BassBoost bassBoost = null;
		try {
			bassBoost = new BassBoost(0, 0);
			bassBoost.setStrength((short) 800);
			bassBoost.setEnabled(true);
			bassBoost.setEnabled(false);
			bassBoost.release();
		} catch (Exception e) {
			if (bassBoost != null)
				bassBoost.release();
			bassBoostCompatible = false;
		}

			// A failed first probe gets one retry, and the second result is final.
			if (!bassBoostCompatible) {
			try {
				bassBoost = new BassBoost(0, 0);
				bassBoost.setStrength((short) 800);
				bassBoost.setEnabled(true);
				bassBoost.setEnabled(false);
				bassBoost.release();
				
				bassBoostCompatible = true;
			} catch (Exception e) {
				if (bassBoost != null)
					bassBoost.release();
				bassBoostCompatible = false;
			}
		}

		return bassBoostCompatible;
	}

	public void restartActivity() {
		// The flag is cleared before restarting; otherwise the new instance's onResume would see
		// it and restart again without end.
		editor.putBoolean("customization_update_needed", false).apply();
		Intent intent = this.getIntent();
		// Restart without transition animations
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// finish comes before startActivity, and both are wrapped by overridePendingTransition(0,
		// 0), so the new copy of the same intent replaces this one with no visible animation.
		this.finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}
	
	public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
		/* The user must be notified of a tutorial in the checkboxes; however, this code should NOT run every time
		 * the user checks on a checkbox. It should run only the first time he checks on it. */
		if (isChecked && !preferences.getBoolean("KEY_SHOWED_TUTORIAL", false)) {
			// This branch never calls apply itself; the flag reaches storage through the apply
			// call in whichever case below runs, since both cases share this editor.
			editor.putBoolean("KEY_SHOWED_TUTORIAL", true);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_tutorial_title);
			builder.setMessage(R.string.dialog_tutorial_message);
			builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
		
		// The new state is saved to preferences before the service is started and notified at the
		// end, so the service reads current values.
		switch(checkbox.getId()) {
			case R.id.bassBoostCheckbox:
				if ((preferences.getBoolean("bassboost_enabled_key", true) != isChecked) && !isChecked) {
					
				}

				bassBoostEnabled = isChecked;
				editor.putBoolean("bassboost_enabled_key", bassBoostEnabled).apply();
				
				// Disable/enable UI seekbar
				seekBar.setEnabled(bassBoostEnabled);
				
				// Nudge the progress to refresh the SeekBar
				if (seekBar.getProgress() == 100) {
					// Moving the progress by one step and back leaves the value unchanged but
					// fires onProgressChanged twice, which redraws the bar and its label. At 100
					// the bar steps down first, elsewhere it steps up first.
					seekBar.setProgress(seekBar.getProgress() - 1);
					seekBar.setProgress(seekBar.getProgress() +1);
				} else {
					seekBar.setProgress(seekBar.getProgress() + 1);
					seekBar.setProgress(seekBar.getProgress() - 1);
				}
				
				// The percentage is strength/10, so a strength of 650 shows as 65%.
				if (bassBoostEnabled)
					checkBox.setText(getString(R.string.bbCheckboxTitle) + ": " +
							(bassBoostStrength / 10) + "%");
				else
					checkBox.setText(getString(R.string.bbCheckboxTitle));

				/* Warn the user when no wired headset or Bluetooth audio device is connected,
				 * unless bass boost is forced everywhere. */
				if (bassBoostEnabled && !preferences.getBoolean("force_bass_boost_everywhere", false) && (!audioManager.isWiredHeadsetOn() &&
						!audioManager.isBluetoothA2dpOn() && !audioManager.isBluetoothScoOn())) {
					
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
					alertBuilder.setTitle(R.string.noExternalAudioDeviceTitle);
					alertBuilder.setMessage(R.string.noExternalAudioDevice);
					alertBuilder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					alertBuilder.show();
				}
				break;
				
			case R.id.equalizerCheckbox:
				if ((preferences.getBoolean("equalizer_enabled_key", true) != isChecked) && !isChecked) {
					
				}
				
				equalizerEnabled = isChecked;
				this.editor.putBoolean("equalizer_enabled_key", equalizerEnabled).apply();

				// Only the first num_bands sliders are toggled, so on five-band devices the sixth
				// slider keeps its previous state.
				for (int i=0; i < num_bands; i++) {
					((VerticalSeekBar) verticalSeekBars.get(i)).setEnabled(equalizerEnabled);
				}
				
				presetSpinner.setEnabled(equalizerEnabled);
				break;
		}
		
		// The service is started every time so it keeps running; effects are pushed only once a
		// bound service is available.
		startService(serviceIntent);
		if (bassBoosterService != null) {
			notifyServiceEffectsChanged();	
			syncBassBoostService();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExceptionHandler.register(this, "Error report BassBooster", "reports@mail.example");
		setContentView(R.layout.activity_home);

		ServerUtilities.registerWithGCM(this);

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.ic_action_overflow));

		SpannableStringBuilder titleBuilder = new SpannableStringBuilder(getString(R.string.app_name));
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		titleBuilder.setSpan(colorSpan, 0, getString(R.string.app_name).length() , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		titleBuilder.setSpan(boldSpan, 0, getString(R.string.app_name).length() , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		Typeface titleFont = Typeface.createFromAsset(getAssets(),"font.otf");
		titleBuilder.setSpan(new CustomTypefaceSpan("", titleFont), 0, getString(R.string.app_name).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		Drawable drawable = getResources().getDrawable(R.mipmap.ic_launcher);
		toolbar.setNavigationIcon(drawable);
		toolbar.setTitle(titleBuilder);
		setSupportActionBar(toolbar);

		ServerUtilities.registerWithGCM(this);
		
		// Preferences must be loaded before anything below reads them, and the visualizer is
		// created only when the show_visualizer setting is on.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (preferences.getBoolean("show_visualizer",false)) {
			setupVisualizerFxAndUI();
			if (mVisualizer != null)
				mVisualizer.setEnabled(true);
		}
		editor = preferences.edit();
		
		resources = getResources();
		equalizerCompatible = preferences.getBoolean("equalizer_compatible_key", true);
		bassBoostCompatible = preferences.getBoolean("bassboost_compatible_key", true);
		// The band count defaults to 5 when the device has never stored one.
		num_bands = (short) preferences.getInt("number_of_eq_bands_key", 5);
		bassBoostCompatible = preferences.getBoolean("bassboost_compatible_key", true);
		
		bassBoostEnabled = preferences.getBoolean("bassboost_enabled_key", false);
		bassBoostStrength = (short) preferences.getInt("bassboost_strength_key", 800);
		equalizerCompatible = preferences.getBoolean("equalizer_compatible_key", true);
		equalizerEnabled = preferences.getBoolean("equalizer_enabled_key", false);
		num_bands = (short) preferences.getInt("number_of_eq_bands_key", 5);

		// Insertion order defines the band index for every list, so these lines must stay in
		// band0..band5 order.
		bandTitles.add((TextView) this.findViewById(R.id.band0FreqTitle));
		bandTitles.add((TextView) this.findViewById(R.id.band1FreqTitle));
		bandTitles.add((TextView) this.findViewById(R.id.band2FreqTitle));
		bandTitles.add((TextView) this.findViewById(R.id.band3FreqTitle));
		bandTitles.add((TextView) this.findViewById(R.id.band4FreqTitle));
		bandTitles.add((TextView) this.findViewById(R.id.band5FreqTitle));

		bandLayouts.add((LinearLayout)  this.findViewById(R.id.band0Layout));
		bandLayouts.add((LinearLayout)  this.findViewById(R.id.band1Layout));
		bandLayouts.add((LinearLayout)  this.findViewById(R.id.band2Layout));
		bandLayouts.add((LinearLayout)  this.findViewById(R.id.band3Layout));
		bandLayouts.add((LinearLayout)  this.findViewById(R.id.band4Layout));
		bandLayouts.add((LinearLayout)  this.findViewById(R.id.band5Layout));

		seekBar = (SeekBar) this.findViewById(R.id.strengthSeekBar);
		verticalSeekBars.add((VerticalSeekBar) this.findViewById(R.id.eqBand0));
		verticalSeekBars.add((VerticalSeekBar) this.findViewById(R.id.eqBand1));
		verticalSeekBars.add((VerticalSeekBar) this.findViewById(R.id.eqBand2));
		verticalSeekBars.add((VerticalSeekBar) this.findViewById(R.id.eqBand3));
		verticalSeekBars.add((VerticalSeekBar) this.findViewById(R.id.eqBand4));
		verticalSeekBars.add((VerticalSeekBar) this.findViewById(R.id.eqBand5));

		checkBox = (CheckBox) this.findViewById(R.id.bassBoostCheckbox);
		equalizerCheckBox = (CheckBox) this.findViewById(R.id.equalizerCheckbox);
		presetSpinner =  (Spinner) this.findViewById(R.id.presetSpinner);

		checkBox.setOnCheckedChangeListener(this);
		seekBar.setOnSeekBarChangeListener(this);

		// Only the active bands receive change callbacks, so dragging an unused sixth slider saves
		// nothing.
		for(int i=0; i < num_bands; i++) {
			((VerticalSeekBar) verticalSeekBars.get(i)).setOnSeekBarChangeListener(this);
		}

		presetSpinner.setOnItemSelectedListener(this);
		equalizerCheckBox.setOnCheckedChangeListener(this);

		// Must follow the lookups above, since theming dereferences seekBar and every entry of
		// verticalSeekBars.
		setThemeProgressDrawables(preferences.getInt("key_app_theme", 0));

		// Starting before binding keeps the service running after the activity unbinds in
		// onDestroy.
		serviceIntent = new Intent(this, BassBoosterService.class);
		startService(serviceIntent);
		bindBassBoostService();

		refreshFilter = new IntentFilter("com.desaxedstudios.bassbooster.REFRESH_ACTIVITY");
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// onResume sets "firt" to true, and it runs after onCreate, so the rating prompt can only
		// appear from the second creation on, and never after the user chose to rate.
		if (preferences.getBoolean("firt",false)){
			if(!preferences.getBoolean("hasRated", false)) {
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle(getString(R.string.please_rate));

				b.setMessage(getString(R.string.please_rate_2));

				b.setPositiveButton(getString(R.string.rate_5_stars), new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
						AppRater.rateNow(HomeActivity.this);
						editor.putBoolean("hasRated", true);
						editor.apply();
					}
				});

				b.setNegativeButton(getString(android.R.string.cancel), null);

				AlertDialog dialog = b.create();
				dialog.show();

			}
		}
		// The ad view becomes visible only after an ad has loaded.
		adView = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		//Set the adListener
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});
	}

	private AdRequest adRequest;

	/**
	 * Attaches to audio session 0 with the largest capture size and asks for FFT data only, at
	 * half the maximum rate. Each FFT frame goes to mVisualizerView.
	 */
	private void setupVisualizerFxAndUI() {
		mVisualizerView = (VisualizerView) findViewById(R.id.view);
		try {
			if (mVisualizer == null)
				mVisualizer = new Visualizer(0);
			mVisualizer.setEnabled(false);
			// getCaptureSizeRange returns {min, max}, so index 1 picks the largest size.
			mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
			Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
				@Override
				public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
												  int samplingRate) {
				}
				@Override
				public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
					mVisualizerView.updateVisualizer(bytes);
				}
			};
			// The last two arguments turn waveform capture off and FFT capture on, so
			// onWaveFormDataCapture is never called.
			mVisualizer.setDataCaptureListener(captureListener,
					Visualizer.getMaxCaptureRate() / 2, false, true);
		} catch (RuntimeException e) {

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// Unbinding pairs with the bind made in onCreate, and the visualizer is released only if
		// it was created.
		unbindService(serviceConnection);
		if (mVisualizer != null)
			mVisualizer.release();
		super.onDestroy();
	}
	
	@SuppressLint("NewApi")
	public void onItemSelected(AdapterView arg0, View arg1, int sentPosition,
			long arg3) {
		// PresetLoader returns one millibel value per band, or null, in which case no band values
		// are rewritten.
		PresetLoader presetLoader = new PresetLoader(this);
		ArrayList presetValues = presetLoader.getPresetBands(sentPosition, this.num_bands);
		// Set the sliders and internal preferences values
		if (presetValues != null) {
			for(int i=0; i < this.num_bands; i++) {
				editor.putInt("equalizer_value_key" + String.valueOf(i), (Integer) presetValues.get(i));
			}
			
			editor.apply();
			
			updateEqualizerSliders();
		}

		// The selection is saved even when no band values were loaded, and the service then
		// reapplies the equalizer.
		editor.putInt("equalizer_selected_preset_key", sentPosition).apply();
		this.syncBassBoostService();

		// A custom preset's saved volume is looked up by its position minus 21: position 22 reads
		// "equalizer_custom_values_key1_vol". The default -1 leaves the volume unchanged.
		int vol = preferences.getInt("equalizer_custom_values_key" + String.valueOf(sentPosition - 21) + "_vol", -1);
		if (vol >= 0)
			((AudioManager) this.getSystemService(AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);

		String presetArray[] = resources.getStringArray(R.array.preset_array);
		// Consumes the one-shot flag set by the save-preset action, so the selection that follows
		// a save takes the first branch.
		if (suppressPresetChange)
			suppressPresetChange = false;
		else if (sentPosition != 0 && sentPosition < presetArray.length && equalizerEnabled) {

		}
	}

	public void onNothingSelected(AdapterView arg0) {
		this.updateEqualizerSliders();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.menu_reset_eq:
				 // The loop condition rechecks compatibility on every pass, so on incompatible
				 // devices no band is reset, but the sliders still refresh and the spinner returns
				 // to position 0.
				 for(int i=0; i < this.num_bands && preferences.getBoolean("equalizer_compatible_key", true); i++) {
					 editor.putInt("equalizer_value_key" + String.valueOf(i), 0);
				}

				editor.apply();

				this.updateEqualizerSliders();
				presetSpinner.setSelection(0);

				this.syncBassBoostService();
			break;
			
			case R.id.menu_settings:
				Intent prefsActivity = new Intent(this, SettingsActivity.class);
				startActivity(prefsActivity);
			break;

			case R.id.menu_faq:
				LayoutInflater fl = getLayoutInflater();
				View faqLayout = fl.inflate(R.layout.dialog_faq, null);
	
				TextView dialogMessage = (TextView) faqLayout.findViewById(R.id.dialogMessage);
	
				dialogMessage.setText(this.getString(R.string.faqText1));
				
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
	
				builder.setTitle(this.getString(R.string.faq)).setView(faqLayout).setPositiveButton("OK", new DialogInterface.OnClickListener() {
													
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});

				builder.show();

				break;

				case 2131492926:
					break;

				case R.id.menu_quit:
					SpotTheCatApp.showInterstitial();
					finish();
					break;

			
			case R.id.menu_save_custom_preset:
				// The flag is raised only while the spinner is enabled and not already at position
				// 3, the position selected below.
				if (presetSpinner.isEnabled() && presetSpinner.getSelectedItemPosition() != 3) {
					suppressPresetChange = true;
				}
				
				// Each band's current millibel value is copied into customPresetValues and into a
				// per-band custom key, then the spinner moves to position 3.
				for(int i = 0; i < this.num_bands && preferences.getBoolean("equalizer_compatible_key", true); i++) {
					customPresetValues.set(i, preferences.getInt("equalizer_value_key" + String.valueOf(i), 0));
					editor.putInt("equalizer_custom_values_key"
							+ String.valueOf(i), (Integer)customPresetValues.get(i));
				}
				
				editor.apply();
				presetSpinner.setSelection(3);
				Toast.makeText(this, getString(R.string.toastEqualizerPresetSaved), Toast.LENGTH_LONG).show();
			break;
		
			default:
				// Let the superclass handle unrecognized items
				super.onOptionsItemSelected(item);
		}
		
		// Every item, including ones passed to the superclass, reports the event as handled.
		return true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	public void onProgressChanged(SeekBar sBar, int progress,
			boolean arg2) {
		switch(sBar.getId()) {
			case R.id.strengthSeekBar:
				// Slider progress times 10 gives the BassBoost strength, so progress 80 gives 800.
				// Here the value is only held in the field; it is saved when the drag stops.
				bassBoostStrength = (short) (progress * 10);

				if (bassBoostEnabled)
					checkBox.setText(getString(R.string.bbCheckboxTitle) + ": " +
							(bassBoostStrength / 10) + "%");
				else
					checkBox.setText(getString(R.string.bbCheckboxTitle));
				
				break;
			case R.id.eqBand0:
				// Live drags show the slider's own value in dB, which is always below the 333
				// threshold in updateBandLabel.
				updateBandLabel(0, progressToDecibels(progress), (TextView) bandTitles.get(0));
				break;
			case R.id.eqBand1:
				updateBandLabel(1, progressToDecibels(progress), (TextView) bandTitles.get(1));
				break;
			case R.id.eqBand2:
				updateBandLabel(2, progressToDecibels(progress), (TextView) bandTitles.get(2));
				break;
			case R.id.eqBand3:
				updateBandLabel(3, progressToDecibels(progress), (TextView) bandTitles.get(3));
				break;
			case R.id.eqBand4:
				updateBandLabel(4, progressToDecibels(progress), (TextView) bandTitles.get(4));
				break;
			case R.id.eqBand5:
				updateBandLabel(5, progressToDecibels(progress), (TextView) bandTitles.get(5));
				break;
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		// commit writes synchronously, so the flag is stored before the rest of resume runs.
		this.preferences.edit().putBoolean("firt", true).commit();
		// The restart finishes this instance, but the remainder of onResume still runs on it.
		if (preferences.getBoolean("customization_update_needed", false) == true) {
			restartActivity();
		}
		
		notifyServiceEffectsChanged();
		syncBassBoostService();
		
		// Restore the saved preset and effect states
		this.presetSpinner.setSelection(this.preferences.getInt("equalizer_selected_preset_key", 0));

		// setChecked calls onCheckedChanged only when the state actually changes, which reapplies
		// the effect and the slider enablement.
		this.equalizerCheckBox.setChecked(this.preferences.getBoolean("equalizer_enabled_key", false));

		checkBox.setChecked(preferences.getBoolean("bassboost_enabled_key", false));
		// Stored strength divided by 10 gives slider progress, so 800 shows as 80.
		seekBar.setProgress(preferences.getInt("bassboost_strength_key", 800) / 10);
		super.onResume();
	}

	public void onStartTrackingTouch(SeekBar sBar) { }

	/**
	 * Values are saved only when a drag ends, not on every step, which limits writes to
	 * preferences and calls to the service.
	 */
	public void onStopTrackingTouch(SeekBar sBar) {
		int sliderNumber = -1;
		
		switch(sBar.getId()) {
			case R.id.strengthSeekBar: // The Bass Boost seekbar
				editor.putInt("bassboost_strength_key", seekBar.getProgress() * 10).apply();
				this.notifyServiceEffectsChanged();
				break;
			case R.id.eqBand0:
				sliderNumber = 0;
				break;
			case R.id.eqBand1:
				sliderNumber = 1;
				break;
			case R.id.eqBand2:
				sliderNumber = 2;
				break;
			case R.id.eqBand3:
				sliderNumber = 3;
				break;
			case R.id.eqBand4:
				sliderNumber = 4;
				break;
			case R.id.eqBand5:
				sliderNumber = 5;
				break;
		}
		
		// Only set if an EQ seekbar was dragged
		if (sliderNumber > -1) {
			// A manual band edit moves the spinner back to position 0 before the band's millibel
			// value is saved.
			presetSpinner.setSelection(0);
			// The slider position is converted back to millibels: progress 115 is stored as 150.
			editor.putInt("equalizer_value_key" + String.valueOf(sliderNumber), 
					this.progressToMillibels(sBar.getProgress())).apply();
			
			this.syncBassBoostService();
		}
	}

	private void applyThumbDrawable() {
		// The strength bar gets this instance, and each band bar gets a fresh one from its own
		// getDrawable call.
		Drawable thumb = resources.getDrawable(R.drawable.ic_thumb_transp);
		// Set thumb for SeekBar
		seekBar.setThumb(thumb);
		for (int i = 0; i < verticalSeekBars.size(); i++) {
			// Set thumb per SeekBar; a drawable keeps the bounds of one bar only
			((VerticalSeekBar) verticalSeekBars.get(i)).setThumb(resources.getDrawable(R.drawable.ic_thumb_transp));
		}
	}

}
