package com.calvevan.hindi_grammar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows how many questions of the last exam were right, wrong and unanswered, and leads to Review.
 * StartExam fills the lists; ListFragment reads them.
 */
public class Result extends AppCompatActivity {

    static List<Question> right = new ArrayList<>();
    static List<Question> wrong = new ArrayList<>();
    static List<Question> unanswered = new ArrayList<>();
    /**
     * The chosen option of each wrong question, as 5 to 8 for options 1 to 4.
     */
    static List<Integer> wrongoption = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Home.applySettings(this);

        ((TextView) findViewById(R.id.right)).setText(getString(R.string.right_count, right.size()));
        ((TextView) findViewById(R.id.wrong)).setText(getString(R.string.wrong_count, wrong.size()));
        ((TextView) findViewById(R.id.unanswered)).setText(getString(R.string.unanswered_count, unanswered.size()));

        findViewById(R.id.review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Review.class));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return Home.goHome(this, item) || super.onOptionsItemSelected(item);
    }
}
