/*
 * Shows a fullscreen grid of other tools and opens the one the user taps. onCreate builds two
 * parallel arrays, titles and icons, whose indices line up, and hands them to AppGridAdapter. A
 * tapped position is mapped back to its title, and the matching switch case passes a package name
 * to openApp. openApp starts that package's launch intent; if that throws, it offers a confirm
 * dialog that opens the store details page for the same package.
 */
package com.sollara.remotelg;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.GridView;

import appupdate.AppGridAdapter;
import appupdate.ClickAnimations;
import appupdate.DialogHelper;

import base.BaseActivity;

public class OtherActivity extends BaseActivity {

    public void openApp(String pkg) {
        try {
            startActivity(getPackageManager().getLaunchIntentForPackage(pkg));
        } catch (Exception e) {
            DialogHelper.showConfirmDialog(this,
                    "최초 1회 설치필요 안내",
                    "설치 페이지로 이동 후 최초 1회만 설치해 주시면 이후에는 서비스를 바로 이용하실 수 있어요.",
                    "설치페이지로 이동",
                    (dialog, which) -> {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + pkg)));
                        dialog.dismiss();
                    },
                    "취소",
                    (dialog, which) -> dialog.dismiss()
            );
        }
    }

    @Override
    public void onBackPressed() {
        // Closes only this screen; super is not called.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);

        // Order matters here: a title's index is its grid position, and it must match the icon at
        // the same index in icons. Both arrays hold 11 entries.
        String[] titles = {
                "삼성 리모콘",
                "정확한 나침반",
                "수평 조절 장치",
                "생활 활용 조도계",
                "전자파 측정기",
                "소음 측정기",
                "진동 측정기",
                "고도 측정기",
                "길이 측정기",
                "거리 측정기",
                "블루라이트 차단"
        };


        int[] icons = {
                R.drawable.other_1,
                R.drawable.other_3,
                R.drawable.other_4,
                R.drawable.other_5,
                R.drawable.other_6,
                R.drawable.other_7,
                R.drawable.other_8,
                R.drawable.other_9,
                R.drawable.other_10,
                R.drawable.other_11,
                R.drawable.other_13
        };

        AppGridAdapter adapter =
                new AppGridAdapter(this, titles, icons);

        GridView gridView = findViewById(R.id.grid);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener((parent, view, position, id) -> {
// 클릭 애니메이션
            view.startAnimation(ClickAnimations.createClickAnimation(view.getContext()));

            // The title, not the position, picks the package, so reordering both arrays keeps each
            // entry's package. A title with no matching case plays the animation and does nothing
            // else.
            String title = titles[position];

            switch (title) {
                case "삼성 리모콘":
                    openApp("com.sollara.remotess");
                    break;
                case "LG 리모콘":
                    openApp("com.sollara.remotelg");
                    break;
                case "만능 코드 스캐너":
                    openApp("com.sollara.barcode");
                    break;

                case "정확한 나침반":
                    openApp("com.sollara.compass");
                    break;

                case "수평 조절 장치":
                    openApp("com.sollara.levelmeter");
                    break;

                case "생활 활용 조도계":
                    openApp("com.sollara.luxmeter");
                    break;
                case "전자파 측정기":
                    openApp("com.usefulmeter.magneticbase");
                    break;
                case "소음 측정기":
                    openApp("com.sollara.noise");
                    break;

                case "진동 측정기":
                    openApp("com.sollara.vibration");
                    break;

                case "고도 측정기":
                    openApp("com.sollara.altimeter");
                    break;
                case "길이 측정기":
                    openApp("com.sollara.rulerview");
                    break;
                case "거리 측정기":
                    openApp("com.sollara.distance");
                    break;

                case "블루라이트 차단":
                    openApp("com.sollara.bluelight");
                    break;
            }
        });
    }
}
