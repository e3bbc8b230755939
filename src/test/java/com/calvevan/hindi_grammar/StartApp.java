/*
 * Resolves the launch intent's component to an activity class by name, so no screen is named in
 * the code. It builds that activity through its lifecycle up to visible, prints its title, then
 * walks the content view depth first, one line per visible checkbox or text view.
 */
package com.calvevan.hindi_grammar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the start command of the README (mvn test -Dtest=StartApp). It launches the
 * manifest's launcher activity under Robolectric and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().visible().get();
        System.out.println("== " + screen.getSimpleName() + ": " + activity.getTitle());
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // A hidden group is skipped with all its children, even children that are visible
        // themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // CompoundButton is tested before TextView because it is a TextView subclass; in the other
        // order, checkboxes would print as plain text without their state.
        if (view instanceof CompoundButton) {
            CompoundButton box = (CompoundButton) view;
            System.out.println((box.isChecked() ? "[x] " : "[ ] ") + box.getText());
        } else if (view instanceof TextView) {
            // Any other TextView, such as a Button, prints its class name and its text.
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
