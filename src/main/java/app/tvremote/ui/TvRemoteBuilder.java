/*
 * Builds the TV remote screen: a tab row for the Samsung and LG infrared remotes and, when the
 * app's package name has the expected prefix, a Wi-Fi TV tab that lists saved smart TVs.
 * buildRemotePanel assembles every view, and each key gets a resource id and the caller's click
 * listener, so sending codes is left to that listener. The tab choice is kept in the "uk_remote"
 * preferences: "tab_wifi" remembers the Wi-Fi tab and "ir_once" forces the IR tab once after a
 * brand switch rebuilds the panel. Saved Wi-Fi TVs are a JSON array in the "wifi_tvs" preferences,
 * which populateWifiList reads and removeWifiTv rewrites. The static brand and wifiTvActivity
 * fields are set by buildRemotePanel and read later by the dialogs and launchers, so the panel
 * must be built before those run.
 */
package app.tvremote.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sollara.remotelg.usekit.AppLauncher;
import com.sollara.remotelg.usekit.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TvRemoteBuilder {
    /**
     * Brand code sent as the "brand" extra when the Wi-Fi search screen opens; buildRemotePanel
     * sets it on each build.
     */
    private static String brand = "SAMSUNG";
    /**
     * Full class name of the Wi-Fi TV search activity, or null when the Wi-Fi tab is off; it stays
     * null until buildRemotePanel first runs, so showNoIrSensorDialog shows only the plain message
     * before then.
     */
    private static String wifiTvActivity = null;

    /**
     * Returns the whole page, which the caller must attach. selectedBrand is the IR tab index (0
     * for Samsung, 1 for LG). brandListener must rebuild the panel with the new index, because
     * this panel never changes its brand by itself.
     */
    public static LinearLayout buildRemotePanel(Activity activity, String modeStatusText, int selectedBrand, View.OnClickListener keyClickListener, BrandSelectListener brandListener, Runnable guideAction) {
        LinearLayout remotePage = new LinearLayout(activity);
        remotePage.setOrientation(LinearLayout.VERTICAL);
        remotePage.setBackgroundColor(-920585);

        ScrollView scrollView = new ScrollView(activity);
        scrollView.setVerticalScrollBarEnabled(false);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(0, 0, 0, UiHelper.dpToPx(activity, 24.0f));
        scrollView.addView(content);
        // Height 0 with weight 1 lets the scroll view fill the height the empty frame below it
        // leaves free.
        remotePage.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        remotePage.addView(new FrameLayout(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        StatCard modeHeader = new StatCard(activity, modeStatusText, "적외선(IR) · Wi-Fi 로 TV 를 조작해요");
        modeHeader.addActionIcon(drawableId(activity, "uk_help"), "사용법", (view) -> runAction(guideAction, view));
        // Only the header's action icon, footer and chart slot stay visible; the caption and the
        // value row are hidden.
        modeHeader.captionView.setVisibility(View.GONE);
        ((View) modeHeader.valueView.getParent()).setVisibility(View.GONE);
        boolean hasIr = activity.getPackageManager().hasSystemFeature("android.hardware.consumerir");
        // The footer text and its colour depend on whether the phone reports a consumer IR
        // emitter.
        modeHeader.setFooter(hasIr ? "적외선 센서 있음 · TV 를 향해 누르세요" : "이 폰에는 적외선 센서가 없어요", hasIr ? -15550330 : -1032642);

        // The Wi-Fi screen is named by appending a fixed class path to this app's own package, so
        // any other package gets null and only the two IR tabs.
        String wifiActivity = activity.getPackageName().startsWith("com.sollara.remote") ? (getAppPackage(activity) + ".wifi.UkWifiTvActivity") : null;
        // Any index other than 1 counts as Samsung, so an out-of-range value still yields a valid
        // brand code.
        brand = selectedBrand == 1 ? "LG" : "SAMSUNG";
        wifiTvActivity = wifiActivity;

        LinearLayout tabRow = new LinearLayout(activity);
        tabRow.setBackground(UiHelper.createRoundedRectDp(activity, 788529151, 999.0f));
        tabRow.setPadding(UiHelper.dpToPx(activity, 4.0f), UiHelper.dpToPx(activity, 4.0f), UiHelper.dpToPx(activity, 4.0f), UiHelper.dpToPx(activity, 4.0f));
        // Tab indexes match the arrays used in updateTabs and onTabClicked: 0 is Samsung, 1 is LG
        // and 2 is Wi-Fi. Index 2 exists only when the Wi-Fi activity name is set.
        String[] tabNames = wifiActivity != null ? new String[]{"삼성 TV", "LG TV", "Wi-Fi TV"} : new String[]{"삼성 TV", "LG TV"};
        TextView[] tabButtons = new TextView[tabNames.length];
        LinearLayout irArea = new LinearLayout(activity);
        irArea.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wifiArea = new LinearLayout(activity);
        wifiArea.setOrientation(LinearLayout.VERTICAL);

        for (int tabIndex = 0; tabIndex < tabNames.length; tabIndex++) {
            TextView tabButton = UiHelper.createTextView(activity, tabNames[tabIndex], 15.0f, Color.WHITE, UiHelper.fontBold);
            tabButton.setGravity(Gravity.CENTER);
            tabButton.setMaxLines(1);
            tabButton.setPadding(0, UiHelper.dpToPx(activity, 11.0f), 0, UiHelper.dpToPx(activity, 11.0f));
            // The loop variable is copied into an effectively final local so each lambda captures
            // its own index.
            int clickedTab = tabIndex;
            tabButton.setOnClickListener((view) -> onTabClicked(activity, clickedTab, selectedBrand, brandListener, tabButtons, irArea, wifiArea, view));
            UiHelper.applyClickFeedback(tabButton);
            tabButtons[tabIndex] = tabButton;
            // Zero width with weight 1 splits the row evenly, for example three equal thirds when
            // the Wi-Fi tab is present.
            tabRow.addView(tabButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }

        modeHeader.setChartView(tabRow, 0);
        content.addView(modeHeader);
        content.addView(irArea);
        content.addView(wifiArea);
        // The Wi-Fi tab opens first only when it exists and either the phone has no IR emitter or
        // the user last left the Wi-Fi tab open. For example, a phone without IR opens on Wi-Fi
        // even if "tab_wifi" was never written.
        boolean startWifi = wifiActivity != null && (!hasIr || getRemotePrefs(activity).getBoolean("tab_wifi", false));
        // A brand switch asks for the IR tab once after the panel is rebuilt
        if (getRemotePrefs(activity).getBoolean("ir_once", false)) {
            // The flag is removed at once so it applies to this build only; the next rebuild goes
            // back to the rule above.
            getRemotePrefs(activity).edit().remove("ir_once").apply();
            // This overrides even the no-IR case, so picking LG on a phone without IR still shows
            // the LG keys once.
            startWifi = false;
        }
        if (wifiActivity != null) {
            // Rebuilds the list whenever the window regains focus, so TVs added or removed in the
            // Wi-Fi screens show up on return. refreshOnFocus skips this while the area is hidden.
            // A rebuilt panel detaches this one, and the listener goes with it.
            android.view.ViewTreeObserver.OnWindowFocusChangeListener onFocus = (hasFocus) -> refreshOnFocus(wifiArea, activity, wifiActivity, hasFocus);
            wifiArea.getViewTreeObserver().addOnWindowFocusChangeListener(onFocus);
            wifiArea.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override public void onViewAttachedToWindow(View v) { }
                // The listener is removed from the detaching view's own observer so a discarded
                // panel no longer reloads the list.
                @Override public void onViewDetachedFromWindow(View v) { v.getViewTreeObserver().removeOnWindowFocusChangeListener(onFocus); }
            });
        }

        LinearLayout powerRow = new LinearLayout(activity);
        powerRow.setGravity(Gravity.CENTER_VERTICAL);
        powerRow.setPadding(UiHelper.dpToPx(activity, 20.0f), UiHelper.dpToPx(activity, 18.0f), UiHelper.dpToPx(activity, 20.0f), 0);
        // The power key uses a larger 64 dp circle, and the other three use 54 dp. Each weight-1
        // cell takes a quarter of the row.
        powerRow.addView(createKeyButton(activity, "key_power", "uk_power_settings_new", "전원", -1032642, Color.WHITE, 64, keyClickListener), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        powerRow.addView(createKeyButton(activity, "key_mute", "uk_volume_down", "음소거", Color.WHITE, UiHelper.colorPrimary, 54, keyClickListener), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        powerRow.addView(createKeyButton(activity, "key_menu", "uk_list", "메뉴", Color.WHITE, UiHelper.colorPrimary, 54, keyClickListener), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        powerRow.addView(createKeyButton(activity, "key_exit", "uk_close", "나가기", Color.WHITE, UiHelper.colorPrimary, 54, keyClickListener), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        irArea.addView(powerRow);

        FrameLayout dpad = new FrameLayout(activity);
        GradientDrawable dpadShape = new GradientDrawable();
        dpadShape.setShape(GradientDrawable.OVAL);
        dpadShape.setColor(Color.WHITE);
        dpad.setBackground(dpadShape);
        dpad.setElevation(UiHelper.dpToPx(activity, 3.0f));
        int dpadSize = UiHelper.dpToPx(activity, 240.0f);
        // Each pair holds a view-id name and a drawable name. The id lets the shared click
        // listener tell which arrow was pressed.
        String[][] arrows = new String[][]{{"key_up", "uk_keyboard_arrow_up"}, {"key_down", "uk_keyboard_arrow_down"}, {"key_left", "uk_keyboard_arrow_left"}, {"key_right", "uk_keyboard_arrow_right"}};
        // In the same order as arrows.
        int[] arrowGravities = new int[]{Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.START | Gravity.CENTER_VERTICAL, Gravity.END | Gravity.CENTER_VERTICAL};
        // The loop bound of 4 matches the length of both arrows and arrowGravities.
        for (int arrowIndex = 0; arrowIndex < 4; arrowIndex++) {
            ImageView arrow = UiHelper.createIcon(activity, drawableId(activity, arrows[arrowIndex][1]), UiHelper.colorPrimary, 40);
            arrow.setId(viewId(activity, arrows[arrowIndex][0]));
            int arrowPad = UiHelper.dpToPx(activity, 18.0f);
            arrow.setPadding(arrowPad, arrowPad, arrowPad, arrowPad);
            // A fully transparent fill means only the ripple shows when the arrow is pressed.
            arrow.setBackground(UiHelper.createRippleBackground(activity, 16777215, 999.0f, UiHelper.colorOverlay));
            arrow.setOnClickListener(keyClickListener);
            UiHelper.applyClickFeedback(arrow);
            dpad.addView(arrow, new FrameLayout.LayoutParams(UiHelper.dpToPx(activity, 76.0f), UiHelper.dpToPx(activity, 76.0f), arrowGravities[arrowIndex]));
        }
        TextView okKey = UiHelper.createTextView(activity, "확인", 18.0f, Color.WHITE, UiHelper.fontBold);
        okKey.setId(viewId(activity, "key_ok"));
        okKey.setGravity(Gravity.CENTER);
        okKey.setBackground(UiHelper.createRippleBackground(activity, UiHelper.colorPrimary, 999.0f, 1157627903));
        okKey.setOnClickListener(keyClickListener);
        UiHelper.applyClickFeedback(okKey);
        // Gravity 17 is Gravity.CENTER, so the 88 dp OK key sits in the middle of the 240 dp pad,
        // between the 76 dp arrow cells.
        dpad.addView(okKey, new FrameLayout.LayoutParams(UiHelper.dpToPx(activity, 88.0f), UiHelper.dpToPx(activity, 88.0f), 17));
        LinearLayout.LayoutParams dpadParams = new LinearLayout.LayoutParams(dpadSize, dpadSize);
        dpadParams.gravity = Gravity.CENTER_HORIZONTAL;
        dpadParams.topMargin = UiHelper.dpToPx(activity, 22.0f);
        irArea.addView(dpad, dpadParams);

        LinearLayout volumeRow = new LinearLayout(activity);
        volumeRow.setPadding(UiHelper.dpToPx(activity, 16.0f), UiHelper.dpToPx(activity, 22.0f), UiHelper.dpToPx(activity, 16.0f), 0);
        volumeRow.addView(createUpDownControl(activity, "음량", "key_volup", "key_voldown", keyClickListener), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        LinearLayout.LayoutParams channelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        channelParams.leftMargin = UiHelper.dpToPx(activity, 12.0f);
        volumeRow.addView(createUpDownControl(activity, "채널", "key_chup", "key_chdown", keyClickListener), channelParams);
        irArea.addView(volumeRow);

        LinearLayout numberCard = UiHelper.createRowWithAction(activity, "채널 번호", null, null);
        // Twelve slots make four rows of three. The empty strings at positions 9 and 11 become
        // blank spacers, so 0 lands in the middle of the last row.
        String[] numberKeys = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", ""};
        LinearLayout numberRow = null;
        for (int numIndex = 0; numIndex < numberKeys.length; numIndex++) {
            // A new row starts at every index divisible by 3 (0, 3, 6 and 9), so numberRow is
            // never null when a key is added.
            if (numIndex % 3 == 0) {
                numberRow = new LinearLayout(activity);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (numIndex > 0) {
                    rowParams.topMargin = UiHelper.dpToPx(activity, 8.0f);
                }
                numberCard.addView(numberRow, rowParams);
            }
            LinearLayout.LayoutParams numParams = new LinearLayout.LayoutParams(0, UiHelper.dpToPx(activity, 54.0f), 1.0f);
            // Only the second and third cells of a row get a left margin, which keeps the first
            // cell flush with the card edge.
            if (numIndex % 3 > 0) {
                numParams.leftMargin = UiHelper.dpToPx(activity, 8.0f);
            }
            if (numberKeys[numIndex].isEmpty()) {
                numberRow.addView(new View(activity), numParams);
            } else {
                TextView numButton = UiHelper.createNumberText(activity, numberKeys[numIndex], 24.0f, -15722456);
                numButton.setTypeface(UiHelper.fontMedium);
                numButton.setGravity(Gravity.CENTER);
                // Each digit key gets the id "key_" plus its digit, for example "key_7", so the
                // shared listener can tell the keys apart.
                numButton.setId(viewId(activity, "key_" + numberKeys[numIndex]));
                numButton.setBackground(UiHelper.createRippleBackground(activity, -723206, 16.0f, UiHelper.colorOverlay));
                numButton.setOnClickListener(keyClickListener);
                UiHelper.applyClickFeedback(numButton);
                numberRow.addView(numButton, numParams);
            }
        }
        irArea.addView(numberCard, UiHelper.createCardParams(activity));

        // On the first build the Wi-Fi tab is activated through updateTabs, which also loads the
        // saved TV list.
        updateTabs(activity, tabButtons, irArea, wifiArea, startWifi ? 2 : selectedBrand, selectedBrand);
        content.addView(AppLauncher.buildTitleView(activity, "함께 쓰면 좋은 도구"));
        View appGrid = AppLauncher.buildAppGrid(activity);
        appGrid.setPadding(UiHelper.dpToPx(activity, 12.0f), 0, UiHelper.dpToPx(activity, 12.0f), 0);
        content.addView(appGrid);
        return remotePage;
    }

    /**
     * Returns a rounded column with an up key, a label and a down key. upId and downId become the
     * view ids the shared listener receives.
     */
    private static View createUpDownControl(Activity activity, String name, String upId, String downId, View.OnClickListener listener) {
        LinearLayout control = new LinearLayout(activity);
        control.setOrientation(LinearLayout.VERTICAL);
        control.setGravity(Gravity.CENTER_HORIZONTAL);
        control.setBackground(UiHelper.createRoundedRectDp(activity, Color.WHITE, 40.0f));
        control.setElevation(UiHelper.dpToPx(activity, 2.0f));

        // Each row: [viewId or null, drawableName]
        String[][] rows = new String[][]{
            {upId, "uk_add"},
            {null, null},
            {downId, "uk_keyboard_arrow_down"},
        };

        for (String[] row : rows) {
            // A null id marks the label row, so exactly one label sits between the two keys.
            if (row[0] == null) {
                TextView label = UiHelper.createTextView(activity, name, 14.0f, -10654846, UiHelper.fontBold);
                label.setGravity(Gravity.CENTER);
                control.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // The arrow icon is chosen from the id's suffix, not from the row's drawable
                // entry. "key_volup" ends in "up" and gets the up arrow, while "key_chdown" gets
                // the down arrow.
                String iconName = row[0].endsWith("up") ? "uk_keyboard_arrow_up" : "uk_keyboard_arrow_down";
                ImageView arrow = UiHelper.createIcon(activity, drawableId(activity, iconName), UiHelper.colorPrimary, 36);
                arrow.setId(viewId(activity, row[0]));
                int arrowPad = UiHelper.dpToPx(activity, 16.0f);
                arrow.setPadding(arrowPad, arrowPad, arrowPad, arrowPad);
                arrow.setBackground(UiHelper.createRippleBackground(activity, 16777215, 40.0f, UiHelper.colorOverlay));
                arrow.setOnClickListener(listener);
                UiHelper.applyClickFeedback(arrow);
                control.addView(arrow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(activity, 72.0f)));
            }
        }
        return control;
    }

    /**
     * Returns a circular key with a caption beneath it. The click listener and the view id sit on
     * the circle, not on the whole column, so only the circle reacts to taps.
     */
    private static View createKeyButton(Activity activity, String id, String iconName, String label, int bgColor, int iconColor, int sizeDp, View.OnClickListener listener) {
        LinearLayout keyColumn = new LinearLayout(activity);
        keyColumn.setOrientation(LinearLayout.VERTICAL);
        keyColumn.setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout circle = new FrameLayout(activity);
        circle.setId(viewId(activity, id));
        circle.setBackground(UiHelper.createRippleBackground(activity, bgColor, 999.0f, UiHelper.withAlpha(-15722456, 0.12f)));
        circle.setElevation(UiHelper.dpToPx(activity, 2.0f));
        // The icon is half the circle size, for example 32 dp inside the 64 dp power key and 27 dp
        // inside a 54 dp key.
        float iconSize = sizeDp / 2f;
        circle.addView(UiHelper.createIcon(activity, drawableId(activity, iconName), iconColor, sizeDp / 2), new FrameLayout.LayoutParams(UiHelper.dpToPx(activity, iconSize), UiHelper.dpToPx(activity, iconSize), 17));
        circle.setOnClickListener(listener);
        UiHelper.applyClickFeedback(circle);
        keyColumn.addView(circle, new LinearLayout.LayoutParams(UiHelper.dpToPx(activity, sizeDp), UiHelper.dpToPx(activity, sizeDp)));

        TextView labelView = UiHelper.createTextView(activity, label, 12.5f, -10654846, UiHelper.fontMedium);
        labelView.setGravity(Gravity.CENTER);
        labelView.setPadding(0, UiHelper.dpToPx(activity, 6.0f), 0, 0);
        keyColumn.addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return keyColumn;
    }

    /**
     * Marks activeTab as the selected tab, then switches between the IR keys and the Wi-Fi list.
     * selectedBrand is not read here.
     */
    private static void updateTabs(Activity activity, TextView[] tabButtons, View irArea, LinearLayout wifiArea, int activeTab, int selectedBrand) {
        for (int tabIndex = 0; tabIndex < tabButtons.length; tabIndex++) {
            boolean isActive = tabIndex == activeTab;
            tabButtons[tabIndex].setTextColor(isActive ? UiHelper.colorPrimaryDark : -1);
            tabButtons[tabIndex].setBackground(isActive ? UiHelper.createRoundedRectDp(activity, Color.WHITE, 999.0f) : null);
        }
        // Tab 2 is the Wi-Fi TV list
        irArea.setVisibility(activeTab == 2 ? 8 : 0);
        wifiArea.setVisibility(activeTab == 2 ? View.VISIBLE : View.GONE);
        // The list is rebuilt on every switch to the Wi-Fi tab, so changes saved elsewhere appear
        // without a restart.
        if (activeTab == 2 && wifiTvActivity != null) {
            populateWifiList(activity, wifiArea, wifiTvActivity);
        }
    }

    /**
     * The panel calls this when the user taps the other IR brand. The implementation is expected
     * to rebuild the panel with that index.
     */
    public interface BrandSelectListener {
        void onBrandSelected(int tabIndex);
    }

    /**
     * Turns a stored brand code into its display label. Unknown codes, including the empty string
     * that optString gives for a missing field, are shown as they are.
     */
    private static String brandDisplayName(String brandCode) {
        switch (brandCode) {
            case "SAMSUNG":
                return "삼성";
            case "LG":
                return "LG";
            case "SONY":
                return "소니";
            case "ANDROID":
                return "구글 TV";
            case "ROKU":
                return "Roku";
            default:
                return brandCode;
        }
    }

    /**
     * Clears wifiArea and fills it with one card of saved TVs and an add-TV row. It runs on tab
     * switch, on focus regain and after a removal, so every call starts from an empty area.
     */
    private static void populateWifiList(Activity activity, LinearLayout wifiArea, String wifiTvActivity) {
        wifiArea.removeAllViews();
        List<JSONObject> connectedTvs = new ArrayList<>();
        try {
            // The stored value is a JSON array of objects with id, name, ip and brand fields. A
            // missing key falls back to an empty array.
            JSONArray tvArrayPrefs = new JSONArray(activity.getSharedPreferences("wifi_tvs", Context.MODE_PRIVATE).getString("list", "[]"));
            for (int i = 0; i < tvArrayPrefs.length(); i++) {
                connectedTvs.add(tvArrayPrefs.getJSONObject(i));
            }
        } catch (Exception ignored) {
        }

        LinearLayout card = UiHelper.createRowWithAction(activity, "연결했던 스마트 TV", null, null);

        if (connectedTvs.isEmpty()) {
            TextView emptyMsg = UiHelper.createTextView(activity, "아직 연결한 TV 가 없어요.\n아래 [새 TV 찾기] 로 처음 한 번 연결하면 여기에 생기고, 다음부터는 눌러서 바로 리모콘을 써요.", 13.5f, -10654846, UiHelper.fontRegular);
            emptyMsg.setLineSpacing(0.0f, 1.35f);
            emptyMsg.setPadding(0, UiHelper.dpToPx(activity, 4.0f), 0, UiHelper.dpToPx(activity, 4.0f));
            card.addView(emptyMsg);
        }

        // The remote screen's class name comes from the search screen's class name by swapping the
        // class suffix, so both must share a package.
        String remoteActivity = wifiTvActivity.replace("UkWifiTvActivity", "UkWifiRemoteActivity");
        for (int i = 0; i < connectedTvs.size(); i++) {
            JSONObject tvObj = connectedTvs.get(i);
            // optString returns an empty string for missing fields, so a malformed entry still
            // produces a row.
            String tvId = tvObj.optString("id");
            String tvName = tvObj.optString("name");
            String tvIp = tvObj.optString("ip");

            LinearLayout tvRow = new LinearLayout(activity);
            tvRow.setGravity(Gravity.CENTER_VERTICAL);
            tvRow.setPadding(UiHelper.dpToPx(activity, 12.0f), UiHelper.dpToPx(activity, 12.0f), UiHelper.dpToPx(activity, 12.0f), UiHelper.dpToPx(activity, 12.0f));
            tvRow.setBackground(UiHelper.createRippleBackground(activity, -723206, 18.0f, UiHelper.colorOverlay));

            FrameLayout tvIconCircle = new FrameLayout(activity);
            tvIconCircle.setBackground(UiHelper.createRoundedRectDp(activity, UiHelper.colorOverlay, 14.0f));
            tvIconCircle.addView(UiHelper.createIcon(activity, drawableId(activity, "uk_tv"), UiHelper.colorPrimary, 24), new FrameLayout.LayoutParams(UiHelper.dpToPx(activity, 24.0f), UiHelper.dpToPx(activity, 24.0f), Gravity.CENTER));
            tvRow.addView(tvIconCircle, new LinearLayout.LayoutParams(UiHelper.dpToPx(activity, 44.0f), UiHelper.dpToPx(activity, 44.0f)));

            LinearLayout tvInfo = new LinearLayout(activity);
            tvInfo.setOrientation(LinearLayout.VERTICAL);
            tvInfo.setPadding(UiHelper.dpToPx(activity, 12.0f), 0, UiHelper.dpToPx(activity, 8.0f), 0);
            TextView nameText = UiHelper.createTextView(activity, tvName, 15.0f, -15722456, UiHelper.fontBold);
            nameText.setMaxLines(1);
            nameText.setEllipsize(TextUtils.TruncateAt.END);
            tvInfo.addView(nameText);
            TextView detailText = UiHelper.createTextView(activity, brandDisplayName(tvObj.optString("brand")) + " · " + tvIp, 12.0f, -10654846, UiHelper.fontRegular);
            detailText.setPadding(0, UiHelper.dpToPx(activity, 2.0f), 0, 0);
            tvInfo.addView(detailText);
            tvRow.addView(tvInfo, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

            TextView remoteBtn = UiHelper.createTextView(activity, "리모콘 ›", 13.0f, Color.WHITE, UiHelper.fontBold);
            remoteBtn.setBackground(UiHelper.createRoundedRectDp(activity, UiHelper.colorPrimary, 999.0f));
            remoteBtn.setPadding(UiHelper.dpToPx(activity, 12.0f), UiHelper.dpToPx(activity, 7.0f), UiHelper.dpToPx(activity, 12.0f), UiHelper.dpToPx(activity, 7.0f));
            tvRow.addView(remoteBtn);

            // The row and its button share one listener, so a tap on either opens the remote for
            // this TV's id.
            View.OnClickListener openRemoteListener = (view) -> openTvActivity(activity, remoteActivity, tvId, view);
            tvRow.setOnClickListener(openRemoteListener);
            remoteBtn.setOnClickListener(openRemoteListener);
            // connectedTvs is the list as read for this render. A removal filters that snapshot
            // and writes the result back.
            tvRow.setOnLongClickListener((view) -> confirmRemoveWifiTv(activity, tvName, tvIp, connectedTvs, tvId, wifiArea, wifiTvActivity, view));
            UiHelper.applyClickFeedback(tvRow);

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get a top gap, so the first row lines up with the card
            // heading.
            if (i > 0) {
                rowParams.topMargin = UiHelper.dpToPx(activity, 8.0f);
            }
            card.addView(tvRow, rowParams);
        }

        // The long-press hint is added only when at least one row exists to long-press.
        if (!connectedTvs.isEmpty()) {
            TextView editHint = UiHelper.createTextView(activity, "길게 누르면 목록에서 지울 수 있어요", 11.5f, -10654846, UiHelper.fontRegular);
            editHint.setPadding(UiHelper.dpToPx(activity, 4.0f), UiHelper.dpToPx(activity, 10.0f), 0, 0);
            card.addView(editHint);
        }
        wifiArea.addView(card, UiHelper.createCardParams(activity));

        LinearLayout addRow = new LinearLayout(activity);
        addRow.setGravity(Gravity.CENTER_VERTICAL);
        addRow.setPadding(UiHelper.dpToPx(activity, 16.0f), UiHelper.dpToPx(activity, 14.0f), UiHelper.dpToPx(activity, 14.0f), UiHelper.dpToPx(activity, 14.0f));
        addRow.setBackground(UiHelper.createRippleBackground(activity, UiHelper.colorPrimary, 22.0f, 872415231));
        addRow.setElevation(UiHelper.dpToPx(activity, 2.0f));

        FrameLayout addIconCircle = new FrameLayout(activity);
        addIconCircle.setBackground(UiHelper.createRoundedRectDp(activity, 872415231, 14.0f));
        addIconCircle.addView(UiHelper.createIcon(activity, drawableId(activity, "uk_add"), Color.WHITE, 24), new FrameLayout.LayoutParams(UiHelper.dpToPx(activity, 24.0f), UiHelper.dpToPx(activity, 24.0f), Gravity.CENTER));
        addRow.addView(addIconCircle, new LinearLayout.LayoutParams(UiHelper.dpToPx(activity, 44.0f), UiHelper.dpToPx(activity, 44.0f)));

        LinearLayout addInfo = new LinearLayout(activity);
        addInfo.setOrientation(LinearLayout.VERTICAL);
        addInfo.setPadding(UiHelper.dpToPx(activity, 12.0f), 0, 0, 0);
        addInfo.addView(UiHelper.createTextView(activity, "새 TV 찾기", 15.5f, Color.WHITE, UiHelper.fontBold));
        TextView addHint = UiHelper.createTextView(activity, "같은 Wi-Fi 의 삼성 · LG · 구글 TV 를 찾아 연결해요", 12.5f, -570425345, UiHelper.fontRegular);
        addHint.setPadding(0, UiHelper.dpToPx(activity, 3.0f), 0, 0);
        addInfo.addView(addHint);
        addRow.addView(addInfo, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        addRow.addView(UiHelper.createTextView(activity, "›", 24.0f, Color.WHITE, UiHelper.fontBold));
        // Opens the search screen with the brand of the current IR tab, for example "LG" when the
        // panel was built with index 1.
        addRow.setOnClickListener((view) -> openBrandTvActivity(activity, wifiTvActivity, view));
        UiHelper.applyClickFeedback(addRow);
        wifiArea.addView(addRow, UiHelper.createCardParams(activity));
    }

    /**
     * Every tap records whether the Wi-Fi tab was chosen. Tapping the other IR brand sets
     * "ir_once" and hands off to the listener for a rebuild. Any other tap, including the current
     * brand or Wi-Fi, only switches tabs in place.
     */
    private static void onTabClicked(Activity activity, int tabIndex, int selectedBrand, BrandSelectListener brandListener, TextView[] tabButtons, LinearLayout irArea, LinearLayout wifiArea, View view) {
        getRemotePrefs(activity).edit().putBoolean("tab_wifi", tabIndex == 2).apply();
        if (tabIndex < 2 && tabIndex != selectedBrand) {
            getRemotePrefs(activity).edit().putBoolean("ir_once", true).apply();
            brandListener.onBrandSelected(tabIndex);
        } else {
            updateTabs(activity, tabButtons, irArea, wifiArea, tabIndex, selectedBrand);
        }
    }

    /**
     * Runs on every window focus change, but reloads only when focus returns and the Wi-Fi list is
     * showing, so returning to the IR tab does no work.
     */
    private static void refreshOnFocus(LinearLayout wifiArea, Activity activity, String wifiTvActivity, boolean hasFocus) {
        if (hasFocus && wifiArea.getVisibility() == View.VISIBLE) {
            populateWifiList(activity, wifiArea, wifiTvActivity);
        }
    }

    /**
     * Passes the TV's id as "tv_id" so the remote screen knows which saved TV to control. If the
     * launch throws, for example because no such activity exists, it is silently ignored.
     */
    private static void openTvActivity(Activity activity, String targetActivity, String tvId, View view) {
        try {
            activity.startActivity(new Intent().setClassName(activity, targetActivity).putExtra("tv_id", tvId));
        } catch (Exception ignored) {
        }
    }

    /**
     * Returning true consumes the long press, so the row's normal click does not also fire. The
     * list is changed only if the user confirms.
     */
    private static boolean confirmRemoveWifiTv(Activity activity, String tvName, String tvIp, List<JSONObject> connectedTvs, String tvId, LinearLayout wifiArea, String wifiTvActivity, View view) {
        String confirmMsg = tvName + " (" + tvIp + ")\n\n" + "다시 쓰려면 [새 TV 찾기] 로 한 번 더 연결하면 돼요.";
        DialogHelper.createConfirmDialog(activity, drawableId(activity, "uk_tv"), "목록에서 지울까요?", confirmMsg, "지우기", () -> removeWifiTv(connectedTvs, tvId, activity, wifiArea, wifiTvActivity), "닫기");
        return true;
    }

    /**
     * Keeps every entry whose id differs from tvId, so all entries sharing that id go at once. It
     * then saves the result and redraws the list.
     */
    private static void removeWifiTv(List<JSONObject> connectedTvs, String tvId, Activity activity, LinearLayout wifiArea, String wifiTvActivity) {
        try {
            JSONArray remaining = new JSONArray();
            for (JSONObject tvObj : connectedTvs) {
                if (!tvObj.optString("id").equals(tvId)) {
                    remaining.put(tvObj);
                }
            }
            // If building or saving the array throws, the stored list is left unchanged, but the
            // redraw below still runs.
            activity.getSharedPreferences("wifi_tvs", Context.MODE_PRIVATE).edit().putString("list", remaining.toString()).apply();
        } catch (Exception ignored) {
        }
        // The redraw reads the list back from preferences. apply() updates the in-memory
        // preferences at once, so the removed TV is already gone.
        populateWifiList(activity, wifiArea, wifiTvActivity);
    }

    private static void openBrandTvActivity(Activity activity, String wifiTvActivity, View view) {
        try {
            activity.startActivity(new Intent().setClassName(activity, wifiTvActivity).putExtra("brand", brand));
        } catch (Exception ignored) {
        }
    }

    /**
     * Presets "tab_wifi" so the next panel build opens on the Wi-Fi tab, then opens the search
     * screen. Its only caller reaches it when wifiTvActivity is set.
     */
    private static void connectWifiTv(Activity activity) {
        getRemotePrefs(activity).edit().putBoolean("tab_wifi", true).apply();
        try {
            activity.startActivity(new Intent().setClassName(activity, wifiTvActivity).putExtra("brand", brand));
        } catch (Exception ignored) {
        }
    }

    /**
     * With the Wi-Fi screen turned off there is no alternative to offer, so a plain message is
     * shown. Otherwise the dialog offers to switch to Wi-Fi control.
     */
    public static void showNoIrSensorDialog(Activity activity) {
        if (wifiTvActivity == null) {
            DialogHelper.createMessageDialog(activity, drawableId(activity, "uk_warning"), "적외선 센서가 없는 폰이에요", "이 폰에는 적외선(IR) 센서가 없어 적외선 리모콘 단추는 쓸 수 없어요.");
            return;
        }
        DialogHelper.createConfirmDialog(activity, drawableId(activity, "uk_tv"), "적외선 센서가 없는 폰이에요", "이 폰에는 적외선(IR) 센서가 없어요.\n\n대신 TV 와 폰이 같은 Wi-Fi 에 있으면 Wi-Fi 로 스마트 TV 를 조작할 수 있어요.", "Wi-Fi 로 연결", () -> connectWifiTv(activity), "닫기");
    }

    /**
     * Shows the static help text; the header's help icon reaches it through the guideAction passed
     * to buildRemotePanel.
     */
    public static void showUsageGuide(Activity activity) {
        String guideMsg = "① 폰 윗부분(적외선 창)을 TV 쪽으로 향하고 단추를 누르세요. 2~5m 안에서 잘 돼요.\n\n"
            + "② 위 [삼성 TV] · [LG TV] 로 TV 회사를 고를 수 있어요.\n\n"
            + "③ 반응이 없으면 TV 와 폰 사이를 가리는 것이 없는지, 폰 케이스가 적외선 창을 막지 않는지 확인하세요.\n\n"
            + "④ 스마트 TV 는 [Wi-Fi TV] 탭에서 한 번 연결해 두면, 다음부터 목록에서 눌러 바로 써요. 적외선 센서가 없는 폰도 돼요.";
        DialogHelper.createMessageDialog(activity, drawableId(activity, "uk_tv"), "리모콘 사용법", guideMsg);
    }

    /**
     * Adapts a Runnable to a click-listener lambda; the clicked view is not used.
     */
    private static void runAction(Runnable action, View view) {
        action.run();
    }

    private static String getAppPackage(Context ctx) {
        return ctx.getPackageName();
    }

    /**
     * Looks up an id resource by name in this app's package. getIdentifier returns 0 when no such
     * name exists, so a missing name leaves the view with id 0.
     */
    private static int viewId(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
    }

    /**
     * Works like viewId but for drawables. A missing drawable name yields 0 instead of throwing.
     */
    private static int drawableId(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
    }

    /**
     * Holds the remote's tab flags ("tab_wifi" and "ir_once"). The Wi-Fi TV list lives in its own
     * "wifi_tvs" file.
     */
    private static SharedPreferences getRemotePrefs(Context ctx) {
        return ctx.getSharedPreferences("uk_remote", Context.MODE_PRIVATE);
    }
}
