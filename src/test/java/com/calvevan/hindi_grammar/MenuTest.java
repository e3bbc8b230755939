/*
 * Checks that the menu's home item on Categories_Read, Exams and Result, and Back on Categories,
 * each start Home with FLAG_ACTIVITY_CLEAR_TOP and finish the screen they were on.
 */
package com.calvevan.hindi_grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void theHomeItemAndBackOnCategoriesReturnHome() {
        // Category 1 is the starter category, so Exams has an exam to list and does not close
        // itself as it does for an unknown category.
        Intent quiz = new Intent().putExtra("category_id", 1);
        Activity[] screens = {
                Robolectric.buildActivity(Categories_Read.class).setup().get(),
                Robolectric.buildActivity(Exams.class, quiz).setup().get(),
                Robolectric.buildActivity(Result.class).setup().get(),
        };
        for (Activity screen : screens) {
            // The menu is inflated by hand into a RoboMenu so that the home item exists before it
            // is clicked.
            screen.onCreateOptionsMenu(new RoboMenu(screen));
            shadowOf(screen).clickMenuItem(R.id.home);
            assertReturnedHome(screen);
        }

        Categories categories = Robolectric.buildActivity(Categories.class).setup().get();
        categories.onBackPressed();
        assertReturnedHome(categories);
    }

    private static void assertReturnedHome(Activity screen) {
        Intent intent = Screens.next(screen, Home.class).getIntent();
        // Masks out the one flag, so other flags in the intent cannot fail the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(screen.isFinishing());
    }
}
