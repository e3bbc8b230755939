/*
 * Lists the exams of the category whose id and name come in the intent, reading them from the Exam
 * table. Picking an exam loads all its questions and their options from Question and Option into
 * the static questions list. It then starts StartExam with the exam and category names. The
 * database opened in onCreate stays open for the click listener and is closed in onDestroy.
 */
package com.calvevan.hindi_grammar;

import android.content.Context;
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

public class Exams extends AppCompatActivity {
    List<String> exams = new ArrayList<>();
    /**
     * Static, so the list outlives this activity; each exam pick clears and refills it before
     * StartExam starts.
     */
    static List<Question> questions = new ArrayList<>();
    ListView examslv;
    private DataBaseAdapter dataBaseAdapter;
    /**
     * Fields reused by each query, each closed before its next assignment.
     */
    Cursor cursor, subcursor;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView(R.layout.activity_exams);

        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        boolean fullscreen = settings.getBoolean("fullscreen", false);

        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F4A460")));

        setTitle(getIntent().getStringExtra("category"));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        dataBaseAdapter = new DataBaseAdapter(this);
        dataBaseAdapter = dataBaseAdapter.open();

        examslv = findViewById(R.id.exams);

        exams.clear();

        // A missing category_id extra becomes 0, so only exams stored under id 0 would be listed;
        // with none, the activity finishes.
        cursor = dataBaseAdapter.db.rawQuery("SELECT exam FROM Exam WHERE category_id = " + getIntent().getIntExtra("category_id", 0) + ";", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                exams.add(cursor.getString(cursor.getColumnIndex("exam")));
                cursor.moveToNext();
            }
        }
        cursor.close();

        if (exams.isEmpty()) {
            Toast.makeText(this, "No exams available", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            ListAdapter la = new ExamsAdapter(this, exams);
            examslv.setAdapter(la);
        }

        examslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cleared first so that questions from an earlier pick are not mixed in.
                questions.clear();
                if (Home.vibrate) {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }

                // The exam is found by name within this category, so exams of other categories
                // with the same name are not used.
                cursor = dataBaseAdapter.db.rawQuery("SELECT exam_id FROM Exam WHERE exam = ? AND category_id = ?;", new String[]{String.valueOf(exams.get(position)), String.valueOf(getIntent().getIntExtra("category_id", 0))});
                cursor.moveToFirst();
                int exam_id = cursor.getInt(cursor.getColumnIndex("exam_id"));
                cursor.close();

                // The option query below runs once per question, so an exam with n questions costs
                // n + 1 queries.
                cursor = dataBaseAdapter.db.rawQuery("SELECT question_id, question, summary FROM Question WHERE exam_id = '" + exam_id + "';", null);
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        int question_id = cursor.getInt(cursor.getColumnIndex("question_id"));
                        // Numbers the option rows of one question. Only rows 0 to 3 fill option1
                        // to option4; later rows are read only for the correct mark.
                        int count = 0;
                        Question question = new Question();
                        question.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
                        question.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                        subcursor = dataBaseAdapter.db.rawQuery("SELECT * FROM Option WHERE question_id = '" + question_id + "';", null);
                        if (subcursor.moveToFirst()) {
                            while (!subcursor.isAfterLast()) {
                                if (count == 0) {
                                    question.setOption1(subcursor.getString(subcursor.getColumnIndex("option")));
                                }
                                if (count == 1) {
                                    question.setOption2(subcursor.getString(subcursor.getColumnIndex("option")));
                                }
                                if (count == 2) {
                                    question.setOption3(subcursor.getString(subcursor.getColumnIndex("option")));
                                }
                                if (count == 3) {
                                    question.setOption4(subcursor.getString(subcursor.getColumnIndex("option")));
                                }
                                // Every row marked "1" overwrites correctOption, so with several
                                // marks the last one wins. Example: rows A, B and C with only C
                                // marked give option1 A, option2 B, option3 C and correct option
                                // C, and setOption4 is never called.
                                if (subcursor.getString(subcursor.getColumnIndex("correct")).equals("1")) {
                                    question.setCorrectOption(subcursor.getString(subcursor.getColumnIndex("option")));
                                }
                                subcursor.moveToNext();
                                count++;
                            }
                        }
                        subcursor.close();
                        questions.add(question);
                        cursor.moveToNext();
                    }
                }
                cursor.close();

                // Only names go in the intent; the loaded questions stay in the static field.
                Intent intent = new Intent(getApplicationContext(), StartExam.class);
                intent.putExtra("exam", exams.get(position));
                intent.putExtra("category", getIntent().getStringExtra("category"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the handle opened in onCreate, which the click listener used until now.
        dataBaseAdapter.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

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
