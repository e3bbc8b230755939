/*
 * Walks the quiz mode over DataBaseHelper's starter rows: one category, one exam and three
 * questions whose correct options are 1, 3 and 2. It checks the listed counts, and how Exams loads
 * a question's options, correct option and summary. It then checks how StartExam scores one right,
 * one wrong and one unanswered answer, and how Review colours each page's row. Finally it checks
 * that empty lists close their screens with a toast.
 */
package com.calvevan.hindi_grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The quiz mode on the starter data: Categories, Exams, StartExam, Result and Review.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    @Test
    public void categoriesListTheStoredOnesAndOpenTheirExams() {
        Categories categories = Robolectric.buildActivity(Categories.class).setup().get();
        ListView list = categories.findViewById(R.id.exams);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("संज्ञा", text(list.getAdapter().getView(0, null, list)));
        // No Update has run in a fresh test, and Categories then shows "never".
        assertEquals("never", text(categories.findViewById(R.id.lastUpdated)));

        Screens.tap(categories, R.id.exams, 0);
        Exams exams = Screens.next(categories, Exams.class);
        // Id 1 is the first Category row DataBaseHelper inserted, so the tap passes the stored
        // row's id on.
        assertEquals(1, exams.getIntent().getIntExtra("category_id", 0));
        assertEquals("संज्ञा", exams.getTitle().toString());
        assertEquals(1, ((ListView) exams.findViewById(R.id.exams)).getAdapter().getCount());
    }

    @Test
    public void anExamLoadsItsQuestionsWithTheirOptions() {
        Exams exams = startExams();
        Screens.tap(exams, R.id.exams, 0);
        // The three questions are QUIZ's rows in order. The second row's correct number "3" has
        // become the text of its third option.
        assertEquals(3, Exams.questions.size());
        Question second = Exams.questions.get(1);
        assertEquals("'मिठास' किस प्रकार की संज्ञा है?", second.getQuestion());
        assertEquals("व्यक्तिवाचक", second.getOption1());
        assertEquals("द्रव्यवाचक", second.getOption4());
        assertEquals("भाववाचक", second.getCorrectOption());
        assertEquals("गुण या भाव का नाम भाववाचक संज्ञा है।", second.getSummary());
        // The test requires the cursor that Exams keeps in subcursor to be closed once the
        // questions are loaded.
        assertTrue(exams.subcursor.isClosed());
        Screens.next(exams, StartExam.class);

        // An exam of another category with the same name holds none of these questions.
        new DataBaseAdapter(exams).open().db.execSQL("INSERT INTO Exam(category_id, exam) VALUES (2, 'संज्ञा के भेद');");
        Exams other = Robolectric.buildActivity(Exams.class, new Intent().putExtra("category_id", 2)).setup().get();
        Screens.tap(other, R.id.exams, 0);
        assertEquals(0, Exams.questions.size());
    }

    @Test
    public void anExamIsTakenScoredAndReviewed() {
        Exams exams = startExams();
        Screens.tap(exams, R.id.exams, 0);
        StartExam exam = Screens.next(exams, StartExam.class);
        // right (option 1 is correct), wrong (option 1 where 3 is correct), unanswered
        answer(exam, R.id.option1);
        answer(exam, R.id.option1);
        answer(exam, 0);

        Result result = Screens.next(exam, Result.class);
        assertEquals("Right: 1", text(result.findViewById(R.id.right)));
        assertEquals("Wrong: 1", text(result.findViewById(R.id.wrong)));
        assertEquals("Unanswered: 1", text(result.findViewById(R.id.unanswered)));
        // The wrong answer chose option 1, stored as 4 + 1 = 5.
        assertEquals(java.util.Arrays.asList(5), Result.wrongoption);

        result.findViewById(R.id.review).performClick();
        Review review = Screens.next(result, Review.class);
        ViewPager pager = review.findViewById(R.id.pager);
        assertEquals("Unanswered", pager.getAdapter().getPageTitle(2));

        View right = row(review, pager, 0);
        assertEquals(Color.GREEN, color(right, R.id.option1_i));
        assertEquals(View.VISIBLE, right.findViewById(R.id.summary).getVisibility());
        View wrong = row(review, pager, 1);
        // On the wrong page, the chosen option 1 is red, the correct option 3 is green, and option
        // 2, neither chosen nor correct, stays black.
        assertEquals(Color.RED, color(wrong, R.id.option1_i));
        assertEquals(Color.GREEN, color(wrong, R.id.option3_i));
        assertEquals(Color.BLACK, color(wrong, R.id.option2_i));
        View unanswered = row(review, pager, 2);
        assertEquals("'सेना' किस प्रकार की संज्ञा है?", text(unanswered.findViewById(R.id.question_i)));
        assertEquals(Color.GREEN, color(unanswered, R.id.option2_i));
        // The third question's summary is empty in the starter data, and its row has keysummary
        // gone.
        assertEquals(View.GONE, unanswered.findViewById(R.id.keysummary).getVisibility());
    }

    @Test
    public void emptyListsCloseTheirScreens() {
        // No exam has category 99, so Exams shows the toast and finishes.
        Exams exams = Robolectric.buildActivity(Exams.class, new Intent().putExtra("category_id", 99)).setup().get();
        assertEquals("No exams available", ShadowToast.getTextOfLatestToast());
        assertTrue(exams.isFinishing());

        // With every category deleted, Categories has nothing to list and closes the same way.
        new DataBaseAdapter(exams).open().db.execSQL("DELETE FROM Category;");
        Categories categories = Robolectric.buildActivity(Categories.class).setup().get();
        assertEquals("No categories available", ShadowToast.getTextOfLatestToast());
        assertTrue(categories.isFinishing());
    }

    private static Exams startExams() {
        // Starts Exams for starter category 1 directly, without going through Categories.
        Intent intent = new Intent().putExtra("category_id", 1).putExtra("category", "संज्ञा");
        return Robolectric.buildActivity(Exams.class, intent).setup().get();
    }

    /** Chooses an option (0: none) and presses Next. */
    private static void answer(StartExam exam, int option) {
        // Option 0 leaves no button checked, so StartExam records the question as unanswered.
        if (option != 0) {
            ((RadioButton) exam.findViewById(option)).setChecked(true);
        }
        exam.findViewById(R.id.next).performClick();
    }

    /** The first row of a review page. */
    private static View row(Review review, ViewPager pager, int page) {
        pager.setCurrentItem(page);
        // Runs the pager's posted work so that the chosen page's fragment exists and its list is
        // filled before the fragments are searched.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : review.getSupportFragmentManager().getFragments()) {
            // Pages are matched by their pos field, not by their order in the fragment manager,
            // because the pager also keeps neighbouring pages alive.
            if (((ListFragment) fragment).pos == page) {
                ListView list = ((ListFragment) fragment).lv;
                // Each page must hold exactly one question, since the three answers put one
                // question into each list.
                assertEquals(1, list.getAdapter().getCount());
                return list.getAdapter().getView(0, null, list);
            }
        }
        throw new AssertionError("no page " + page);
    }

    private static int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
