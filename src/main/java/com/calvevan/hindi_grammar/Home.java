package com.calvevan.hindi_grammar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The launcher screen. It leads to the quiz categories and to the reading categories, and holds the
 * Vibrate and Fullscreen settings, kept in the "settings" preferences.
 */
public class Home extends AppCompatActivity {

    /**
     * Read by every list screen: a tap vibrates when this is on. It follows the "vibrate" setting.
     */
    static boolean vibrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        applySettings(this);

        final SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        vibrate = settings.getBoolean("vibrate", false);

        findViewById(R.id.quiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, Categories.class));
            }
        });
        findViewById(R.id.read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, Categories_Read.class));
            }
        });

        CheckBox vibrateBox = findViewById(R.id.vibrate);
        vibrateBox.setChecked(vibrate);
        vibrateBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                vibrate = isChecked;
                settings.edit().putBoolean("vibrate", isChecked).apply();
            }
        });

        CheckBox fullscreenBox = findViewById(R.id.fullscreen);
        fullscreenBox.setChecked(settings.getBoolean("fullscreen", false));
        fullscreenBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.edit().putBoolean("fullscreen", isChecked).apply();
                applySettings(Home.this);
            }
        });
    }

    /**
     * Applies the "fullscreen" setting and the action bar colour, as every screen does.
     */
    static void applySettings(AppCompatActivity activity) {
        SharedPreferences settings = activity.getSharedPreferences("settings", MODE_PRIVATE);
        if (settings.getBoolean("fullscreen", false)) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F4A460")));
    }

    /**
     * The menu item home of every other screen: returns to Home, clearing the screens above it.
     */
    static boolean goHome(Activity activity, MenuItem item) {
        if (item.getItemId() != R.id.home) {
            return false;
        }
        Intent intent = new Intent(activity, Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }
}
