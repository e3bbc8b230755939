/*
 * Checks under Robolectric that Home's two buttons start the quiz and reading category screens. It
 * also checks that the Vibrate and Fullscreen boxes are stored in the "settings" preferences and
 * are then followed by a newly started Home and by Categories. Started screens are followed with
 * Screens.next.
 */
package com.calvevan.hindi_grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeLeadsToBothModes() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.quiz).performClick();
        Screens.next(home, Categories.class);
        home.findViewById(R.id.read).performClick();
        Screens.next(home, Categories_Read.class);
    }

    @Test
    public void settingsAreKeptAndReadByTheOtherScreens() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Both boxes start unchecked from the default false, so each click turns its setting on.
        home.findViewById(R.id.vibrate).performClick();
        home.findViewById(R.id.fullscreen).performClick();
        assertTrue(Home.vibrate);
        assertTrue(home.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("vibrate", false));
        assertFullscreen(true, home);

        // A new start reads both settings back; every list screen follows them.
        home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.quiz).performClick();
        Categories categories = Screens.next(home, Categories.class);
        assertFullscreen(true, categories);
        Screens.tap(categories, R.id.exams, 0);
        // Asserts that the tap on the first category started a vibration, read through
        // Robolectric's shadow of the system Vibrator.
        assertTrue(shadowOf(categories.getSystemService(Vibrator.class)).isVibrating());

        // Clicking again turns both settings off, so a newly built Categories must have no
        // fullscreen flag.
        home.findViewById(R.id.vibrate).performClick();
        home.findViewById(R.id.fullscreen).performClick();
        assertFalse(Home.vibrate);
        assertFullscreen(false, Robolectric.buildActivity(Categories.class).setup().get());
    }

    /**
     * Reads the FLAG_FULLSCREEN bit of the window's layout flags, which Home.applySettings sets or
     * clears.
     */
    private static void assertFullscreen(boolean expected, android.app.Activity screen) {
        int flags = screen.getWindow().getAttributes().flags;
        assertEquals(expected, (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
