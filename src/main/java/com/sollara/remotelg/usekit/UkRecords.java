/*
 * Stores measurement records per kind in one private SharedPreferences file and shows them in a
 * list screen. Each kind's list is kept as a JSON array string with the short keys t, p, v, u, m
 * and f. loadRecords parses the array and saveRecords rewrites it whole, so deleteRecord is a
 * load, filter and save cycle. The nested Page activity reads kind, fmt and title from its intent
 * and builds one card per record in refreshList. A tap opens a detail dialog, a long press opens a
 * delete confirmation, and CSV export goes through CsvExport. A record's time serves as its
 * identity for deletion, and its optional file path points to a CSV of readings that the detail
 * dialog graphs.
 */
package com.sollara.remotelg.usekit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.tvremote.ui.GraphView;
import app.tvremote.ui.PageActivity;
import app.tvremote.ui.UiHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** 기록을 SharedPreferences 에 JSON 으로 저장·조회한다. */
public final class UkRecords {

    /**
     * Mutable holder for one record. After loadRecords, missing fields come back as 0 for time, ""
     * for strings and NaN for value.
     */
    public static final class Record {
        public long time;
        public String place;
        public double value;
        public String unit;
        public String memo;
        public String filePath;
    }

    /**
     * Every kind lives under its own key in this one file.
     */
    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("uk_records", Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty list for a kind that was never saved, since the default is "[]". A parse
     * error is swallowed: entries read before it stay in the list, and the rest are left out of
     * this result.
     */
    public static List<Record> loadRecords(Context c, String kind) {
        List<Record> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(prefs(c).getString(kind, "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Record r = new Record();
                r.time = o.optLong("t");
                r.place = o.optString("p");
                r.value = o.optDouble("v");
                r.unit = o.optString("u");
                r.memo = o.optString("m");
                r.filePath = o.optString("f");
                list.add(r);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /**
     * Removes every record whose time equals the argument, walking backward so removals do not
     * shift indices not yet visited. Two records saved in the same millisecond both go. When
     * nothing matches, the unchanged list is still written back.
     */
    public static void deleteRecord(Context c, String kind, long time) {
        List<Record> list = loadRecords(c, kind);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).time == time) list.remove(i);
        }
        saveRecords(c, kind, list);
    }

    /**
     * Rewrites the whole array for the kind. A null memo or file path is stored as "", and a NaN
     * value is left out.
     */
    private static void saveRecords(Context c, String kind, List<Record> list) {
        JSONArray arr = new JSONArray();
        try {
            for (Record r : list) {
                JSONObject o = new JSONObject();
                o.put("t", r.time);
                o.put("p", r.place);
                // JSON has no NaN: a missing value stays missing, and loads as NaN again.
                if (!Double.isNaN(r.value)) o.put("v", r.value);
                o.put("u", r.unit);
                o.put("m", r.memo == null ? "" : r.memo);
                o.put("f", r.filePath == null ? "" : r.filePath);
                arr.put(o);
            }
        } catch (Exception ignored) {
        }
        // apply() writes to disk in the background, but a later loadRecords in this process
        // already sees the new string.
        prefs(c).edit().putString(kind, arr.toString()).apply();
    }

    /** 기록 목록 화면: 카드 리스트 + 상세. */
    public static class Page extends PageActivity {
        /**
         * kind is the preferences key. fmt is a String.format pattern for values and defaults to
         * whole numbers.
         */
        private String kind, fmt;
        @Override protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            kind = getIntent().getStringExtra("kind");
            fmt = getIntent().getStringExtra("fmt");
            if (fmt == null) fmt = "%.0f";
            setTitleBar(getIntent().getStringExtra("title"), true);
            // The title button exports every record of this kind.
            addTitleButton("CSV 내려받기", this::onShareClick);
            refreshList();
        }

        private void shareCsv(String fileName, String csv) {
            CsvExport.exportCsv(this, getFileNamePrefix(), fileName, csv);
        }

        private void onShareClick(View v) {
            shareAllCsv();
        }

        private void onRecordClick(Record r, View v) {
            showDetail(r);
        }

        private void onRecordLongClick(Record r, View v) {
            confirmDeleteRecord(r);
        }

        /**
         * For example, a label "Noise Meter" gives "NoiseMeter기록".
         */
        private String getFileNamePrefix() {
            // manifest 의 앱 label 사용
            CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
            return (label + "기록").replace(" ", "");
        }

        /**
         * Builds one five-column line. A value within 1e-9 of an integer prints as that integer
         * (12.0 becomes "12"); anything else prints with two decimals in US format (3.14159
         * becomes "3.14", NaN becomes "NaN"). Commas in place and memo turn into spaces so they
         * cannot split a column, and a null memo becomes an empty column.
         */
        private String toCsvRow(Record r) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
            String whenStr = timeFormat.format(new Date(r.time));
            String valueStr = Math.abs(r.value - Math.round(r.value)) < 1e-9
                    ? String.valueOf(Math.round(r.value))
                    : String.format(Locale.US, "%.2f", r.value);
            return whenStr + ","
                    + r.place.replace(',', ' ') + ","
                    + valueStr + ","
                    + r.unit + ","
                    + (r.memo == null ? "" : r.memo.replace(',', ' ')) + "\n";
        }

