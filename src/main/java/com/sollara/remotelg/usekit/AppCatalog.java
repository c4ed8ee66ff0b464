/*
 * Holds the fixed list of apps that the launcher UI promotes, each entry pairing a package name
 * with a Korean title, a drawable name, a short action label and a description. AppLauncher reads
 * APPS to build its grid and exit-dialog suggestions, so array order is the order tiles appear in.
 */
package com.sollara.remotelg.usekit;

public final class AppCatalog {
    /**
     * There are nine entries, and the running app filters out its own package at display time, so
     * one shared list serves every app.
     */
    public static final AppInfo[] APPS = {
            new AppInfo("com.sollara.luxmeter",    "생활 조도계",        "uk_app_lux",     "밝기 재기",      "방 · 책상 · 작업대가 알맞게 밝은지 lux 로 재고, 공부 · 사무 · 수면에 맞는 밝기를 알려 줘요."),
            new AppInfo("com.sollara.noise",       "층간소음측정기",     "uk_app_noise",   "층간소음 기록",   "윗집 · 옆집 소음을 법정 층간소음 기준(주간 · 야간)과 비교하고 시간별로 기록해 증거로 남겨요."),
            new AppInfo("com.sollara.compass",     "정확한 나침반",      "uk_app_compass", "방향 찾기",        "진북 · 자북 방향과 위치, 카메라 나침반, 지도 · 물때 정보까지 한 앱에서 봐요."),
            new AppInfo("com.sollara.vibration",   "진동계",             "uk_app_vib",     "흔들림 재기",      "세탁기 · 차 · 건물 흔들림을 X · Y · Z 가속도로 재고 그래프와 기록으로 남겨요."),
            new AppInfo("com.usefulmeter.magneticbase",  "자기장 측정기",      "uk_app_mag",     "자기장 재기",      "주변 자기장 세기(µT)를 재고 가전 · 벽 속 금속 근처에서 얼마나 센지 확인해요."),
            new AppInfo("com.sollara.rulerview",   "눈금자",             "uk_app_ruler",   "화면 자",          "폰 화면을 자로 써서 작은 물건의 길이를 cm · inch 로 바로 재요."),
            new AppInfo("com.sollara.zoomcode",    "풀화면 돋보기",      "uk_app_zoom",    "크게 보기",        "작은 글씨를 카메라로 크게 확대하고, 손전등 · 멈춤 · 색 반전으로 더 또렷하게 봐요."),
            new AppInfo("com.sollara.remotess",    "삼성 리모콘",        "uk_app_ss",      "삼성 TV",           "폰의 적외선(IR)으로 삼성 TV 를 켜고 채널 · 소리를 바꿔요."),
            new AppInfo("com.sollara.remotelg",    "LG 리모콘",          "uk_app_lg",      "LG TV",             "폰의 적외선(IR)으로 LG TV 를 켜고 채널 · 소리를 바꿔요.")
    };

    public static final class AppInfo {
        public final String packageName;
        public final String title;
        /**
         * This is resolved by name against the host app's own drawables, so each value must exist
         * there as a drawable resource.
         */
        public final String iconName;
        /**
         * This is shown only in the exit dialog, under apps that are not yet installed; installed
         * apps show "열기" instead.
         */
        public final String openLabel;
        public final String description;

        AppInfo(String packageName, String title, String iconName, String openLabel, String description) {
            this.packageName = packageName;
            this.title = title;
            this.iconName = iconName;
            this.openLabel = openLabel;
            this.description = description;
        }
    }
}
