/*
 * Turns a preset number and a band count into an ArrayList of boxed Integer band levels.
 * getPresetBands sends a band count of 6 to the six-band loader and every other count to the
 * five-band one, and both use the same numbering. Numbers 1, 2 and 4 to 21 copy the matching
 * EqualizerPresets table, 3 reads stored single values, and numbers above 21 read
 * per-custom-preset band keys. 0 or any negative number gives null.
 */
package com.nordelor.bassbooster;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class PresetLoader
{
	Context context = null;
	String lastPresetName = null;
	String lastPresetKey = null;
	private SharedPreferences preferences = null;
	private ArrayList cachedBands = new ArrayList();

	public PresetLoader(Context contextParam)
	{
		this.context = contextParam;

		// Preferences are resolved once here, from the same default store that the service reads.
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	/**
	 * Built-in values are copied into a new list, so a caller may change the result without
	 * touching EqualizerPresets.
	 */
	private ArrayList loadSixBandPreset(int presetNumber)
	{
		ArrayList presetValues = new ArrayList();
		int index = 0;

		if (presetNumber <= 21) {
			switch (presetNumber)
			{
			case 1:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand1[index])	);
				}
				break;
			case 2:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand2[index])	);
				}
				break;
			// Number 3 reads equalizer_custom_values_key0 through equalizer_custom_values_key5,
			// each defaulting to 0. These are not the _band keys used above 21.
			case 3: // Custom user preset
			      for (index = 0; index < 6; index++)
			      {
			        presetValues.add(Integer.valueOf(this.preferences.getInt("equalizer_custom_values_key" + String.valueOf(index), 0)));
			      }
				break;
			case 4:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand4[index])	);
				}
				break;
			case 5:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand5[index])	);
				}
				break;
			case 6:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand6[index])	);
				}
				break;
			case 7:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand7[index])	);
				}
				break;
			case 8:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand8[index])	);
				}
				break;
			case 9:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand9[index])	);
				}
				break;
			case 10:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand10[index])	);
				}
				break;
			case 11:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand11[index])	);
				}
				break;
			case 12:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand12[index])	);
				}
				break;
			case 13:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand13[index])	);
				}
				break;
			case 14:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand14[index])	);
				}
				break;
			case 15:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand15[index])	);
				}
				break;
			case 16:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand16[index])	);
				}
				break;
			case 17:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand17[index])	);
				}
				break;
			case 18:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand18[index])	);
				}
				break;
			case 19:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand19[index])	);
				}
				break;
			case 20:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand20[index])	);
				}
				break;
			case 21:
				for (index = 0; index < 6; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetSixBand21[index])	);
				}
				break;
			// Reached only for 0 and negative numbers, the values at or below 21 that have no
			// case. The caller gets null, not an empty list.
			default:
				presetValues = null;
			}
		}

		else {
			// User Custom uses these
			for (index = 0; index < 6; index++)
			{
				// Custom preset k is number 21 + k and is read from equalizer_custom_values_key
				// plus k plus _band0 to _band5, each defaulting to 0. For example, number 23 reads
				// equalizer_custom_values_key2_band0 onward. The service's status text reads this
				// same prefix with _name. Inserting at index amounts to appending, since index
				// always equals the list size.
				presetValues.add(index, Integer.valueOf(this.preferences.getInt("equalizer_custom_values_key" + String.valueOf(presetNumber - 21) + "_band" + index, 0)));
			}
		}

		return presetValues;
	}

	/**
	 * Same numbering and key scheme as loadSixBandPreset but limited to five entries: table values
	 * 0 to 4, or _band0 to _band4 for custom presets, so a sixth stored band is ignored.
	 */
	private ArrayList loadFiveBandPreset(int presetNumber) {
		ArrayList presetValues = new ArrayList();
		int index = 0;

		if (presetNumber <= 21)
		{
			switch (presetNumber)
			{
			case 1:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand1[index])	);
				}
				break;
			case 2:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand2[index])	);
				}
				break;
			case 3: // Custom user preset
			      for (index = 0; index < 5; index++)
			      {
			        presetValues.add(Integer.valueOf(this.preferences.getInt("equalizer_custom_values_key" + String.valueOf(index), 0)));
			      }
				break;
			case 4:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand4[index])	);
				}
				break;
			case 5:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand5[index])	);
				}
				break;
			case 6:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand6[index])	);
				}
				break;
			case 7:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand7[index])	);
				}
				break;
			case 8:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand8[index])	);
				}
				break;
			case 9:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand9[index])	);
				}
				break;
			case 10:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand10[index])	);
				}
				break;
			case 11:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand11[index])	);
				}
				break;
			case 12:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand12[index])	);
				}
				break;
			case 13:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand13[index])	);
				}
				break;
			case 14:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand14[index])	);
				}
				break;
			case 15:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand15[index])	);
				}
				break;
			case 16:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand16[index])	);
				}
				break;
			case 17:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand17[index])	);
				}
				break;
			case 18:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand18[index])	);
				}
				break;
			case 19:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand19[index])	);
				}
				break;
			case 20:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand20[index])	);
				}
				break;
			case 21:
				for (index = 0; index < 5; index++) {
					presetValues.add(	Integer.valueOf(EqualizerPresets.presetFiveBand21[index])	);
				}
				break;
			// Null again for 0 and negative numbers.
			default:
				presetValues = null;
			}
		}
		else
		{
			// User Custom uses these
			for (index = 0; index < 5; index++)
			{
				presetValues.add(index, Integer.valueOf(this.preferences.getInt("equalizer_custom_values_key" + String.valueOf(presetNumber - 21) + "_band" + index, 0)));
			}
		}

		return presetValues;
	}

	/**
	 * Only a bandCount of exactly 6 selects the six-band loader. 5, 10 or any other count returns
	 * five values, so the result always has five or six entries, or is null.
	 */
	public ArrayList getPresetBands(int presetNumber, int bandCount) {
		ArrayList presetValues = null;

		if (bandCount == 6)
			presetValues = loadSixBandPreset(presetNumber);
		else {
			return	loadFiveBandPreset(presetNumber);
		}

		return presetValues;
	}
}
