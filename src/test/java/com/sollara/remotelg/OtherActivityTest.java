/*
 * Taps tiles in OtherActivity's grid and checks what each tap leads to. For an installed app the
 * tap starts its launcher activity. For an app that is not installed, the tap shows an AlertDialog
 * whose positive button starts an ACTION_VIEW intent for the app's store page. The installed case
 * registers the app with Robolectric's ShadowPackageManager before the activity is set up.
 */
package com.sollara.remotelg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class OtherActivityTest {

    /**
     * Checks the tile's title, its second child, before clicking, so a reordered grid fails here
     * rather than launching the wrong app; position is also passed as the item id.
     */
    private static OtherActivity tap(int position, String title) {
        OtherActivity activity = Robolectric.setupActivity(OtherActivity.class);
        GridView grid = activity.findViewById(R.id.grid);
        ViewGroup tile = (ViewGroup) grid.getChildAt(position);
        assertEquals(title, ((TextView) tile.getChildAt(1)).getText().toString());
        grid.performItemClick(tile, position, position);
        return activity;
    }

    @Test
    public void theTileOfAnInstalledAppLaunchesIt() {
        ComponentName main = new ComponentName("com.sollara.compass", "com.sollara.compass.Main");
        // A MAIN intent filter with the LAUNCHER category on this component lets a launch-intent
        // lookup for the package find it.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(main);
        packages.addIntentFilterForActivity(main, launcher);

        OtherActivity activity = tap(1, "정확한 나침반");
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void theTileOfAnAbsentAppOffersItsStorePage() {
        OtherActivity activity = tap(0, "삼성 리모콘");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("설치페이지로 이동", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that anything the button click posted has run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.sollara.remotess", store.getDataString());
    }
}
