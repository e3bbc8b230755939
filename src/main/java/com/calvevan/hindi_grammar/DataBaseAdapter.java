/*
 * Holds the schema strings and one SQLiteDatabase handle for HindiGrammar.db. Callers construct
 * it, call open(), use db directly for SQL, and call close() when done. Exam and question tables
 * come in plain and *_Read pairs. Read questions hold an answer where plain ones hold a summary,
 * and options exist only for plain questions.
 */
package com.calvevan.hindi_grammar;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseAdapter {

    static final String DATABASE_NAME = "HindiGrammar.db";
    static final int DATABASE_VERSION = 1;
    static final String CREATE_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS Category(category_id integer primary key autoincrement,category text);";
    static final String CREATE_CATEGORY_READ_TABLE = "CREATE TABLE IF NOT EXISTS Category_Read(category_id integer primary key autoincrement,category text);";
    static final String CREATE_EXAM_TABLE = "CREATE TABLE IF NOT EXISTS Exam(exam_id integer primary key autoincrement,category_id integer,exam text);";
    static final String CREATE_EXAM_READ_TABLE = "CREATE TABLE IF NOT EXISTS Exam_Read(exam_id integer primary key autoincrement,category_id integer,exam text);";
    /**
     * The cascade applies only when SQLite foreign key enforcement is on for the connection. Exam
     * rows carry category_id without any foreign key.
     */
    static final String CREATE_QUESTION_TABLE = "CREATE TABLE IF NOT EXISTS Question(question_id integer primary key autoincrement,exam_id integer,question text,summary text,FOREIGN KEY(exam_id) REFERENCES Exam(exam_id) ON DELETE CASCADE);";
    static final String CREATE_QUESTION_READ_TABLE = "CREATE TABLE IF NOT EXISTS Question_Read(question_id integer primary key autoincrement,exam_id integer,question text,answer text,FOREIGN KEY(exam_id) REFERENCES Exam_Read(exam_id) ON DELETE CASCADE);";
    static final String CREATE_OPTION_TABLE = "CREATE TABLE IF NOT EXISTS Option(option_id integer primary key autoincrement,question_id integer,option text,correct text,FOREIGN KEY(question_id) REFERENCES Question(question_id) ON DELETE CASCADE);";
    public SQLiteDatabase db;
    private final Context context;
    private DataBaseHelper dbHelper;

    public DataBaseAdapter(Context _context) {
        context = _context;
        dbHelper = new DataBaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns this so that construction and opening can be chained; db stays null until this runs.
     */
    public DataBaseAdapter open() throws SQLException {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        db.close();
    }

    public SQLiteDatabase getDatabaseInstance() {
        return db;
    }
}
