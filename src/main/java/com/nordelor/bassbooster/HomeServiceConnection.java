/*
 * Performs the home activity's service connection work: when bound, it keeps the service on the
 * activity and restores the widgets from saved state. The bass boost text, strength bar and
 * checkbox are restored first, and the service's effects are notified. Then the equalizer
 * checkbox, custom preset values, unused band rows, band sliders and band labels are set, and
 * finally the preset list is filled and the service synced.
 */
package com.nordelor.bassbooster;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class HomeServiceConnection implements ServiceConnection {
    final HomeActivity homeActivity;

    HomeServiceConnection(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onServiceConnected(ComponentName arg0, IBinder arg1) {
        // The binder must be a BassBoosterBinder, or the cast throws.
        this.homeActivity.bassBoosterService = ((BassBoosterBinder) arg1)
                .getService();

        if (HomeActivity.isBassBoostEnabled(this.homeActivity)) {
            HomeActivity.getBassBoostCheckBox(this.homeActivity).setText(
                    this.homeActivity.getString(R.string.bbCheckboxTitle) + ": "
                            + (HomeActivity.getBassBoostStrength(this.homeActivity) / 10) + "%");
        } else {
            HomeActivity.getBassBoostCheckBox(this.homeActivity).setText(
                    this.homeActivity.getString(R.string.bbCheckboxTitle));
        }

        // Strength is kept at ten times the bar's progress: 800 becomes 80.
        HomeActivity.getStrengthSeekBar(this.homeActivity).setProgress(HomeActivity.getBassBoostStrength(this.homeActivity) / 10);
        HomeActivity.getBassBoostCheckBox(this.homeActivity).setChecked(HomeActivity.isBassBoostEnabled(this.homeActivity));
        this.homeActivity.notifyServiceEffectsChanged();

        HomeActivity.getEqualizerCheckBox(this.homeActivity).setChecked(HomeActivity.isEqualizerEnabled(this.homeActivity));

        for (int i = 0; i < this.homeActivity.num_bands; i++) {
            // Appends one saved custom value per active band on every connection.
            this.homeActivity.customPresetValues.add(this.homeActivity.preferences.getInt("equalizer_custom_values_key" + String.valueOf(i), 0));
        }

        int z;
        // Hides rows from the last one down to the active count; with five bands only index 5 is
        // hidden.
        if (this.homeActivity.num_bands < 6) {
            z = 6;
            while (z > this.homeActivity.num_bands) {
                ((LinearLayout) HomeActivity.getBandLayouts(this.homeActivity).get(z - 1)).setVisibility(View.GONE);
                z--;
            }
        }
        for (z = 0; z < this.homeActivity.num_bands; z++) {
            ((VerticalSeekBar) this.homeActivity.verticalSeekBars.get(z)).setProgressAndThumb(this.homeActivity.toSliderProgress(this.homeActivity.preferences.getInt("equalizer_value_key"
                    + String.valueOf(z), 0)));
            // The level 1000.0 makes the label show the band's stored value.
            HomeActivity.updateBandLabelOf(this.homeActivity, z, 1000.0d, (TextView) HomeActivity.getBandTitles(this.homeActivity).get(z));
        }

        this.homeActivity.populatePresetSpinner();
        this.homeActivity.syncBassBoostService();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // Clearing the reference turns syncBassBoostService and notifyServiceEffectsChanged into no-ops until the
        // service reconnects.
        this.homeActivity.bassBoosterService = null;
    }
}
