// Stand-in for the ad SDK (an ad service, not rebuilt): start-up of the SDK; nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
