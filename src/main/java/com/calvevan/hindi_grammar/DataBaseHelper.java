package com.calvevan.hindi_grammar;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the seven tables from DataBaseAdapter's CREATE_* strings and stores a small starter set,
 * so that both category screens, and their Update buttons, can be reached on a fresh install.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Each quiz question: its text, its summary, the number (1 to 4) of the correct option, then
     * the four options.
     */
    private static final String[][] QUIZ = {
            {"'राम' किस प्रकार की संज्ञा है?", "किसी विशेष व्यक्ति का नाम व्यक्तिवाचक संज्ञा है।", "1",
                    "व्यक्तिवाचक", "जातिवाचक", "भाववाचक", "समूहवाचक"},
            {"'मिठास' किस प्रकार की संज्ञा है?", "गुण या भाव का नाम भाववाचक संज्ञा है।", "3",
                    "व्यक्तिवाचक", "जातिवाचक", "भाववाचक", "द्रव्यवाचक"},
            {"'सेना' किस प्रकार की संज्ञा है?", "", "2",
                    "व्यक्तिवाचक", "समूहवाचक", "भाववाचक", "द्रव्यवाचक"},
    };
    /**
     * Each reading question and its answer.
     */
    private static final String[][] READ = {
            {"सर्वनाम के कितने भेद हैं?", "छह"},
            {"'मैं' कौन सा सर्वनाम है?", "पुरुषवाचक सर्वनाम"},
    };

    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DataBaseAdapter.CREATE_CATEGORY_TABLE);
        db.execSQL(DataBaseAdapter.CREATE_EXAM_TABLE);
        db.execSQL(DataBaseAdapter.CREATE_QUESTION_TABLE);
        db.execSQL(DataBaseAdapter.CREATE_OPTION_TABLE);
        db.execSQL(DataBaseAdapter.CREATE_CATEGORY_READ_TABLE);
        db.execSQL(DataBaseAdapter.CREATE_EXAM_READ_TABLE);
        db.execSQL(DataBaseAdapter.CREATE_QUESTION_READ_TABLE);

        long category_id = insert(db, "Category", "category", "संज्ञा");
        long exam_id = insert(db, "Exam", "category_id", category_id, "exam", "संज्ञा के भेद");
        for (String[] q : QUIZ) {
            long question_id = insert(db, "Question", "exam_id", exam_id, "question", q[0], "summary", q[1]);
            for (int option = 1; option <= 4; option++) {
                insert(db, "Option", "question_id", question_id, "option", q[2 + option],
                        "correct", q[2].equals(String.valueOf(option)) ? "1" : "0");
            }
        }

        category_id = insert(db, "Category_Read", "category", "सर्वनाम");
        exam_id = insert(db, "Exam_Read", "category_id", category_id, "exam", "सर्वनाम के भेद");
        for (String[] q : READ) {
            insert(db, "Question_Read", "exam_id", exam_id, "question", q[0], "answer", q[1]);
        }
    }

    /**
     * Inserts one row from column, value pairs and returns its id.
     */
    private static long insert(SQLiteDatabase db, String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        return db.insert(table, null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
