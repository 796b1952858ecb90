// Stand-in for the Google Mobile Ads listener; under the AdView stand-in no ad loads, so it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
