/*
 * Holds fixed band-level tables for the built-in equalizer presets, one five-entry and one
 * six-entry array per preset number, which PresetLoader picks by number and band count. Numbers 1,
 * 2 and 4 to 21 have tables. Number 3 has none, because the loader reads stored values for it.
 */
package com.nordelor.bassbooster;

public class EqualizerPresets
{	
	/**
	 * The suffix is the preset number that PresetLoader switches on, so FiveBandN and SixBandN
	 * must stay paired. They must also keep exactly five and six entries, since the loader reads
	 * indexes 0 to 4 or 0 to 5 without checking the length.
	 */
	public static final int presetFiveBand16[] 	= {300,0,-200,100,300};
	public static final int presetSixBand16[] 	= {500,300,0,-200,-100,400};
	public static final int presetFiveBand15[] 	= {300,200,-200,100,400};
	public static final int presetSixBand15[] 	= {300,300,200,-200,100,300};
	public static final int presetFiveBand17[] 	= {400,100,200,300,300};
	public static final int presetSixBand17[] 	= {400,300,100,200,300,100};
	public static final int presetFiveBand18[] 	= {300,100,-200,100,400};
	public static final int presetSixBand18[] 	= {400,300,200,-200,300,400};
	public static final int presetFiveBand19[] 	= {800,600,0,0,400};
	public static final int presetSixBand19[] 	= {800,800,0,0,100,600};
	public static final int presetFiveBand20[] 	= {-300,0,600,300,-100};
	public static final int presetSixBand20[] 	= {-300,-200,200,500,200,0};
	public static final int presetFiveBand21[] 	= {700,1000,1000,1000,800};
	public static final int presetSixBand21[] 	= {500,900,1000,1000,800,600};
	/**
	 * final fixes only the array reference, so writing to an element changes what every later load
	 * of that preset returns.
	 */
	public static final int presetFiveBand1[] 	= {800,700,0,0,0};
	public static final int presetSixBand1[]	= {800,700,400,0,0,0};
	public static final int presetFiveBand2[]	= {600,300,100,-400,-200};
	public static final int presetSixBand2[]	= {600,500,300,100,-500,-400};
	public static final int presetFiveBand4[]	= {400,700,600,200,-100};
	public static final int presetSixBand4[]	= {400,500,600,500,300,0};
	public static final int presetFiveBand5[]	= {400,0,-400,0,600};
	public static final int presetSixBand5[]	= {600,500,0,-400,200,500};
	public static final int presetFiveBand6[]	= {600,200,500,-300,300};
	public static final int presetSixBand6[]	= {500,800,300,500,-300,300};
	public static final int presetFiveBand7[]	= {800,0,300,400,100};
	public static final int presetSixBand7[]	= {900,800,0,400,300,0};
	public static final int presetFiveBand8[]	= {400,700,300,0,-200};
	public static final int presetSixBand8[]	= {400,500,700,300,0,-200};
	public static final int presetFiveBand9[]	= {500,300,-300,200,400};
	public static final int presetSixBand9[]	= {400,600,200,-100,400,500};
	public static final int presetFiveBand10[]	= {700,300,600,100,-100};
	public static final int presetSixBand10[]	= {600,700,200,600,100,-100};
	public static final int presetFiveBand11[]	= {0,100,300,300,0};
	public static final int presetSixBand11[]	= {0,0,100,300,200,0};
	public static final int presetFiveBand12[]	= {700,0,600,400,0};
	public static final int presetSixBand12[]	= {700,700,-100,600,400,0};
	public static final int presetFiveBand13[]	= {600,400,-300,300,100};
	public static final int presetSixBand13[]	= {600,500,400,-200,200,300};
	public static final int presetFiveBand14[]	= {400,300,-200,100,200};
	public static final int presetSixBand14[]	= {500,400,300,-200,100,300};
			
}
