/*
 * Runs the splash screen: it plays an animation, then sends the user to a remote screen, either
 * after a short fixed delay or after an interstitial ad. When the skip_start_ad resource is false,
 * loadAd requests the ad, and its callbacks share the interstitialAd field with the start button.
 * A loaded ad is stored there and shown at once or on a button press, and each failure or
 * dismissal clears the field again. Every path ends in launchMain, which picks the remote screen
 * from a saved preference and finishes this activity.
 */
package com.sollara.remotelg;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.airbnb.lottie.LottieAnimationView;

import appupdate.ClickAnimations;
import appupdate.PrefsHelper;

import app.tvremote.ui.WindowInsetsHelper;

import k2.f_2;
import k2.l_2;
import k2.m_2;

import x2.a_2;

public class WelcomeActivity extends Activity {
// UI
    LottieAnimationView animationView;
    CircularProgressButton startButton;
    RelativeLayout rootView;
    /**
     * Holds the loaded ad between its load callback and a start button press. Null means no ad is
     * ready, and the button then goes straight to launchMain.
     */
    a_2 interstitialAd;
    String logTag = "CHSV";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On API 28 and up, content may extend into a display cutout on the short screen edges,
        // matching the fullscreen flag above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode
                    = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        rootView = findViewById(R.id.rootView);
        // Sticky immersive mode hides the status and navigation bars; a swipe shows them briefly,
        // and then they hide again.
        rootView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

        PrefsHelper.applySavedSettings(this);


        animationView = findViewById(R.id.animation_view);
        animationView.setAnimation("welcome.json");
        animationView.k(true);
        animationView.l();

// 시작 버튼
        startButton = findViewById(R.id.btnStart);
        startButton.v1();
        startButton.l();
        // Shows the stored ad if one has loaded, and the ad's dismiss or show-failure callback
        // then calls launchMain. With no ad yet, a tap leaves at once.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(ClickAnimations.createClickAnimation(v.getContext()));
                if (interstitialAd != null) {
                    interstitialAd.e(WelcomeActivity.this);
                } else {
                    launchMain();

                }

            }
        });


        WindowInsetsHelper.setLightSystemBars(this);


        // When skipping, launchMain runs after 900 ms. A button tap before then also calls
        // launchMain, and the isFinishing check stops the second call.
        if (getResources().getBoolean(R.bool.skip_start_ad)) {
// skip interstitial, go directly
            getWindow().getDecorView().postDelayed(() -> launchMain(), 900);
        } else {
// show interstitial ad
            loadAd(true);
        }


    }

    // 리모콘
    private void launchMain() {
        // Once the splash is finishing, the remote has been opened already.
        if (isFinishing()) return;
        // A missing RT_MODE key falls back to the default and opens MainRemoteLGActivity; any
        // other stored value opens MainRemoteSSActivity.
        String rtMode = PrefsHelper.getString("RT_MODE", "LG", this);
        Intent intent = rtMode.equals("LG")
                ? new Intent(this, MainRemoteLGActivity.class)   // 🔵 LG 화면
                : new Intent(this, MainRemoteSSActivity.class);  // 🟣 SS 화면

        // Clears any activities above an existing instance of the target; finish() then removes
        // the splash, so Back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * With retryOnFailure true, one more attempt runs after 1100 ms without a retry. A second
     * failure goes to launchMain, so there are at most two loads.
     */
    public void loadAd(final boolean retryOnFailure) {
        f_2 adRequest = new f_2.a_2().k();
        a_2.b(this, getString(R.string.ad_unit_id), adRequest, new x2.b_2() {
                    @Override
                    public void a(m_2 adError) {
                        // Failure callback: dropping the ad reference means a later button tap
                        // skips straight to launchMain.
                        Log.i(logTag,adError.c());
                        interstitialAd = null;
                        String error = String.format(
                                "domain: %s, code: %d, message: %s", adError.b(), adError.a(), adError.c());
                        Log.e(logTag, "The ad error:" +error);
                        if (retryOnFailure) {
                            Log.e(logTag, "Welcome IsReTry Delay Re Call");

                            // new Handler() binds to the looper of the thread running this
                            // callback; the second attempt starts 1100 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadAd(false);
                                }
                            }, 1100);
                        }else{
                            Log.e(logTag, "Welcome IsReTry startLastMain");
                            launchMain();
                        }
                    }

                    @Override
                    public void b(a_2 ad) {
                        // Load callback: the ad is kept so the start button can show it. With
                        // USE_FUN set to "Y", it is shown immediately. Otherwise the button
                        // switches to its ready background, and the user shows the ad with a tap.
                        interstitialAd = ad;
                        String useFun = PrefsHelper.getString("USE_FUN", "N", WelcomeActivity.this);
                        if (useFun.equals("Y")) {
                            ad.e(WelcomeActivity.this);
                        } else {
                            startButton.setBackgroundResource(R.drawable.uk_start_btn_ready);
                            startButton.k();
                        }
                        Log.e(logTag, "onAdLoaded");
                        // Both b and c clear interstitialAd and call launchMain, so leaving the ad
                        // by either path reaches the remote screen; e only logs.
                        ad.c(new l_2() {
                            @Override
                            public void b() {
                                interstitialAd = null;
                                Log.e(logTag, "The ad was dismissed.");
                                launchMain();
                            }

                            @Override
                            public void c(k2.b_2 adError) {
                                interstitialAd = null;
                                Log.e(logTag, "The ad failed to show.");
                                launchMain();
                            }

                            @Override
                            public void e() {
                                Log.e(logTag, "The ad was shown.");


                            }
                        });
                    }
                });
    }


    @Override
    public void onBackPressed() {
        // Ends every activity in this task and then the whole process, instead of returning to an
        // earlier screen.
        finishAffinity();
        System.exit(0);
    }


}
