import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollara.remotelg.OtherActivity;
import com.sollara.remotelg.usekit.UkRecords;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * An example (mvn -B -Pstart test -Dtest=ScreensExample): does a caller's part for the two screens
 * that nothing in the app opens. It saves records under one kind in "uk_records", opens
 * UkRecords.Page for that kind, taps the record with a reading file, then opens OtherActivity, and
 * prints the texts each shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreensExample {

    @Test
    public void recordsAndOtherApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File reading = new File(app.getFilesDir(), "noise_living_room.csv");
        Files.write(reading.toPath(), "시각,dB\n19:00,38\n19:01,44\n19:02,52\n19:03,47\n19:04,41\n"
                .getBytes(StandardCharsets.UTF_8));
        long now = System.currentTimeMillis();
        app.getSharedPreferences("uk_records", 0).edit().putString("noise", "["
                + "{\"t\":" + (now - 7_200_000) + ",\"p\":\"거실\",\"v\":44.4,\"u\":\"dB\",\"m\":\"저녁\",\"f\":\"" + reading + "\"},"
                + "{\"t\":" + (now - 3_600_000) + ",\"p\":\"안방\",\"v\":31,\"u\":\"dB\",\"m\":\"\",\"f\":\"\"}]").commit();

        Activity page = show(new Intent(app, UkRecords.Page.class)
                .putExtra("kind", "noise").putExtra("fmt", "%.1f").putExtra("title", "소음 기록"));
        ((View) find(page.getWindow().getDecorView(), "거실").getParent().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== 기록 '거실' (detail) ==");
        StartApp.printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());

        show(new Intent(app, OtherActivity.class));
    }

    private static Activity show(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        StartApp.printTexts(activity.getWindow().getDecorView());
        return activity;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
