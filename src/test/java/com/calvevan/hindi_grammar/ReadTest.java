/*
 * Walks the reading mode over DataBaseHelper's starter rows: one category, one exam and the two
 * question and answer pairs of READ. It taps through Categories_Read and Exams_Read to Exam_Read,
 * and checks the titles handed along and the text of one row. It then checks that a same-named
 * exam under another category loads no questions.
 */
package com.calvevan.hindi_grammar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The reading mode on the starter data: Categories_Read, Exams_Read and Exam_Read.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTest {

    @Test
    public void aReadingExamShowsItsQuestionsWithTheirAnswers() {
        Categories_Read categories = Robolectric.buildActivity(Categories_Read.class).setup().get();
        assertEquals(1, ((ListView) categories.findViewById(R.id.exams)).getAdapter().getCount());
        Screens.tap(categories, R.id.exams, 0);
        Exams_Read exams = Screens.next(categories, Exams_Read.class);
        assertEquals("सर्वनाम", exams.getTitle().toString());

        Screens.tap(exams, R.id.exams, 0);
        // The tap fills Exams_Read.questions before Exam_Read starts, and Exam_Read builds its
        // rows from that list in onCreate.
        assertEquals(2, Exams_Read.questions.size());
        Exam_Read exam = Screens.next(exams, Exam_Read.class);
        assertEquals("सर्वनाम के भेद", exam.getTitle().toString());
        ListView list = exam.findViewById(R.id.exams);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is READ's second pair: question and answer joined by a newline, as Exam_Read
        // builds them.
        assertEquals("'मैं' कौन सा सर्वनाम है?\nपुरुषवाचक सर्वनाम",
                ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

        // An exam of another category with the same name holds none of these questions.
        new DataBaseAdapter(exams).open().db.execSQL("INSERT INTO Exam_Read(category_id, exam) VALUES (2, 'सर्वनाम के भेद');");
        Exams_Read other = Robolectric.buildActivity(Exams_Read.class, new Intent().putExtra("category_id", 2)).setup().get();
        Screens.tap(other, R.id.exams, 0);
        assertEquals(0, Exams_Read.questions.size());
    }
}
