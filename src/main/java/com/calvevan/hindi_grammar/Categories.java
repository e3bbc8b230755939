/*
 * Lists quiz categories kept in a local database through DataBaseAdapter, shows the date of the
 * last download, and on request replaces the Category, Exam, Question and Option tables with data
 * fetched from Parse. onCreate opens the adapter, fills the shared categories list through
 * updateList and attaches two listeners. The update button starts a chain of nested background
 * queries tracked by one pending counter. A list tap turns the tapped name back into its
 * category_id and opens Exams. When the last query of an update answers, the date file is
 * rewritten and the activity restarts itself, so updateList runs again on the new tables.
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

/**
 * The adapter, the cursor fields and the categories list are shared by onCreate, the update
 * callbacks, the item click handler and updateList, so each of them reads whatever the others last
 * assigned.
 */
public class Categories extends AppCompatActivity {

    /**
     * Opened in onCreate and replaced by a fresh open in the update click; the callbacks read this
     * field when they run, so they use whichever adapter is current at that moment.
     */
    private DataBaseAdapter dataBaseAdapter;
    /**
     * Filled only by updateList, which appends without clearing; list rows match positions here
     * because ExamsAdapter is built from this same list.
     */
    List<String> categories = new ArrayList<String>();
    ExamsAdapter ea;
    ListView categorieslv;
    /**
     * Reused for every single-row id lookup: each lookup assigns it, reads one column and closes
     * it before the next. subcursor serves only the lookup inside the question callback.
     */
    Cursor cursor, subcursor;
    /**
     * Shows the stored update stamp and keeps its layout text when no stamp can be read.
     */
    TextView lastUpdated;
    Button update;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        // The fullscreen choice comes from the private "settings" preferences and defaults to off,
        // so a missing key keeps the status bar visible.
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
            boolean fullscreen = settings.getBoolean("fullscreen", false);
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Cleared explicitly so the window follows the stored setting in both directions.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F4A460")));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A banner ad request is built with default options and loaded into the layout's adView.
        mAdView.loadAd(adRequest);

        /************
         open database
         ************/
        dataBaseAdapter = new DataBaseAdapter(this);
        // open returns the adapter that later code uses, so the field is reassigned from its
        // result.
        dataBaseAdapter = dataBaseAdapter.open();

