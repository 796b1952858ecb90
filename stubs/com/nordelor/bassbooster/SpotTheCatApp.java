// Stand-in for the interstitial ad shown when the app quits: no ad service is reached, the call is only logged.
package com.nordelor.bassbooster;

import android.util.Log;

public class SpotTheCatApp {
    public static void showInterstitial() {
        Log.i("SpotTheCatApp", "showInterstitial: no ad service in this build");
    }
}
