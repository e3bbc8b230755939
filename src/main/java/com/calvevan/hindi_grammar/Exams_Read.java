/*
 * Shows the exam names of one category and, when one is tapped, loads that exam's questions before
 * opening the Exam_Read screen. The category id and name come from the starting intent, and the
 * names are read from the Exam_Read table through the database adapter. A tap fills the static
 * questions list from Question_Read, then starts Exam_Read with only the exam and category names.
 * The adapter is opened in onCreate and closed in onDestroy, so every query runs while it is open.
 */
package com.calvevan.hindi_grammar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class Exams_Read extends AppCompatActivity {

    ListView examslv;
    Cursor cursor;
    private DataBaseAdapter dataBaseAdapter;
    /**
     * Exam names in the order the query returned them; a row's list position is the index used to
     * look its name up again on click.
     */
    List<String> exams = new ArrayList<>();
    /**
     * Static, so it outlives this activity and other classes can reach it; each tap clears it and
     * refills it before the next activity starts.
     */
    static List<Question> questions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exams);
        // The fullscreen flag is set or cleared on every creation, so the window follows the
        // current preference, which defaults to false.
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        boolean fullscreen = settings.getBoolean("fullscreen", false);
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F4A460")));

        // The title is the category name passed by the caller.
        setTitle(getIntent().getStringExtra("category"));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        dataBaseAdapter = new DataBaseAdapter(this);
        // The adapter returned by open() replaces the first one, and its db field is used directly
        // for the raw queries below.
        dataBaseAdapter = dataBaseAdapter.open();

        examslv = findViewById(R.id.exams);

        exams.clear();
        // A missing category_id extra falls back to 0.
        cursor = dataBaseAdapter.db.rawQuery("SELECT exam FROM Exam_Read WHERE category_id = " + getIntent().getIntExtra("category_id", 0) + ";",
                null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                exams.add(cursor.getString(cursor.getColumnIndex("exam")));
                cursor.moveToNext();
            }
        }
        cursor.close();

        // With no exams the user gets a toast and the activity is finished instead of showing an
        // empty list.
        if (exams.isEmpty()) {
            Toast.makeText(this, "No exams available", Toast.LENGTH_SHORT).show();
            finish();
        }
        else {

            ListAdapter la = new ExamsAdapter(this, exams);
            examslv.setAdapter(la);
        }

        examslv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                // Clearing first keeps a second tap from appending to the previous exam's
                // questions.
                questions.clear();
                // Home.vibrate is a static flag; when set, each tap vibrates for 500 ms.
                if (Home.vibrate) {
                    Vibrator v = (Vibrator) getSystemService
                            (VIBRATOR_SERVICE);
                    v.vibrate(500);
                }
                // The exam is looked up by its name within this category. If several of its rows
                // share that name, the id of the first row returned is used.
                cursor = dataBaseAdapter.db.rawQuery("SELECT exam_id FROM Exam_Read WHERE exam = ? AND category_id = ?;",
                        new String[]{exams.get(position), String.valueOf(getIntent().getIntExtra("category_id", 0))});
                cursor.moveToFirst();
                int exam_id = cursor.getInt(cursor.getColumnIndex("exam_id"));
                cursor.close();

                // Each row becomes a Question with only its text and correct option set, kept in
                // query order.
                cursor = dataBaseAdapter.db.rawQuery("SELECT question, answer FROM Question_Read WHERE exam_id = '"+exam_id+"';",
                        null);

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        Question question = new Question();
                        question.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
                        question.setCorrectOption(cursor.getString(cursor.getColumnIndex("answer")));
                        questions.add(question);
                        cursor.moveToNext();
                    }
                }
                cursor.close();

                // Only the names travel in the intent; the questions reach the next screen through
                // the static list filled above.
                Intent intent = new Intent(getApplicationContext(), Exam_Read.class);
                intent.putExtra("exam",exams.get(position));
                intent.putExtra("category",getIntent().getStringExtra("category"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the adapter opened in onCreate.
        dataBaseAdapter.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item returns to the Home activity, clearing activities above it.
        switch (item.getItemId()) {
            case R.id.home:

                Intent intent = new Intent(this, Home.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
