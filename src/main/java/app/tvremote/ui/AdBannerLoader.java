/*
 * Builds a view sized from the screen width in dp, adds it horizontally centered to the parent and
 * starts its first load. Each later call of the listener's f schedules another load after 30
 * seconds, up to three times over the view's lifetime.
 */
package app.tvremote.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MobileAds;
import com.sollara.remotelg.R;

import k2.c_2;
import k2.f_2;
import k2.g_2;
import k2.i_2;
import k2.m_2;

public final class AdBannerLoader {

    @SuppressWarnings("deprecation")
    public static i_2 loadBanner(final Activity activity, final FrameLayout parent, boolean showFull) {
        // Gives the width in dp, truncated by the cast below. For example, 1080px at density 2.625
        // gives 411.4, which becomes 411.
        float widthDp = activity.getResources().getDisplayMetrics().widthPixels / activity.getResources().getDisplayMetrics().density;
        g_2 size = showFull ? g_2.a(activity, (int) widthDp) : g_2.d(activity, (int) widthDp);

        final i_2 ad = new i_2(activity);
        parent.setBackgroundColor(0xFFF1F1F7);
        ad.setAdSize(size);
        ad.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        parent.setMinimumHeight(size.c(activity));

        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerParams.gravity = Gravity.CENTER_HORIZONTAL;
        parent.addView(ad, bannerParams);

        // A one-element array lets the listener increment a count shared across calls. It is never
        // reset: calls one to three each schedule a reload, and the fourth and later calls
        // schedule nothing.
        final int[] attempts = {0};
        ad.setAdListener(new c_2() {
            @Override
            public void f(m_2 error) {
                if (++attempts[0] <= 3) {
                    ad.postDelayed(() -> {
                        if (!activity.isFinishing()) {
                        	ad.b(new f_2.a_2().k());
                        }
                    }, 30_000);
                }
            }
        });

        try {
            MobileAds.a(activity);
            ad.b(new f_2.a_2().k());
        } catch (Exception ignored) {}

        return ad;
    }
}
