package com.sollara.remotelg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.ConsumerIrManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.tvremote.ui.AdBannerLoader;
import app.tvremote.ui.TvRemoteBuilder;
import app.tvremote.ui.UiHelper;
import app.tvremote.ui.WindowInsetsHelper;

import appupdate.InAppUpdates;
import appupdate.PrefsHelper;

import com.sollara.remotelg.usekit.AppLauncher;

/**
 * IR remote screen. It starts on the LG panel; MainRemoteSSActivity starts on the Samsung one.
 * Picking the other brand's tab saves RT_MODE and rebuilds the panel for that brand in place.
 */
public class MainRemoteLGActivity extends Activity {

    // TvRemoteBuilder's brand index: 0 삼성, 1 LG
    private int brand;

    // key_* 버튼 id, 아래 코드표와 같은 순서
    private static final int[] KEY_IDS = {
        R.id.key_power, R.id.key_mute, R.id.key_menu, R.id.key_exit,
        R.id.key_up, R.id.key_down, R.id.key_left, R.id.key_right, R.id.key_ok,
        R.id.key_volup, R.id.key_voldown, R.id.key_chup, R.id.key_chdown,
        R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
        R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9
    };

    // LG: NEC, address 0x04. Written in the order sent, so each byte reads bit-reversed.
    private static final int[] LG_CODES = {
        0x20DF10EF, 0x20DF906F, 0x20DFC23D, 0x20DFDA25,
        0x20DF02FD, 0x20DF827D, 0x20DFE01F, 0x20DF609F, 0x20DF22DD,
        0x20DF40BF, 0x20DFC03F, 0x20DF00FF, 0x20DF807F,
        0x20DF08F7, 0x20DF8877, 0x20DF48B7, 0x20DFC837, 0x20DF28D7,
        0x20DFA857, 0x20DF6897, 0x20DFE817, 0x20DF18E7, 0x20DF9867
    };

    // 삼성: Samsung32, address 0x07, written the same way
    private static final int[] SS_CODES = {
        0xE0E040BF, 0xE0E0F00F, 0xE0E058A7, 0xE0E0B44B,
        0xE0E006F9, 0xE0E08679, 0xE0E0A659, 0xE0E046B9, 0xE0E016E9,
        0xE0E0E01F, 0xE0E0D02F, 0xE0E048B7, 0xE0E008F7,
        0xE0E08877, 0xE0E020DF, 0xE0E0A05F, 0xE0E0609F, 0xE0E010EF,
        0xE0E0906F, 0xE0E050AF, 0xE0E030CF, 0xE0E0B04F, 0xE0E0708F
    };

    protected int startBrand() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated (e.g. rotated): the brand picked before, which RT_MODE holds
        brand = savedInstanceState == null ? startBrand() : "LG".equals(PrefsHelper.getString("RT_MODE", "LG", this)) ? 1 : 0;
        PrefsHelper.applySavedSettings(this);
        showRemotePanel();
        InAppUpdates.checkForUpdate(this, UiHelper.colorPrimary);

        // 처음 실행이면 사용법 안내
        if (!PrefsHelper.getString("TUTORIAL_YN", "N", this).equals("Y")) {
            startActivity(new Intent(this, HelperPopupActivity.class));
        }
    }

    private void showRemotePanel() {
        LinearLayout panel = TvRemoteBuilder.buildRemotePanel(this,
                brand == 1 ? "LG TV 리모콘" : "삼성 TV 리모콘", brand,
                this::onKeyClick, this::onBrandSelected, () -> TvRemoteBuilder.showUsageGuide(this));
        setContentView(panel);
        WindowInsetsHelper.applyInsets(this, panel);
        // The panel's second child is its bottom FrameLayout.
        AdBannerLoader.loadBanner(this, (FrameLayout) panel.getChildAt(1), true);
    }

    // 다른 회사 탭: 저장하고 그 회사 화면으로 다시 그린다
    private void onBrandSelected(int tabIndex) {
        brand = tabIndex;
        PrefsHelper.putString("RT_MODE", tabIndex == 1 ? "LG" : "SS", this);
        PrefsHelper.applySavedSettings(this);
        showRemotePanel();
    }

    private void onKeyClick(View v) {
        for (int i = 0; i < KEY_IDS.length; i++) {
            if (KEY_IDS[i] == v.getId()) {
                sendIr(brand == 1 ? LG_CODES[i] : SS_CODES[i]);
                return;
            }
        }
    }

    private void sendIr(int code) {
        ConsumerIrManager ir = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
        if (ir == null || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
            TvRemoteBuilder.showNoIrSensorDialog(this);
            return;
        }
        ir.transmit(38000, irPattern(code));
    }

    /**
     * Mark and space lengths in µs: the leader (NEC 9 ms, Samsung32 4.5 ms mark; 4.5 ms space),
     * the 32 bits from the top bit down, each a 560 µs mark and a 1690 µs (1) or 560 µs (0)
     * space, then a 560 µs stop mark.
     */
    private int[] irPattern(int code) {
        int[] pattern = new int[67];
        pattern[0] = brand == 1 ? 9000 : 4500;
        pattern[1] = 4500;
        for (int bit = 0; bit < 32; bit++) {
            pattern[2 + bit * 2] = 560;
            pattern[3 + bit * 2] = ((code >>> (31 - bit)) & 1) == 1 ? 1690 : 560;
        }
        pattern[66] = 560;
        return pattern;
    }

    @Override
    public void onBackPressed() {
        AppLauncher.runFetchNoWelcome(this);
    }
}
