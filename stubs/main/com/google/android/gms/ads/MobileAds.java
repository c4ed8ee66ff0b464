// Stand-in for the ad network's SDK entry point (a service, not rebuilt): nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}

    /** Starts the ad SDK; the stand-in network has nothing to start. */
    public static void a(Context context) {
    }
}
