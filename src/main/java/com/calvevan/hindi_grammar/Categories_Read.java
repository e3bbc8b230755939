/*
 * Shows the locally stored reading categories from the Category_Read table, with the date of the
 * last download, and lets the user open one or refresh everything from Parse. onCreate opens the
 * database, fills categories through updateList(), and wires two listeners that share the
 * dataBaseAdapter and cursor fields. The update button works only when a network is active. It
 * drops and recreates the three *_Read tables, then chains category, exam and question queries
 * whose callbacks insert rows and count down a shared pending counter. When the count reaches
 * zero, the date is written to a private file and the activity restarts so that onCreate reads the
 * new data.
 */
package com.calvevan.hindi_grammar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Categories_Read  extends AppCompatActivity {

    /**
     * Category names in the order the Category_Read cursor returned them; the adapter shows this
     * same list.
     */
    List<String> categories = new ArrayList<>();
    ListView categorieslv;
    TextView lastUpdated;
    private DataBaseAdapter dataBaseAdapter;
    ExamsAdapter ea;
    Cursor cursor;
    Button update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView(R.layout.activity_categories);

        // Fullscreen is read only here, so a change to the setting takes effect on the next
        // onCreate.
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        boolean fullscreen = settings.getBoolean("fullscreen", false);

        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F4A460")));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // open() returns the same adapter, so the reassignment just keeps the field on the object
        // whose db is now usable.
        dataBaseAdapter = new DataBaseAdapter(this);
        dataBaseAdapter = dataBaseAdapter.open();

        categorieslv = findViewById(R.id.exams);
        lastUpdated = findViewById(R.id.lastUpdated);
        update = findViewById(R.id.update);

        // Cleared before updateList(), which only appends rows.
        categories.clear();

        updateList();

        // With no rows, as before the first download, the activity finishes. The code below still
        // runs and attaches listeners to a screen that is closing.
        if (categories.isEmpty()) {
            Toast.makeText(this, "No categories available", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            ea = new ExamsAdapter(this, categories);
            categorieslv.setAdapter(ea);
        }

        // One dialog is built up front and reused by every update click. It cannot be cancelled,
        // so the user waits until answered() or the failure branch dismisses it.
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Updating...");
        dialog.setCancelable(false);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                // getActiveNetworkInfo() returns null when no network is active, so that is
                // checked before isConnected().
                if (networkInfo != null && networkInfo.isConnected()) {

                    // Closes the adapter and opens a fresh one on the same database file in the
                    // field. The click listener and the Parse callbacks below all use this field.
                    dataBaseAdapter.close();
                    dataBaseAdapter = new DataBaseAdapter(Categories_Read.this);
                    dataBaseAdapter = dataBaseAdapter.open();

                    dialog.show();

                    ParseQuery<ParseObject> query_read = ParseQuery.getQuery("Category_Read");
                    query_read.findInBackground(new FindCallback<ParseObject>() {
                        // Queries of this update not answered yet: this one and each exam and
                        // question query that it starts. The last answer ends the update.
                        int pending = 1;

                        // Each callback calls this once when it is done, on success or error.
                        // Example: two categories with three exams each start at 1 and reach 3
                        // after the category loop. The category answer brings it to 2, both exam
                        // answers add three and answer (6), and the six question answers bring it
                        // to 0. Only the last question answer gets past the check.
                        void answered() {
                            if (--pending > 0) {
                                return;
                            }
                            dialog.dismiss();

                            // The format is a two-digit day and month and a four-digit year, in
                            // ASCII, which updateList() reads back byte by byte.
                            try {
                                FileOutputStream fos = openFileOutput("categories_read_update", MODE_PRIVATE);
                                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                                String formattedDate = df.format(new Date());
                                fos.write(formattedDate.getBytes());
                                fos.close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Restarting reruns onCreate, which rereads Category_Read and the
                            // stored date. It happens once every exam and question query has
                            // answered.
                            finish();
                            startActivity(getIntent());
                        }

                        public void done(final List<ParseObject> categoryList, ParseException e) {
                            // A failed or empty answer leaves the stored tables and date as they
                            // were.
                            if (e == null && !categoryList.isEmpty()) {
                                // Old rows are cleared only once the category query has returned
                                // at least one row, so a failed refresh keeps the previous data.
                                dataBaseAdapter.db.execSQL("DROP TABLE Category_Read;");
                                dataBaseAdapter.db.execSQL("DROP TABLE Exam_Read;");
                                dataBaseAdapter.db.execSQL("DROP TABLE Question_Read;");

                                dataBaseAdapter.db.execSQL(DataBaseAdapter.CREATE_CATEGORY_READ_TABLE);
                                dataBaseAdapter.db.execSQL(DataBaseAdapter.CREATE_EXAM_READ_TABLE);
                                dataBaseAdapter.db.execSQL(DataBaseAdapter.CREATE_QUESTION_READ_TABLE);

                                for (int i = 0; i < categoryList.size(); i++) {
                                    dataBaseAdapter.db.execSQL("INSERT INTO Category_Read(category) VALUES (?);", new Object[]{String.valueOf(categoryList.get(i).getString("category"))});
                                    ParseQuery<ParseObject> examQuery = categoryList.get(i).getRelation("exam").getQuery();
                                    // The new row's id is read back by name. With two categories
                                    // of the same name, moveToFirst takes the first matching row,
                                    // so both use its id.
                                    cursor = dataBaseAdapter.db.rawQuery("SELECT category_id FROM Category_Read WHERE category = ?;", new String[]{String.valueOf(categoryList.get(i).getString("category"))});
                                    cursor.moveToFirst();
                                    final int category_id = cursor.getInt(cursor.getColumnIndex("category_id"));
                                    cursor.close();
                                    // Incremented before the exam query starts, so the count
                                    // covers it before the outer answered() call can lower it.
                                    pending++;
                                    examQuery.findInBackground(new FindCallback<ParseObject>() {
                                        public void done(final List<ParseObject> examList, ParseException e) {
                                            if (e == null) {
                                                for (int i = 0; i < examList.size(); i++) {
                                                    dataBaseAdapter.db.execSQL("INSERT INTO Exam_Read(category_id, exam) VALUES (?, ?);", new Object[]{category_id, String.valueOf(examList.get(i).getString("exam"))});
                                                    ParseQuery<ParseObject> questionQuery = examList.get(i).getRelation("question").getQuery();
                                                    // Exam names are matched within their category, so
                                                    // exams with the same name in other categories keep
                                                    // their own ids.
                                                    cursor = dataBaseAdapter.db.rawQuery("SELECT exam_id FROM Exam_Read WHERE exam = ? AND category_id = ?;", new String[]{String.valueOf(examList.get(i).getString("exam")), String.valueOf(category_id)});
                                                    cursor.moveToFirst();
                                                    final int exam_id = cursor.getInt(cursor.getColumnIndex("exam_id"));
                                                    cursor.close();
                                                    pending++;
                                                    questionQuery.findInBackground(new FindCallback<ParseObject>() {
                                                        public void done(final List<ParseObject> questionList, ParseException e) {
                                                            // A failed question query logs and still calls
                                                            // answered(), so one error does not keep the dialog
                                                            // open; that exam simply gets no questions.
                                                            if (e == null) {
                                                                for (ParseObject questionObject : questionList) {
                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Question_Read(exam_id, question, answer) VALUES (?, ?, ?);", new Object[]{exam_id, String.valueOf(questionObject.getString("question")), String.valueOf(questionObject.getString("answer"))});
                                                                }
                                                            } else {
                                                                Log.d("exam", "Error: " + e.getMessage());
                                                            }
                                                            answered();
                                                        }
                                                    });
                                                }
                                            } else {
                                                Log.d("exam", "Error: " + e.getMessage());
                                            }
                                            answered();
                                        }
                                    });
                                }
                            } else {
                                // A null error with an empty list also lands here, without
                                // logging. The dialog closes, no date is written and there is no
                                // restart.
                                if (e != null) {
                                    Log.d("exam", "Error: " + e.getMessage());
                                }
                                dialog.dismiss();
                                return;
                            }
                            // The category answer is counted last, after the loop has added one
                            // per exam query, so pending cannot reach zero while the loop still
                            // has queries to start.
                            answered();
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "No network connection available", Toast.LENGTH_LONG).show();
                }
            }
        });

        categorieslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Home.vibrate) {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }

                // Position indexes categories, which matches the adapter rows. The id is looked up
                // again by name because the list holds only names.
                cursor = dataBaseAdapter.db.rawQuery("SELECT category_id FROM Category_Read WHERE category = ?;", new String[]{String.valueOf(categories.get(position))});
                cursor.moveToFirst();
                int category_id = cursor.getInt(cursor.getColumnIndex("category_id"));
                cursor.close();

                Intent intent = new Intent(getApplicationContext(), Exams_Read.class);
                // Both the id and the display name travel in the intent to Exams_Read.
                intent.putExtra("category_id", category_id);
                intent.putExtra("category", categories.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the stored date into lastUpdated and appends every Category_Read name to categories.
     * The file is read one byte at a time and each byte is cast to a char, which suits the
     * ten-character ASCII date that answered() writes. Without the file, the text view keeps its
     * layout text. This must run after lastUpdated and dataBaseAdapter are set.
     */
    void updateList() {
        try {
            FileInputStream fin = openFileInput("categories_read_update");
            int c;
            String temp = "";
            while ((c = fin.read()) != -1) {
                temp = temp + Character.toString((char) c);
            }
            fin.close();
            lastUpdated.setText(temp);
        } catch (Exception e) {
            // no update date stored yet
        }
        // There is no ORDER BY, so the list follows whatever order SQLite returns.
        cursor = dataBaseAdapter.db.rawQuery("SELECT category FROM Category_Read;", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                categories.add(cursor.getString(cursor.getColumnIndex("category")));
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // For the home item, FLAG_ACTIVITY_CLEAR_TOP brings back an existing Home in the task and
        // closes the activities above it, and finish() also closes this one.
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
