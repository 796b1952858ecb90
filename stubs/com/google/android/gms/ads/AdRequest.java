// Stand-in for the Google Mobile Ads request: built and handed to AdView.loadAd, which loads nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
