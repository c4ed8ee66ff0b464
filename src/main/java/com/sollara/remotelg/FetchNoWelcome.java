/*
 * Builds and shows the exit dialog the host activity opens on back press. From a static table of
 * apps, it picks at most one app per category (1 to 3). Each pick becomes a tile with its icon
 * from the parallel icon array, and the dialog adds stay and exit buttons. Tapping a tile starts
 * that app when a launch intent exists; otherwise it asks whether to open the app's store page.
 * All view building and package queries go through mAct, so fetchNoWelcome must be given an
 * activity before onBackKey runs.
 */
package com.sollara.remotelg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FetchNoWelcome {
    /**
     * Activity used as the context for every dialog, view, package query, intent and density
     * lookup; it is null until fetchNoWelcome runs.
     */
    public Activity mAct;

    // [카테고리, 패키지명, 앱 이름, 설명(설치 안내 다이얼로그 본문), 타일 한 줄 소개]
    private static final String[][] appTable = {
        { "1", "com.goodappsoftware.dichan", "한자번역기",      "모르는 한자가 있으면 사진을 찰칵! 한자의 뜻과 음을 실시간으로 바로 알려줘요.",       "실시간 AI 번역" },
        { "1", "com.goodappsoftware.diceng", "영어번역기",      "어려운 영어 문장은 사진으로 찰칵! 바로 번역해 주고, AI 번역도 함께 비교해 볼 수 있어요.", "실시간 AI 번역" },
        { "1", "com.goodappsoftware.dicocr", "문서스캐너",      "문서나 책을 스캔하면 문서로 관리할 수 있고 텍스트는 언제든 뽑아 쓸 수 있어요.",    "책도 문서도 스캔" },
        { "2", "com.dailymsoft.facetalent",  "닮은꼴 연예인",  "셀카 한 장으로 나와 닮은 연예인을 찾고, 얼마나 닮았는지 알려줘요.",              "난 누굴 닮았나?" },
        { "2", "com.dailymsoft.faceage",     "얼굴나이",       "사진 한 장으로 내 얼굴 나이를 바로 측정해 볼 수 있어요.",                       "내 얼굴 몇살?" },
        { "2", "com.norangsoft.timetable",   "닮은꼴 동물상",  "강아지상? 고양이상? 사진으로 나와 닮은 동물상을 찾아줘요.",                      "내 얼굴상은?" },
        { "3", "com.goodappsoftware.remote",         "만능리모콘",  "스마트폰을 만능 TV 리모콘으로 바꿔 쓸 수 있어요.",                         "세상 모든 TV 지원" },
        { "3", "com.bestsensorteam.personality",     "MBTI 성격테스트", "간단한 질문에 답하면 16가지 성격유형 중 내 유형과 특징을 알려줘요.",                    "내 성격이 그렇군!" },
        { "3", "com.norangsoft.makeresumes",         "이력서 만들기",   "쉽고 빠르게 이력서 · 자기소개서를 써서 PDF로 보내요.",                    "난 준비쟁이~" }
    };

    // 종료창 타일 아이콘 (appTable 과 같은 순서)
    private static final int[] closeIcons = {
        R.drawable.close_hanja,
        R.drawable.close_eng,
        R.drawable.close_scan,
        R.drawable.close_star,
        R.drawable.close_age,
        R.drawable.close_animal,
        R.drawable.close_remote,
        R.drawable.close_mbti,
        R.drawable.close_resume
    };

    /**
     * Only stores the activity, so onBackKey uses whichever activity was set last.
     */
    public void fetchNoWelcome(Activity act) {
        mAct = act;
    }

    // 종료창: 추천 앱 타일과 종료/계속 버튼을 보여준다
    public void onBackKey() {

        // A new dialog is built on every call and nothing is cached, so each back press rebuilds
        // the tiles and checks installed packages again.
        Dialog dialog = new Dialog(mAct);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_close_std);
        // Guarded because getWindow may return null. The transparent window background lets the
        // rounded card's corners show, and MATCH_PARENT width stretches the card across the
        // screen.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        dialog.setCancelable(true);

        View card = dialog.findViewById(R.id.closeCard);
        // Card background is a white fill with no stroke (0) and 24dp corners converted to pixels
        // for the current density.
        card.setBackground(createRoundedBackground(Color.WHITE, 0, dpToPx(24)));


        // ── 카테고리(1~3)마다 하나씩 후보 선정: 본 앱 제외, 미설치 앱 우선 ────
        List<Integer> pickIdx = new ArrayList<>();
        // Rows whose package equals the running app's package are skipped, so the dialog never
        // offers the app that shows it.
        String myPkg = mAct.getPackageName();
        for (int cat = 1; cat <= 3; cat++) {
            // pick is the first not-installed app of the category and anyOfCat the first app of
            // the category at all; -1 means none found yet.
            int pick = -1, anyOfCat = -1;
            for (int i = 0; i < appTable.length; i++) {
                if (!appTable[i][0].equals(String.valueOf(cat))) continue;
                if (appTable[i][1].equals(myPkg)) continue;
                if (anyOfCat < 0) anyOfCat = i;
                // Example for category 1 with rows 0, 1 and 2: if row 0 is installed and row 1 is
                // not, anyOfCat becomes 0 and pick becomes 1.
                if (pick < 0 && !isPackageInstalled(appTable[i][1])) pick = i;
            }
            // If every app of the category is installed, the first candidate is used instead. A
            // category whose only rows are the running app stays at -1 and adds no tile.
            if (pick < 0) pick = anyOfCat;
            if (pick >= 0) pickIdx.add(pick);
        }

        // ── 타일 채우기 ───────────────────────────────────────────
        int shown = Math.min(3, pickIdx.size());
        // 무작위로 고른 타일 하나에 강조 애니메이션
        int pulseIdx = new Random().nextInt(Math.max(1, shown));
        // pulseIdx wraps shown in Math.max so nextInt never receives 0, which would throw. With
        // shown 0 the loop below never runs and no tile pulses.
        LinearLayout tiles = dialog.findViewById(R.id.closeTiles);
        // 자식 뷰(확대 애니메이션 포함)가 잘리지 않게
        tiles.setClipChildren(false);
        ((ViewGroup) tiles.getParent()).setClipChildren(false);
        // The small padding, together with disabled clipping on the row and its parent, leaves
        // room for the pulsing tile, which grows 4% past its bounds.
        tiles.setPadding(dpToPx(2), dpToPx(4), dpToPx(2), dpToPx(4));

        for (int t = 0; t < shown; t++) {
            // i indexes both appTable and closeIcons, which share row order; appIdx is the
            // effectively final copy that the click lambda captures.
            int i = pickIdx.get(t);
            final int appIdx = i;

            // 타일 wrapper
            LinearLayout tile = new LinearLayout(mAct);
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setGravity(Gravity.CENTER_HORIZONTAL);
            tile.setPadding(dpToPx(4), dpToPx(12), dpToPx(4), dpToPx(10));
            // Light grey fill, grey 3px stroke and 18dp corners.
            tile.setBackground(createRoundedBackground(0xFFF8F9FA, 0xFFE9ECEF, dpToPx(18)));

            // 아이콘
            ImageView icon = new ImageView(mAct);
            icon.setImageResource(closeIcons[i]);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Clipping to the outline of the fully transparent rounded background cuts the icon's
            // corners to a 14dp radius.
            icon.setClipToOutline(true);
            icon.setBackground(createRoundedBackground(0x00FFFFFF, 0, dpToPx(14)));
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(dpToPx(58), dpToPx(58));
            tile.addView(icon, iconLp);

            // 앱 이름 (13sp bold, 가운데, 1줄 + autosize)
            TextView nameTv = new TextView(mAct);
            nameTv.setText(appTable[i][2]);
            nameTv.setTextColor(0xFF212529);
            nameTv.setTextSize(13);
            nameTv.setTypeface(null, Typeface.BOLD);
            nameTv.setGravity(Gravity.CENTER);
            nameTv.setMaxLines(1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later the name shrinks in 1sp steps from 13sp down to 9sp to fit
                // one line; older versions keep the fixed 13sp.
                nameTv.setAutoSizeTextTypeUniformWithConfiguration(
                    9, 13, 1, android.util.TypedValue.COMPLEX_UNIT_SP);
            }
            LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            nameTv.setPadding(0, dpToPx(8), 0, 0);
            tile.addView(nameTv, nameLp);

            // 한 줄 소개 (11sp, autosize + letterSpacing -0.03)
            TextView sub = new TextView(mAct);
            sub.setText(appTable[i][4]);
            sub.setTextColor(0xFFA61E4D);
            sub.setTextSize(11);
            sub.setLetterSpacing(-0.03f);
            sub.setMaxLines(1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Same single-line shrink for the tagline, from 11sp down to 8sp.
                sub.setAutoSizeTextTypeUniformWithConfiguration(
                    8, 11, 1, android.util.TypedValue.COMPLEX_UNIT_SP);
            }
            sub.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams subLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            tile.addView(sub, subLp);

            tile.setOnClickListener(v -> onTileClick(appIdx, v));

            // Width 0 with weight 1 splits the row equally, so one, two or three tiles each take
            // the same share.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            lp.setMargins(dpToPx(4), 0, dpToPx(4), 0);
            tiles.addView(tile, lp);

            if (t == pulseIdx) {
                // Scales from 100% to 104% around the tile's centre. Each direction takes 700ms
                // and the animation repeats forever in reverse, so one grow-and-shrink cycle takes
                // 1.4s.
                ScaleAnimation pulse = new ScaleAnimation(1f, 1.04f, 1f, 1.04f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                pulse.setDuration(700);
                pulse.setRepeatCount(Animation.INFINITE);
                pulse.setRepeatMode(Animation.REVERSE);
                tile.startAnimation(pulse);
            }
        }

        // ── 하단 2버튼 ───────────────────────────────────────────
        TextView exitButton = dialog.findViewById(R.id.closeExit);
        TextView stayButton = dialog.findViewById(R.id.closeStay);
        // Exit is outlined white and stay is filled with the accent color, both with 25dp corners.
        exitButton.setBackground(createRoundedBackground(Color.WHITE, 0xFFDEE2E6, dpToPx(25)));
        stayButton.setBackground(createRoundedBackground(0xFFA61E4D, 0, dpToPx(25)));

        // Stay only closes the dialog. setCancelable(true) above also lets the back key close it.
        stayButton.setOnClickListener(v -> dismissDialog(dialog, v));
        exitButton.setOnClickListener(v -> exitApp(dialog, v));

        dialog.show();
    }


    /**
     * Dismisses the dialog first, then finishes this activity and the activities below it with the
     * same affinity, then ends the process with status 0.
     */
    private void exitApp(Dialog dialog, View v) {
        dialog.dismiss();
        mAct.finishAffinity();
        System.exit(0);
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    // 타일 클릭 → 해당 앱 실행 또는 설치 안내
    private void onTileClick(int appIdx, View v) {
        // Columns 1 to 3 of the row are the package, the display name and the body text of the
        // install prompt.
        String pkg         = appTable[appIdx][1];
        String appName     = appTable[appIdx][2];
        String description = appTable[appIdx][3];
        launchOrPromptInstall(pkg, appName, description);
    }

    public void launchOrPromptInstall(String pkg, String appName, String description) {
        // getLaunchIntentForPackage returns null when the package manager finds no launchable
        // activity for the package; that case falls through to the install prompt.
        Intent launch = mAct.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch != null) {
            mAct.startActivity(launch);             // 설치되어 있으면 바로 실행
            return;
        }

        // 미설치 → 스토어 설치 안내 다이얼로그
        new AlertDialog.Builder(mAct)
            .setTitle(appName)
            .setMessage(description + "\n\n이 앱과 함께 쓰면 좋아요.")
            .setPositiveButton(appName + " 설치하기", (dialog, which) -> openStorePage(pkg, dialog, which))
            .setNegativeButton("취소", null)
            .show();
    }

    // 스토어 페이지 열기 (market 스킴 실패 시 https)
    private void openStorePage(String pkg, DialogInterface dialog, int which) {
        // The market scheme is tried first. If starting it throws, for example when no app handles
        // that scheme, the same package id is opened through the store's https details page.
        try { mAct.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg))); }
        catch (Exception e) { mAct.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg))); }
    }

    private boolean isPackageInstalled(String pkg) {
        // A package counts as installed when getPackageInfo returns without NameNotFoundException;
        // flags 0 asks for no extra details.
        try { mAct.getPackageManager().getPackageInfo(pkg, 0); return true; }
        catch (PackageManager.NameNotFoundException e) { return false; }
    }

    // dp → px (현재 mAct 기준)
    private int dpToPx(float dp) {
        // Example: at density 2.75, 24dp gives 66px, and 18dp gives 49.5, which Math.round turns
        // into 50px.
        return Math.round(dp * mAct.getResources().getDisplayMetrics().density);
    }

    // 배경색 + 둥근 모서리(radius px) + 테두리(3px, 0이면 없음)
    private static GradientDrawable createRoundedBackground(int color, int strokeColor, float radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        // Stroke width is a fixed 3 pixels, not dp. A strokeColor of 0 means no stroke, so fully
        // transparent black can never be drawn as a border.
        if (strokeColor != 0) gd.setStroke(3, strokeColor);
        gd.setCornerRadius(radius);
        return gd;
    }
}
