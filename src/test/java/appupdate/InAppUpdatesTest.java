/*
 * Tests InAppUpdates.checkForUpdate under Robolectric. Each test sets the system properties
 * inappupdate.available and inappupdate.priority, or leaves them unset, and expects an offer
 * dialog only when an update is marked available. check builds a fresh activity, calls
 * checkForUpdate and then idles the main looper, so posted work has run before a dialog is looked
 * up.
 */
package appupdate;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InAppUpdatesTest {

    /**
     * Runs after every test, so properties set by one test cannot make a later test see an update.
     */
    @After
    public void clearUpdate() {
        System.clearProperty("inappupdate.available");
        System.clearProperty("inappupdate.priority");
    }

    private static Activity check() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InAppUpdates.checkForUpdate(activity, 0xFFA61E4D);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void anUpdateOfPriorityThreeIsOfferedOnceADay() {
        System.setProperty("inappupdate.available", "true");
        System.setProperty("inappupdate.priority", "3");
        check();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.dismiss();
        check();
        // The second check shows no new dialog, so the latest dialog is still the first offer,
        // already dismissed.
        assertSame(offer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noUpdateShowsNoDialog() {
        check();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