        /**
         * Writes the header row, then one row per record in stored order. The file name ends with
         * the current time as yyyyMMdd_HHmm.
         */
        private void shareAllCsv() {
            List<Record> all = loadRecords(this, kind);
            if (all.isEmpty()) {
                Toast.makeText(this, "내려받을 기록이 없어요.", Toast.LENGTH_SHORT).show();
                return;
            }
            StringBuilder csv = new StringBuilder("시각,장소,값,단위,메모\n");
            for (Record r : all) csv.append(toCsvRow(r));
            shareCsv(getFileNamePrefix() + "_전체_"
                    + new SimpleDateFormat("yyyyMMdd_HHmm", Locale.KOREA)
                    .format(new Date()) + ".csv", csv.toString());
        }

        /**
         * Rebuilds the whole list from storage, which is why it is called after every delete. An
         * empty list shows only the guidance text and returns before the hint line.
         */
        private void refreshList() {
            container.removeAllViews();
            List<Record> all = loadRecords(this, kind);
            SimpleDateFormat df = new SimpleDateFormat("M월 d일 (E) a h:mm", Locale.KOREA);
            if (all.isEmpty()) {
                TextView empty = UiHelper.createTextView(this,
                        "아직 남긴 기록이 없어요.\n첫 화면에서 [이 자리 남기기] 를 눌러 보세요.",
                        15f, 0xFF5D6B82, UiHelper.fontRegular);
                empty.setGravity(Gravity.CENTER);
                empty.setPadding(0, UiHelper.dpToPx(this, 60f), 0, 0);
                container.addView(empty, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return;
            }
            for (Record r : all) {
                LinearLayout card = UiHelper.createCard(this);
                card.setOrientation(LinearLayout.HORIZONTAL);
                card.setGravity(Gravity.CENTER_VERTICAL);

                LinearLayout text = new LinearLayout(this);
                text.setOrientation(LinearLayout.VERTICAL);
                TextView place = UiHelper.createTextView(this, r.place, 16f, 0xFF101828, UiHelper.fontBold);
                text.addView(place);
                if (r.memo != null && !r.memo.isEmpty()) {
                    TextView memo = UiHelper.createTextView(this, r.memo, 14f, UiHelper.colorPrimaryDark, UiHelper.fontMedium);
                    memo.setPadding(0, UiHelper.dpToPx(this, 5f), 0, 0);
                    text.addView(memo);
                }
                TextView when = UiHelper.createTextView(this, df.format(new Date(r.time)), 12.5f, 0xFF5D6B82, UiHelper.fontRegular);
                when.setPadding(0, UiHelper.dpToPx(this, 5f), 0, 0);
                text.addView(when);
                // Zero width with weight 1 lets the text column take the space left after the
                // value and unit views.
                card.addView(text, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                card.addView(UiHelper.createNumberText(this,
                        String.format(Locale.KOREA, fmt, r.value), 26f, UiHelper.colorPrimaryDark));
                card.addView(UiHelper.createTextView(this, " " + r.unit, 13f, 0xFF5D6B82, UiHelper.fontMedium));

                card.setOnClickListener(v -> onRecordClick(r, v));
                UiHelper.applyClickFeedback(card);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                card.setOnLongClickListener(v -> {
                    onRecordLongClick(r, v);
                    return true;
                });
                container.addView(card, UiHelper.createCardParams(this));
            }
            TextView hint = UiHelper.createTextView(this, "기록을 누르면 자세히, 길게 누르면 지울 수 있어요.",
                    12f, 0xFF98A2B3, UiHelper.fontRegular);
            hint.setGravity(Gravity.CENTER);
            hint.setPadding(0, UiHelper.dpToPx(this, 14f), 0, 0);
            container.addView(hint, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Shows the date, the formatted value, the unit and the memo, plus a graph when the
         * record's file can be read.
         */
        private void showDetail(Record r) {
            SimpleDateFormat df = new SimpleDateFormat(
                    "yyyy\uB144 M\uC6D4 d\uC77C (E) a h:mm", Locale.KOREA);

            String headerText = df.format(new Date(r.time))
                    + "\n\n"
                    + String.format(Locale.KOREA, fmt, r.value) + " " + r.unit
                    + ((r.memo != null && !r.memo.isEmpty())
                            ? "  \u00B7  " + r.memo
                            : "");

            DialogHelper.DialogBuilder detail = DialogHelper.builder(this)
                    .setHeader(0, r.place, headerText);

            File readingFile = (r.filePath != null && !r.filePath.isEmpty())
                    ? new File(r.filePath) : null;
            String csv = null;
            if (readingFile != null && readingFile.exists()) {
                try {
                    byte[] bytes = java.nio.file.Files.readAllBytes(readingFile.toPath());
                    csv = new String(bytes, StandardCharsets.UTF_8);
                    String[] lines = csv.split("\n");
                    // The first line is a header, so the data lines number lines.length - 1. step
                    // is that count divided by 300, rounded up: 1000 data lines give step 4, and
                    // indices 1, 5, ..., 997 add 250 points, while 300 or fewer lines give step 1.
                    // The graph is sized for at most 300 points and never fewer than 2.
                    int total = Math.max(0, lines.length - 1);
                    int step = Math.max(1, (total + 299) / 300);
                    int maxPoints = Math.min(300, total);
                    GraphView graph = new GraphView(this, Math.max(2, maxPoints));
                    for (int i = 1; i < lines.length; i += step) {
                        String[] parts = lines[i].split(",");
                        try {
                            // The last column is taken as the value; lines that fail to parse are
                            // skipped without ending the loop.
                            graph.addValue(Float.parseFloat(parts[parts.length - 1].trim()));
                        } catch (Exception ignored) {}
                    }
                    LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(this, 120f));
                    glp.topMargin = UiHelper.dpToPx(this, 16f);
                    detail.contentLayout.addView(graph, glp);
                    TextView cap = UiHelper.createTextView(this, "기록 흐름 (" + r.unit + ")", 11.5f, 0xFF98A2B3, UiHelper.fontRegular);
                    cap.setPadding(0, UiHelper.dpToPx(this, 6f), 0, 0);
                    detail.contentLayout.addView(cap);
                } catch (Exception ignored) {
                    // Any read failure falls back to sharing a single-row CSV built from the
                    // record itself.
                    csv = null;
                }
            }

            String fileName = (readingFile != null) ? readingFile.getName() : "";
            String csvToShare = (csv != null) ? csv : ("시각,장소,값,단위,메모\n" + toCsvRow(r));
            // A file that was read is shared under its own name. Otherwise the name is the prefix
            // plus the record's time as yyyyMMdd_HHmm.
            String shareFileName = (csv != null)
                    ? fileName
                    : (getFileNamePrefix() + "_"
                    + new SimpleDateFormat("yyyyMMdd_HHmm", Locale.KOREA).format(new Date(r.time))
                    + ".csv");

            detail.addButtons("CSV 내려받기", () -> shareCsv(shareFileName, csvToShare), "닫기", null);

            TextView del = UiHelper.createTextView(this, "이 기록 지우기", 14f, 0xFFF03E3E, UiHelper.fontMedium);
            del.setGravity(Gravity.CENTER);
            del.setPadding(0, UiHelper.dpToPx(this, 8f), 0, UiHelper.dpToPx(this, 4f));
            // Deleting from the detail view also removes the reading file.
            del.setOnClickListener(dv -> confirmDeleteRecord(detail, r, readingFile));
            detail.contentLayout.addView(del, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            detail.show();
        }

        private void confirmDeleteRecord(DialogHelper.DialogBuilder detail, Record r, File readingFile) {
            // The detail dialog is closed first, so only the confirmation stays on screen.
            detail.dialog.dismiss();
            DialogHelper.createConfirmDialog(this, 0,
                    "이 기록을 지울까요?", r.place,
                    "지우기",
                    () -> deleteRecordWithFile(r, readingFile),
                    "취소");
        }

        /**
         * Long-press path: removes only the stored entry, and a reading file named in filePath
         * stays on disk.
         */
        private void confirmDeleteRecord(Record r) {
            DialogHelper.createConfirmDialog(this, 0,
                    "이 기록을 지울까요?", r.place,
                    "지우기",
                    () -> deleteRecordAndRefresh(r),
                    "취소");
        }

        private void deleteRecordAndRefresh(Record r) {
            deleteRecord(this, kind, r.time);
            refreshList();
        }

        private void deleteRecordWithFile(Record r, File readingFile) {
            deleteRecord(this, kind, r.time);
            if (readingFile != null) {
                // The boolean result of delete() is not checked, and the list refreshes either
                // way.
                readingFile.delete();
            }
            refreshList();
        }
    }
}
