/*
 * Drives the Update buttons of both category screens under Robolectric and checks that the joined
 * SQLite tables end up matching backend/sample.json. Success and failure both depend on Parse's
 * background replies, so the tests click, then alternate running the main looper with real 100 ms
 * sleeps. Expected data and query results are both turned into sorted "|"-terminated lines, so
 * only content is compared and order does not matter. The failure test first sends every request
 * through an erroring local proxy, then takes the network away, and checks that neither attempt
 * changed the tables or wrote a date file.
 */
package com.calvevan.hindi_grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The Update buttons against the Parse backend of backend/, which the test command starts and
 * loads with backend/sample.json.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void quizUpdateRebuildsItsTablesFromTheBackend() throws Exception {
        // The selected columns must follow the order in which flatten meets the non-array values
        // from category down to option, because each expected line is built in that order.
        assertUpdated(Robolectric.buildActivity(Categories.class).setup().get(), "Category", "categories_update",
                "SELECT category, exam, question, summary, option, correct FROM Category JOIN Exam USING (category_id)"
                        + " JOIN Question USING (exam_id) JOIN Option USING (question_id)");
    }

    @Test
    public void readingUpdateRebuildsItsTablesFromTheBackend() throws Exception {
        assertUpdated(Robolectric.buildActivity(Categories_Read.class).setup().get(), "Category_Read", "categories_read_update",
                "SELECT category, exam, question, answer FROM Category_Read JOIN Exam_Read USING (category_id)"
                        + " JOIN Question_Read USING (exam_id)");
    }

    @Test
    public void withoutANetworkOrAnAnswerNothingIsUpdated() throws Exception {
        Activity[] screens = {
                Robolectric.buildActivity(Categories.class).setup().get(),
                Robolectric.buildActivity(Categories_Read.class).setup().get(),
        };
        // The server answers with an error: Parse's requests go through a proxy that gives one.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same 400 reply with a Parse-style error body, so every request the
        // update makes fails.
        proxy.createContext("/", exchange -> {
            byte[] error = "{\"code\":1,\"error\":\"Internal server error.\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, error.length);
            exchange.getResponseBody().write(error);
            exchange.close();
        });
        proxy.start();
        // The default selector is kept so the finally block can restore it; otherwise later code
        // would still try to use the stopped proxy.
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(proxy.getAddress()));
        try {
            for (Activity screen : screens) {
                screen.findViewById(R.id.update).performClick();
                Dialog updating = ShadowDialog.getLatestDialog();
                // The wait ends when the progress dialog closes or the screen finishes, capped at
                // 600 rounds of 100 ms, about a minute. A finishing screen would mean the failed
                // update was treated as success, which the next assertion rejects.
                for (int i = 0; i < 600 && updating.isShowing() && !screen.isFinishing(); i++) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(100);
                }
                assertFalse(updating.isShowing() || screen.isFinishing());
            }
        } finally {
            ProxySelector.setDefault(direct);
            proxy.stop(0);
        }
        for (Activity screen : screens) {
            // With no active network the screen must refuse straight away: the toast is read right
            // after the click, without running the looper.
            shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            screen.findViewById(R.id.update).performClick();
            assertEquals("No network connection available", ShadowToast.getTextOfLatestToast());
        }
        // Runs any tasks the clicks queued before the database is read.
        ShadowLooper.idleMainLooper();
        SQLiteDatabase db = new DataBaseAdapter(screens[0]).open().db;
        // The bundled tables already hold 12 joined quiz rows and 2 reading rows; these counts
        // show neither failed update replaced them.
        assertEquals(12, rows(db, "SELECT * FROM Category JOIN Exam USING (category_id) JOIN Question USING (exam_id)"
                + " JOIN Option USING (question_id)").size());
        assertEquals(2, rows(db, "SELECT * FROM Category_Read JOIN Exam_Read USING (category_id)"
                + " JOIN Question_Read USING (exam_id)").size());
        // An empty files directory means no date file was written by either screen.
        assertEquals(0, screens[0].fileList().length);
    }

    /**
     * Presses Update and runs the main looper, where Parse delivers its answers, until the screen
     * restarts; by then the joined tables hold the sample's rows, the date file is written and the
     * restarted screen lists the backend's categories with that date.
     */
    private static void assertUpdated(Activity screen, String className, String file, String join) throws Exception {
        // The sample keeps each class's records in a top-level array named after that class.
        JSONArray categories = new JSONObject(new String(Files.readAllBytes(new File("backend/sample.json").toPath()),
                StandardCharsets.UTF_8)).getJSONArray(className);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < categories.length(); i++) {
            flatten(categories.getJSONObject(i), "", expected);
        }
        // Sorted because rows returns its lines sorted too.
        Collections.sort(expected);

        screen.findViewById(R.id.update).performClick();
        // Here only the screen finishing ends the wait, as the update restarts the screen when it
        // completes.
        for (int i = 0; i < 600 && !screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(expected, rows(new DataBaseAdapter(screen).open().db, join));

        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        assertEquals(today, new String(Files.readAllBytes(new File(screen.getFilesDir(), file).toPath()), StandardCharsets.UTF_8));
        assertTrue(screen.isFinishing());
        // The restarted screen must list one entry per top-level category and show the same date
        // that was written to the file.
        Activity restarted = Screens.next(screen, screen.getClass());
        assertEquals(categories.length(), ((ListView) restarted.findViewById(R.id.exams)).getAdapter().getCount());
        assertEquals(today, ((TextView) restarted.findViewById(R.id.lastUpdated)).getText().toString());
    }

    /** One line per leaf of the sample: the values on the way down to it, in the order of the join. */
    private static void flatten(JSONObject record, String prefix, List<String> lines) throws Exception {
        // Non-array values are appended to the prefix in key order, and the last array found holds
        // the children. For example, with prefix "A|E|", a leaf {question:"Q", answer:"X"} adds
        // the line "A|E|Q|X|".
        JSONArray children = null;
        for (Iterator<String> keys = record.keys(); keys.hasNext(); ) {
            Object value = record.get(keys.next());
            if (value instanceof JSONArray) {
                children = (JSONArray) value;
            } else {
                // prefix is a local copy, so each sibling starts again from its parent's prefix.
                prefix += value + "|";
            }
        }
        // A record with no array is a leaf and produces exactly one line, matching one joined row.
        if (children == null) {
            lines.add(prefix);
        } else {
            for (int i = 0; i < children.length(); i++) {
                flatten(children.getJSONObject(i), prefix, lines);
            }
        }
    }

    /** The rows of a query, each as its values joined by '|', sorted. */
    private static List<String> rows(SQLiteDatabase db, String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column, the last one included, is followed by '|', matching the
                    // trailing '|' that flatten leaves.
                    row.append(cursor.getString(i)).append('|');
                }
                rows.add(row.toString());
            }
        }
        // Sorting makes the comparison independent of the order in which SQLite returns the rows.
        Collections.sort(rows);
        return rows;
    }
}
