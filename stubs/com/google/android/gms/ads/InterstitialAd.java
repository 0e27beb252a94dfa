// Stand-in for Google Mobile Ads' InterstitialAd: it loads like the banner stand-in, answering on
// the main thread the listener set by then with onAdLoaded, a blank ad; show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdView ad;

    public InterstitialAd(Context context) {
        ad = new AdView(context, null);
    }

    /**
     * The id is dropped; the real class requires one set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        ad.setAdListener(adListener);
    }

    public void loadAd(AdRequest request) {
        ad.loadAd(request);
    }

    public void show() {
    }
}
