/*
 * Opens UkRecords.Page for the noise kind, with its records stored as a JSON array under
 * uk_records. The tests check the list, the graph dialog, deleting, CSV download and sharing, and
 * the empty state. Each record uses short keys: t time, p place, v value, u unit, m memo and f CSV
 * file path. open uses commit rather than apply, so the records are written synchronously before
 * the activity is built. The fmt extra of %.1f is why a value of 30 shows as 30.0.
 */
package com.sollara.remotelg.usekit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.tvremote.ui.GraphView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UkRecordsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private UkRecords.Page open(String records) {
        app.getSharedPreferences("uk_records", 0).edit().putString("noise", records).commit();
        Intent intent = new Intent(app, UkRecords.Page.class)
                .putExtra("kind", "noise").putExtra("fmt", "%.1f").putExtra("title", "소음 기록");
        return Robolectric.buildActivity(UkRecords.Page.class, intent).setup().get();
    }

    /**
     * Depth-first search that includes the root and returns the first view accepted by match, or
     * null.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Matches on a prefix, so a text view that shows more after the place or value still counts.
     */
    private static View text(View root, String text) {
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(text));
    }

    private static void tapText(Dialog dialog, String text) {
        text(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A record's card is the grandparent of the text view that starts with its place.
     */
    private static View card(UkRecords.Page page, String place) {
        return (View) text(page.getWindow().getDecorView(), place).getParent().getParent();
    }

    @Test
    public void listsRecordsOpensTheGraphOfItsCsvAndDeletesOnLongPress() throws Exception {
        File csv = new File(app.getFilesDir(), "r1.csv");
        Files.write(csv.toPath(), "시각,값\n10:00,1\n10:01,3\n10:02,2\n".getBytes(StandardCharsets.UTF_8));
        UkRecords.Page page = open("[{\"t\":1000,\"p\":\"거실\",\"v\":42.5,\"u\":\"dB\",\"m\":\"저녁\",\"f\":\"" + csv + "\"},"
                + "{\"t\":2000,\"p\":\"안방\",\"v\":30,\"u\":\"dB\",\"m\":\"\",\"f\":\"\"}]");
        View root = page.getWindow().getDecorView();
        assertNotNull(text(root, "소음 기록"));
        assertNotNull(text(root, "42.5"));
        assertNotNull(text(root, "30.0"));

        card(page, "거실").performClick();
        GraphView graph = (GraphView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof GraphView);
        // The graph is laid out by hand at 300 by 120 before drawing into a bitmap canvas of the
        // same size.
        graph.layout(0, 0, 300, 120);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888));
        graph.draw(canvas);
        // ShadowPath gives the points of the first path drawn; the three CSV rows after the header
        // make three points.
        List<ShadowPath.Point> line = shadowOf(shadowOf(canvas).getDrawnPath(0)).getPoints();
        assertEquals(3, line.size());
        // 1, 3, 2: the highest value is drawn highest
        assertTrue(line.get(1).getY() < line.get(2).getY() && line.get(2).getY() < line.get(0).getY());
        ShadowDialog.getLatestDialog().dismiss();

        // Long press, then the delete text in the dialog; tapText idles the looper so the removal
        // has taken effect.
        card(page, "안방").performLongClick();
        tapText(ShadowDialog.getLatestDialog(), "지우기");
        assertNull(text(root, "안방"));
        // loadRecords reads the same stored list, so the deletion is checked in storage as well as
        // on screen.
        List<UkRecords.Record> left = UkRecords.loadRecords(app, "noise");
        assertEquals(1, left.size());
        assertEquals("거실", left.get(0).place);

        // a record stored without a value outlives deleting another one
        app.getSharedPreferences("uk_records", 0).edit()
                .putString("noise", "[{\"t\":1000,\"p\":\"거실\"},{\"t\":2000,\"p\":\"안방\",\"v\":30}]").commit();
        // Deleting the record at time 2000 leaves the first record, which has no v key and must
        // still load.
        UkRecords.deleteRecord(app, "noise", 2000);
        assertEquals("거실", UkRecords.loadRecords(app, "noise").get(0).place);
    }

    @Test
    public void downloadWritesTheCsvAndItsDialogSharesIt() throws Exception {
        UkRecords.Page page = open("[{\"t\":1000,\"p\":\"거실, 창가\",\"v\":42.5,\"u\":\"dB\",\"m\":\"저녁\",\"f\":\"\"}]");
        ByteArrayOutputStream download = new ByteArrayOutputStream();
        // the resolver stand-in gives the first insert id 1
        shadowOf(page.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), download);

        // The click writes the CSV to the Downloads URI registered above. Its first three bytes
        // must be the UTF-8 byte order mark, so the text is decoded from offset 3.
        text(page.getWindow().getDecorView(), "CSV 내려받기").performClick();
        byte[] bytes = download.toByteArray();
        String csv = new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8);
        assertArrayEquals(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, new byte[] {bytes[0], bytes[1], bytes[2]});
        // The comma inside the place is written as a space, which gives that field two spaces and
        // keeps the row at five columns; the value gets two decimals. The time column comes first,
        // so only the end of the row is compared.
        assertTrue(csv, csv.startsWith("시각,장소,값,단위,메모\n") && csv.endsWith(",거실  창가,42.50,dB,저녁\n"));

        tapText(ShadowDialog.getLatestDialog(), "CSV 보내기");
        // Sharing starts a chooser whose wrapped intent carries the file as EXTRA_STREAM under the
        // ukfiles authority.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.sollara.remotelg.ukfiles", uri.getAuthority());
        // the provider serves cache/share/ as /share/
        assertArrayEquals(bytes, Files.readAllBytes(new File(app.getCacheDir(), uri.getPath()).toPath()));
    }

    @Test
    public void withNoRecordsShowsTheEmptyTextAndHasNothingToDownload() {
        // An empty array shows the empty text, and the download button only shows a toast.
        UkRecords.Page page = open("[]");
        View root = page.getWindow().getDecorView();
        assertNotNull(text(root, "아직 남긴 기록이 없어요."));
        text(root, "CSV 내려받기").performClick();
        assertEquals("내려받을 기록이 없어요.", ShadowToast.getTextOfLatestToast());

        // The back button is found by its content description, and pressing it finishes the page.
        find(root, v -> "뒤로".equals(v.getContentDescription())).performClick();
        assertTrue(page.isFinishing());
    }
}
