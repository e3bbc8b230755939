/*
 * Lists the reading questions that Exams_Read.questions holds when this screen starts. Each row is
 * the question text, a line break and its answer, shown through ExamsAdapter in the shared exams
 * layout. The title comes from the "exam" extra, and the menu's home item returns to Home.
 */
package com.calvevan.hindi_grammar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each question of Exams_Read.questions with its answer, one row each.
 */
public class Exam_Read extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exams);
        Home.applySettings(this);
        setTitle(getIntent().getStringExtra("exam"));

        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        // Exams_Read keeps each answer as the question's correct option.
        List<String> rows = new ArrayList<>();
        // Rows keep the list's order, so row n is question n, and an empty list leaves the screen
        // with no rows.
        for (Question question : Exams_Read.questions) {
            rows.add(question.getQuestion() + "\n" + question.getCorrectOption());
        }
        ((ListView) findViewById(R.id.exams)).setAdapter(new ExamsAdapter(this, rows));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // goHome returns false for any item other than home, so the default menu handling still
        // runs for those.
        return Home.goHome(this, item) || super.onOptionsItemSelected(item);
    }
}