        categorieslv = findViewById(R.id.exams);
        lastUpdated = findViewById(R.id.lastUpdated);
        update = findViewById(R.id.update);
        // updateList appends, so the list is emptied first to avoid duplicated rows.
        categories.clear();
        updateList();
        // With no stored categories the activity asks to close. finish does not return, so the
        // dialog and listeners below are still set up, but no list adapter is attached.
        if(categories.isEmpty()){
            Toast.makeText(Categories.this, "No categories available", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            ea = new ExamsAdapter(this, categories);
            categorieslv.setAdapter(ea);
        }
        // One dialog instance serves every update run on this activity.
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Updating...");
        dialog.setCancelable(false);
        // An update rebuilds the tables from the server only when a network is present.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check for network connection
                ConnectivityManager connMgr = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo can return null when no network is active, and the check
                // below treats that as offline.
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    // The adapter is closed and reopened before the rebuild, and dataBaseAdapter
                    // then points to the new instance that all the nested callbacks read.
                    dataBaseAdapter.close();
                    dataBaseAdapter = new DataBaseAdapter(Categories.this);
                    dataBaseAdapter = dataBaseAdapter.open();

                    // The dialog was made non-cancelable, so only dismiss() closes it.
                    dialog.show();
                    // The top query fetches all Category objects; every later step runs inside its
                    // callback.
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Category");
                    query.findInBackground(new FindCallback<ParseObject>() {
                        // Queries of this update not answered yet: this one and each exam, question
                        // and option query that it starts. The last answer ends the update.
                        int pending = 1;

                        // Every exam, question and option callback calls this once at its end,
                        // whether or not it failed, and the category callback calls it after a
                        // successful rebuild. Each callback increments the counter for its child
                        // queries before it decrements for itself. Trace: one category with one
                        // exam holding two questions starts at 1. The category callback takes it
                        // to 2, then 1. The exam callback takes it to 2, then 1. The question
                        // callback takes it to 3, then 2. The two option answers bring it to 1 and
                        // then 0, which ends the update.
                        void answered() {
                            if (--pending > 0) {
                                return;
                            }
                            // The dialog is dismissed before the file write, so a write failure
                            // still closes it.
                            dialog.dismiss();
                            //write last update date
                            try {
                                // The stamp is day-month-year with two-digit day and month, which
                                // updateList reads back.
                                FileOutputStream fos = openFileOutput("categories_update", Context.MODE_PRIVATE);
                                // SimpleDateFormat built from a pattern alone formats in the
                                // device's default locale and time zone.
                                String date = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
                                fos.write(date.getBytes());
                                fos.close();
                            } catch (Exception ex) {
                                // A write failure is only printed; the restart below still
                                // happens.
                                ex.printStackTrace();
                            }
                            // Finishing and then starting the same intent recreates the activity,
                            // so onCreate runs updateList again and shows the new categories and
                            // date.
                            finish();
                            startActivity(getIntent());
                        }

                        @Override
                        public void done(final List<ParseObject> categoryList, ParseException e) {
                            // A failed or empty answer leaves the stored tables and date as they were.
                            if (e == null && !categoryList.isEmpty()) {
                                //drop tables
                                // Each table must already exist here, because DROP TABLE without
                                // IF EXISTS raises an error for a missing table.
                                dataBaseAdapter.db.execSQL("DROP TABLE Category;");
                                dataBaseAdapter.db.execSQL("DROP TABLE Exam;");
                                dataBaseAdapter.db.execSQL("DROP TABLE Question;");
                                dataBaseAdapter.db.execSQL("DROP TABLE Option;");

                                //create tables
                                dataBaseAdapter.db.execSQL(DataBaseAdapter.CREATE_CATEGORY_TABLE);
                                // Each table is rebuilt empty from the statement constants on
                                // DataBaseAdapter, and the inserts below depend on the column
                                // names those statements define.
                                dataBaseAdapter.db.execSQL(DataBaseAdapter.CREATE_EXAM_TABLE);
                                dataBaseAdapter.db.execSQL(DataBaseAdapter.CREATE_QUESTION_TABLE);
                                dataBaseAdapter.db.execSQL(DataBaseAdapter.CREATE_OPTION_TABLE);

                                // Each category is inserted and then read back by name to learn
                                // the id the database gave it, which the exam rows need as their
                                // category_id.
                                for (int i = 0; i < categoryList.size(); i++) {
                                    //add category
                                    dataBaseAdapter.db.execSQL("INSERT INTO Category(category) VALUES (?);", new Object[]{String.valueOf(categoryList.get(i).getString("category"))});

                                    //add exam
                                    ParseQuery<ParseObject> examQuery = categoryList.get(i).getRelation("exam").getQuery();
                                    //get category_id
                                    cursor = dataBaseAdapter.db.rawQuery("SELECT category_id FROM Category WHERE category = ?;", new String[]{String.valueOf(categoryList.get(i).getString("category"))});
                                    // The row was inserted just above, so moveToFirst has a row to
                                    // land on.
                                    cursor.moveToFirst();
                                    // Copied into a final local so the exam callback, which runs
                                    // later, keeps this category's id after the loop and the
                                    // cursor field move on.
                                    final int category_id = cursor.getInt(cursor.getColumnIndex("category_id"));
                                    cursor.close();
                                    // Incremented before the query starts, so the counter cannot
                                    // reach zero while this query is still outstanding.
                                    pending++;
                                    examQuery.findInBackground(new FindCallback<ParseObject>() {
                                        @Override
                                        public void done(final List<ParseObject> examList, ParseException e) {
                                            // On an error no exams are stored for this category,
                                            // but answered still runs so the update can finish.
                                            if (e == null) {
                                                // String.valueOf on a null field stores the text
                                                // "null" rather than an SQL NULL, here and for every
                                                // other field inserted below.
                                                for (int i = 0; i < examList.size(); i++) {
                                                    //add exam
                                                    dataBaseAdapter.db.execSQL("INSERT INTO Exam(category_id, exam) VALUES (?, ?);", new Object[]{String.valueOf(category_id), String.valueOf(examList.get(i).getString("exam"))});

                                                    //add question
                                                    ParseQuery<ParseObject> questionQuery = examList.get(i).getRelation("question").getQuery();
                                                    //get exam_id
                                                    cursor = dataBaseAdapter.db.rawQuery("SELECT exam_id FROM Exam WHERE exam = ? AND category_id = ?;", new String[]{String.valueOf(examList.get(i).getString("exam")), String.valueOf(category_id)});
                                                    cursor.moveToFirst();
                                                    // The exam lookup is by name within its category,
                                                    // so equal exam names in different categories
                                                    // keep their own rows.
                                                    final int exam_id = cursor.getInt(cursor.getColumnIndex("exam_id"));
                                                    cursor.close();
                                                    // One count for each exam's question query, added
                                                    // before that query starts.
                                                    pending++;
                                                    questionQuery.findInBackground(new FindCallback<ParseObject>() {
                                                        @Override
                                                        public void done(final List<ParseObject> questionList, ParseException e) {
                                                            if (e == null) {
                                                                // Each question is inserted and read back at once,
                                                                // before the next insert, so its id lookup sees the
                                                                // row just added.
                                                                for (ParseObject questionObject : questionList) {
                                                                    //add question
                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Question(exam_id, question, summary) VALUES (?, ?, ?);", new Object[]{String.valueOf(exam_id), String.valueOf(questionObject.getString("question")), String.valueOf(questionObject.getString("summary"))});

                                                                    //add options
                                                                    ParseQuery<ParseObject> optionQuery;
                                                                    //get question_id
                                                                    subcursor = dataBaseAdapter.db.rawQuery("SELECT question_id FROM Question WHERE question = ? AND exam_id = ?;", new String[]{String.valueOf(questionObject.getString("question")), String.valueOf(exam_id)});
                                                                    subcursor.moveToFirst();
                                                                    // The question lookup is by question text within its
                                                                    // exam, so question text repeated in another exam
                                                                    // keeps its own options.
                                                                    final int question_id = subcursor.getInt(subcursor.getColumnIndex("question_id"));
                                                                    subcursor.close();
                                                                    // One count for each question's option query.
                                                                    pending++;
                                                                    optionQuery = questionObject.getRelation("option").getQuery();
                                                                    optionQuery.findInBackground(new FindCallback<ParseObject>() {
                                                                        @Override
                                                                        public void done(final List<ParseObject> optionList, ParseException e) {
                                                                            if (e == null) {
                                                                                // The options are checked in order 0 to 3, and the
                                                                                // first one marked "1" decides the branch. All four
                                                                                // are then inserted in their returned order, with
                                                                                // only that one flagged. For example, if only index
                                                                                // 2 is marked, the rows get flags 0, 0, 1, 0. If
                                                                                // none is marked "1", no options are stored for the
                                                                                // question. Every branch reads indexes 0 to 3, so
                                                                                // each question is expected to have at least four
                                                                                // options.
                                                                                if (optionList.get(0).getString("correct").equals("1")) {
                                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Option(question_id, option, correct) VALUES (?, ?, '1');", new Object[]{String.valueOf(question_id), String.valueOf(optionList.get(0).getString("option"))});
                                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Option(question_id, option, correct) VALUES (?, ?, '0');", new Object[]{String.valueOf(question_id), String.valueOf(optionList.get(1).getString("option"))});
                                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Option(question_id, option, correct) VALUES (?, ?, '0');", new Object[]{String.valueOf(question_id), String.valueOf(optionList.get(2).getString("option"))});
                                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Option(question_id, option, correct) VALUES (?, ?, '0');", new Object[]{String.valueOf(question_id), String.valueOf(optionList.get(3).getString("option"))});
                                                                                } else if (optionList.get(1).getString("correct").equals("1")) {
                                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Option(question_id, option, correct) VALUES (?, ?, '0');", new Object[]{String.valueOf(question_id), String.valueOf(optionList.get(0).getString("option"))});
                                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Option(question_id, option, correct) VALUES (?, ?, '1');", new Object[]{String.valueOf(question_id), String.valueOf(optionList.get(1).getString("option"))});
                                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Option(question_id, option, correct) VALUES (?, ?, '0');", new Object[]{String.valueOf(question_id), String.valueOf(optionList.get(2).getString("option"))});
                                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Option(question_id, option, correct) VALUES (?, ?, '0');", new Object[]{String.valueOf(question_id), String.valueOf(optionList.get(3).getString("option"))});
                                                                                } else if (optionList.get(2).getString("correct").equals("1")) {
                                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Option(question_id, option, correct) VALUES (?, ?, '0');", new Object[]{String.valueOf(question_id), String.valueOf(optionList.get(0).getString("option"))});
                                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Option(question_id, option, correct) VALUES (?, ?, '0');", new Object[]{String.valueOf(question_id), String.valueOf(optionList.get(1).getString("option"))});
                                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Option(question_id, option, correct) VALUES (?, ?, '1');", new Object[]{String.valueOf(question_id), String.valueOf(optionList.get(2).getString("option"))});
                                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Option(question_id, option, correct) VALUES (?, ?, '0');", new Object[]{String.valueOf(question_id), String.valueOf(optionList.get(3).getString("option"))});
                                                                                } else if (optionList.get(3).getString("correct").equals("1")) {
                                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Option(question_id, option, correct) VALUES (?, ?, '0');", new Object[]{String.valueOf(question_id), String.valueOf(optionList.get(0).getString("option"))});
                                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Option(question_id, option, correct) VALUES (?, ?, '0');", new Object[]{String.valueOf(question_id), String.valueOf(optionList.get(1).getString("option"))});
                                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Option(question_id, option, correct) VALUES (?, ?, '0');", new Object[]{String.valueOf(question_id), String.valueOf(optionList.get(2).getString("option"))});
                                                                                    dataBaseAdapter.db.execSQL("INSERT INTO Option(question_id, option, correct) VALUES (?, ?, '1');", new Object[]{String.valueOf(question_id), String.valueOf(optionList.get(3).getString("option"))});
                                                                                }
                                                                            } else {
                                                                                Log.d("exam", "Error: " + e.getMessage());
                                                                            }
                                                                            // Counted whether or not the options were stored.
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
                                                Log.d("exam", "Error: " + e.getMessage());
                                            }
                                            answered();
                                        }
                                    });
                                }
                            } else {
                                // An empty result arrives without an exception, so only real
                                // errors are logged.
                                if (e != null) {
                                    Log.d("exam", "Error: " + e.getMessage());
                                }
                                // This path dismisses the dialog without calling answered, so no
                                // date is written and no restart happens.
                                dialog.dismiss();
                                return;
                            }
                            answered();
                        }
                    });
                } else {
                    // Without a connection the tables, the date and the adapter are left
                    // untouched.
                    Toast.makeText(getApplicationContext(),"No network connection available", Toast.LENGTH_LONG).show();
                }
            }
        });

        //categories on clicks
        categorieslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //check vibrate status
                if (Home.vibrate) {
                    Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // The duration is in milliseconds; this runs only when the static Home.vibrate
                    // flag is set.
                    v.vibrate(500);
                }
                //get category_id for selected category
                cursor = dataBaseAdapter.db.rawQuery("SELECT category_id FROM Category WHERE category = ?;", new String[]{String.valueOf(categories.get(position))});
                cursor.moveToFirst();
                int category_id = cursor.getInt(cursor.getColumnIndex("category_id"));
                cursor.close();
                //open exams of selected category
                Intent intent = new Intent(getApplicationContext(), Exams.class);
                // Both the id and the display name are passed as extras under these keys, which
                // Exams must read with the same names.
                intent.putExtra("category_id", category_id);
                intent.putExtra("category", categories.get(position));
                startActivity(intent);
            }
        });
    }

    //method to update list
    void updateList(){
        //get last update date
        try {
            // The stamp file is read one byte at a time, each byte cast to a char; this is exact
            // for the ASCII digits and hyphens the update writes.
            FileInputStream fin = openFileInput("categories_update");
            int c;
            String temp = "";
            while ((c = fin.read()) != -1) {
                temp = temp + Character.toString((char) c);
            }
            fin.close();
            // Any failure, such as the file not existing before the first update, is swallowed,
            // and lastUpdated keeps its layout text.
            lastUpdated.setText(temp);
        } catch (Exception e){

        }
        //get list of categories
        cursor = dataBaseAdapter.db.rawQuery("SELECT category FROM Category;", null);
        if (cursor.moveToFirst()) {
            // A false moveToFirst means the table is empty, which leaves the list unchanged.
            while (cursor.isAfterLast() == false) {
                categories.add(cursor.getString(cursor.getColumnIndex("category")));
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item starts Home with FLAG_ACTIVITY_CLEAR_TOP, which brings an existing
            // Home in the task to the front and removes the activities above it; finish closes
            // this one as well.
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

    @Override
    public void onBackPressed(){
        // Back works like the home menu item instead of the default pop, so it always lands on
        // Home rather than the previous screen.
        Intent intent = new Intent(getApplicationContext(), Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
