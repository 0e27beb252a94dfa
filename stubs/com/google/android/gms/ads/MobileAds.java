// Stand-in for Google Mobile Ads' MobileAds: the ad service needs no start-up here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
