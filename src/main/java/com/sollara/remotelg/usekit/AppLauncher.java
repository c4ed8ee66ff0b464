/*
 * Builds the UI that points users from this app to the other AppCatalog entries: an icon grid, a
 * section title line, and an exit dialog suggesting up to three apps. Every tile tap ends in
 * launchOrPromptInstall, which opens the target app when the package manager gives a launch intent
 * and otherwise shows an install prompt leading to openMarketPage. runFetchNoWelcome is the
 * back-key entry point and falls back to the exit dialog when its reflective path fails. Each
 * method takes the Activity as context, and the class keeps no state between calls.
 */
package com.sollara.remotelg.usekit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tvremote.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

public final class AppLauncher {

    // 앱 패키지에 FetchNoWelcome 클래스가 있으면 리플렉션으로 불러 뒤로 가기를 맡긴다.
    public static void runFetchNoWelcome(Activity activity) {
        try {
            // The class name is built from the runtime package name. The steps run in order:
            // no-arg constructor, then fetchNoWelcome with the activity, then onBackKey. Any
            // Throwable at any step, including one thrown inside an invoked method, lands in the
            // catch.
            Class<?> loaderClass = Class.forName(activity.getPackageName() + ".FetchNoWelcome");
            Object loader = loaderClass.getDeclaredConstructor().newInstance();
            loaderClass.getMethod("fetchNoWelcome", Activity.class).invoke(loader, activity);
            loaderClass.getMethod("onBackKey").invoke(loader);
        } catch (Throwable error) {
            // 클래스가 없거나 호출에 실패하면 종료 창을 대신 띄운다.
            showExitDialog(activity);
        }
    }

    // 패키지가 설치됐는지 확인
    public static boolean isPackageInstalled(Activity activity, String packageName) {
        try {
            // Flag 0 asks for no extra details, because only whether NameNotFoundException is
            // thrown matters.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException notInstalled) {
            return false;
        }
    }

    // 그리드 메뉴 클릭
    private static void onGridTileClick(Activity activity, AppCatalog.AppInfo info, View anchor) {
        // Grid taps and exit-dialog taps both delegate here, so any launch change in
        // launchOrPromptInstall applies to both.
        launchOrPromptInstall(activity, info);
    }

    // 종료 대화상자 항목 클릭
    private static void onExitDialogItemClick(Activity activity, AppCatalog.AppInfo info, View anchor) {
        launchOrPromptInstall(activity, info);
    }

    // 설치 안내 창의 [설치하기]
    private static void installFromDialog(Activity activity, AppCatalog.AppInfo info) {
        openMarketPage(activity, info.packageName);
    }

    public static void openMarketPage(Activity activity, String packageName) {
        try {
            // The market scheme needs an app that handles it. If starting it throws, the same
            // details page is opened as an https URL instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception ignored) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void launchOrPromptInstall(Activity activity, AppCatalog.AppInfo info) {
        // This returns null when the package is absent or has no launcher entry. A non-null intent
        // that fails to start also falls through to the install prompt instead of propagating.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(info.packageName);
        if (launchIntent != null) {
            try {
                activity.startActivity(launchIntent);
                return;
            } catch (Exception ignored) {}
        }
        // The icon is looked up by name in this app's resources, and the confirm button opens the
        // store page for the entry's package.
        DialogHelper.createConfirmDialog(activity,
                activity.getResources().getIdentifier(info.iconName, "drawable", activity.getPackageName()),
                info.title,
                info.description + "\n\n처음 한 번만 설치하면 다음부터는 여기서 바로 열려요.",
                "설치하기",
                () -> installFromDialog(activity, info),
                "닫기");
    }

    // 이 앱 자신을 뺀 AppCatalog.APPS 목록
    public static List<AppCatalog.AppInfo> getOtherApps(Activity activity) {
        List<AppCatalog.AppInfo> list = new ArrayList<>();
        for (AppCatalog.AppInfo info : AppCatalog.APPS) {
            // This compares against the running app's package, so the app never lists itself. An
            // app whose package is not in the catalog gets all nine entries.
            if (!info.packageName.equals(activity.getPackageName()))
                list.add(info);
        }
        return list;
    }

    // 다른 앱을 4열 격자로 보여 준다. 각 칸: 앱 아이콘 + 두 줄 이름. 탭 → launchOrPromptInstall.
    public static LinearLayout buildAppGrid(Activity activity) {
        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        final int COLS = 4;
        List<AppCatalog.AppInfo> others = getOtherApps(activity);
        LinearLayout row = null;
        for (int i = 0; i < others.size(); i++) {
            final AppCatalog.AppInfo info = others.get(i);
            // A new row starts every COLS items; with nine apps, rows start at items 0, 4 and 8.
            // Rows after the first get an 8dp top gap.
            if (i % COLS == 0) {
                row = new LinearLayout(activity);
                LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i > 0)
                    rp.topMargin = UiHelper.dpToPx(activity, 8);
                grid.addView(row, rp);
            }
            LinearLayout tile = new LinearLayout(activity);
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setGravity(Gravity.CENTER_HORIZONTAL);
            tile.setPadding(UiHelper.dpToPx(activity, 4), UiHelper.dpToPx(activity, 4), UiHelper.dpToPx(activity, 4), UiHelper.dpToPx(activity, 4));
            ImageView icon = new ImageView(activity);
            icon.setImageResource(activity.getResources().getIdentifier(info.iconName, "drawable", activity.getPackageName()));
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setElevation(UiHelper.dpToPx(activity, 2));
            icon.setBackground(UiHelper.createRoundedRectDp(activity, Color.WHITE, 18));
            icon.setClipToOutline(true);
            tile.addView(icon, new LinearLayout.LayoutParams(UiHelper.dpToPx(activity, 58), UiHelper.dpToPx(activity, 58)));
            // replaceFirst takes a regex, here a single space, so only the first space becomes a
            // line break: "LG 리모콘" becomes "LG" over "리모콘". With setLines(2), titles without a
            // space still take two lines, which keeps the tiles the same height.
            TextView label = UiHelper.createTextView(activity, info.title.replaceFirst(" ", "\n"), 11.5f, -15722456, UiHelper.fontMedium);
            label.setGravity(Gravity.CENTER);
            label.setLines(2);
            label.setPadding(0, UiHelper.dpToPx(activity, 7), 0, 0);
            tile.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tile.setOnClickListener(v -> onGridTileClick(activity, info, v));
            UiHelper.applyClickFeedback(tile);
            row.addView(tile, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // 마지막 줄의 빈 칸을 채워 칸 너비를 맞춘다.
        if (row != null) {
            // Tiles use width 0 with weight 1, so the last row needs blank weighted views. With 9
            // apps, 9 % 4 = 1, so pad runs 1, 2, 3 and adds three blanks, leaving the lone tile a
            // quarter wide. When the count divides evenly, pad starts at 0 and nothing is added.
            for (int pad = others.size() % COLS; pad > 0 && pad < COLS; pad++)
                row.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1f));
        }
        return grid;
    }

