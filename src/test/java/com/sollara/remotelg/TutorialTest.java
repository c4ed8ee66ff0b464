/*
 * Steps HelperPopupActivity through its three pages with the next and back buttons, reading the
 * page chip after each step. Opening the tutorial saves TUTORIAL_YN as Y, and pressing next on the
 * last page finishes the activity.
 */
package com.sollara.remotelg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import appupdate.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /**
     * Idles the main looper first, so a page change posted by the last click is already shown when
     * the chip is read.
     */
    private static String page(Activity tutorial) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) tutorial.findViewById(R.id.page_chip)).getText().toString();
    }

    /**
     * Asserts that the button is shown before clicking, so a click on a hidden button fails the
     * test.
     */
    private static void click(Activity tutorial, int buttonId) {
        assertTrue(tutorial.findViewById(buttonId).isShown());
        tutorial.findViewById(buttonId).performClick();
    }

    @Test
    public void theTutorialGoesNextAndBackAndClosesAfterTheLastPage() {
        Activity tutorial = Robolectric.buildActivity(HelperPopupActivity.class).setup().get();
        assertEquals("1 / 3", page(tutorial));
        // The first page hides the back button.
        assertFalse(tutorial.findViewById(R.id.tutorial_back_button).isShown());
        assertEquals("Y", PrefsHelper.getString("TUTORIAL_YN", "N", tutorial));

        click(tutorial, R.id.tutorial_next_button);
        assertEquals("2 / 3", page(tutorial));
        click(tutorial, R.id.tutorial_back_button);
        assertEquals("1 / 3", page(tutorial));

        click(tutorial, R.id.tutorial_next_button);
        click(tutorial, R.id.tutorial_next_button);
        assertEquals("3 / 3", page(tutorial));
        assertFalse(tutorial.isFinishing());
        click(tutorial, R.id.tutorial_next_button);
        assertTrue(tutorial.isFinishing());
    }
}