    // 구역 제목 줄
    public static View buildTitleView(Activity activity, String title) {
        TextView line = UiHelper.createTextView(activity, title, 16.5f, -15722456, UiHelper.fontBold);
        line.setPadding(UiHelper.dpToPx(activity, 20), UiHelper.dpToPx(activity, 22), UiHelper.dpToPx(activity, 20), UiHelper.dpToPx(activity, 10));
        return line;
    }

    // 종료(종료하기/계속 쓰기) 창 — 다른 앱을 최대 3개 추천한다.
    public static void showExitDialog(Activity activity) {
        DialogHelper.DialogBuilder builder = DialogHelper.builder(activity)
                .setHeader(0, "앱을 종료할까요?", null);
        // 아직 설치 안 한 다른 앱을 먼저 채우고, 모자라면 설치된 것으로 보충.
        List<AppCatalog.AppInfo> all = getOtherApps(activity);
        List<AppCatalog.AppInfo> suggestions = new ArrayList<>();
        // The first pass takes only uninstalled apps, in catalog order, and stops at three.
        for (AppCatalog.AppInfo info : all) {
            if (suggestions.size() >= 3)
                break;
            if (!isPackageInstalled(activity, info.packageName))
                suggestions.add(info);
        }
        for (AppCatalog.AppInfo info : all) {
            if (suggestions.size() >= 3)
                break;
            // The second pass tops up from the same list in catalog order. contains uses reference
            // equality because AppInfo does not override equals, which works since both passes
            // read the same APPS instances. Fewer than three tiles result only if fewer than three
            // other apps exist.
            if (!suggestions.contains(info))
                suggestions.add(info);
        }
        LinearLayout tileRow = new LinearLayout(activity);
        for (int i = 0; i < suggestions.size(); i++) {
            final AppCatalog.AppInfo info = suggestions.get(i);
            LinearLayout tile = new LinearLayout(activity);
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setGravity(Gravity.CENTER_HORIZONTAL);
            tile.setPadding(UiHelper.dpToPx(activity, 6), UiHelper.dpToPx(activity, 12), UiHelper.dpToPx(activity, 6), UiHelper.dpToPx(activity, 12));
            tile.setBackground(UiHelper.createRippleBackground(activity, -723206, 20, UiHelper.colorOverlay));
            ImageView icon = new ImageView(activity);
            icon.setImageResource(activity.getResources().getIdentifier(info.iconName, "drawable", activity.getPackageName()));
            icon.setBackground(UiHelper.createRoundedRectDp(activity, Color.WHITE, 14));
            icon.setClipToOutline(true);
            tile.addView(icon, new LinearLayout.LayoutParams(UiHelper.dpToPx(activity, 50), UiHelper.dpToPx(activity, 50)));
            TextView title = UiHelper.createTextView(activity, info.title, 12.5f, -15722456, UiHelper.fontBold);
            title.setGravity(Gravity.CENTER);
            title.setMaxLines(1);
            title.setPadding(0, UiHelper.dpToPx(activity, 8), 0, 0);
            tile.addView(title);
            // Installation is checked again for each tile to choose between "열기" and the catalog
            // openLabel.
            boolean installed = isPackageInstalled(activity, info.packageName);
            TextView action = UiHelper.createTextView(activity, installed ? "열기" : info.openLabel, 11f, UiHelper.colorPrimaryDark, UiHelper.fontMedium);
            action.setGravity(Gravity.CENTER);
            action.setMaxLines(1);
            action.setPadding(0, UiHelper.dpToPx(activity, 3), 0, 0);
            tile.addView(action);
            tile.setOnClickListener(v -> onExitDialogItemClick(activity, info, v));
            UiHelper.applyClickFeedback(tile);
            LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            // Gaps go only between tiles, so three tiles get two 8dp gaps and no outer margin.
            if (i > 0)
                tp.leftMargin = UiHelper.dpToPx(activity, 8);
            tileRow.addView(tile, tp);
        }
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cp.topMargin = UiHelper.dpToPx(activity, 16);
        builder.contentLayout.addView(tileRow, cp);
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity. The tile row is added to the builder's content layout before show is called.
        builder.addButtons("종료하기", activity::finishAffinity, "계속 쓰기", null).show();
    }
}
