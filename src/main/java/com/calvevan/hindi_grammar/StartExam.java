/*
 * Runs a multiple-choice exam over Exams.questions, which must already be loaded when this
 * activity is created. showQuestion fills the text and four radio buttons for the question at
 * current. Each press of Next records the checked button in chosen and moves current on. When
 * current reaches the question count, finishExam scores every choice, refills Result's static
 * lists and replaces this screen with Result.
 */
package com.calvevan.hindi_grammar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Takes the exam held in Exams.questions, one question at a time. After the last one it fills
 * Result's lists and opens Result.
 */
public class StartExam extends AppCompatActivity {

    List<Question> questions = Exams.questions;
    /**
     * The chosen option of each question, 1 to 4, or 0 when none was chosen.
     */
    int[] chosen;
    /**
     * Index of the question on screen: it starts at 0 and equals questions.size() once the last
     * one has been answered.
     */
    int current;
    TextView questionText;
    RadioGroup options;
    RadioButton[] optionButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_exam);
        Home.applySettings(this);
        setTitle(getIntent().getStringExtra("exam"));

        questionText = findViewById(R.id.question);
        options = findViewById(R.id.options);
        optionButtons = new RadioButton[]{findViewById(R.id.option1), findViewById(R.id.option2),
                findViewById(R.id.option3), findViewById(R.id.option4)};
        // One slot per question, all 0 at first, so a question passed without a choice stays
        // unanswered.
        chosen = new int[questions.size()];

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds which of the four buttons is checked. With none checked, the group reports
                // -1, which matches no button, so chosen[current] keeps 0.
                for (int i = 0; i < optionButtons.length; i++) {
                    if (optionButtons[i].getId() == options.getCheckedRadioButtonId()) {
                        chosen[current] = i + 1;
                    }
                }
                current++;
                showQuestion();
            }
        });
        showQuestion();
    }

    /**
     * Shows the current question, or ends the exam when none is left.
     */
    void showQuestion() {
        // On an empty list, current is 0 and so is the size on the first call, so the exam ends at
        // once with every Result list empty.
        if (current == questions.size()) {
            finishExam();
            return;
        }
        Question question = questions.get(current);
        questionText.setText(question.getQuestion());
        optionButtons[0].setText(question.getOption1());
        optionButtons[1].setText(question.getOption2());
        optionButtons[2].setText(question.getOption3());
        optionButtons[3].setText(question.getOption4());
        // Without this, the previous question's choice would stay checked and be recorded again.
        options.clearCheck();
    }

    /**
     * Sorts the questions into Result's lists. A wrong answer also stores 4 + the chosen option's
     * number in Result.wrongoption, at the same index as in Result.wrong.
     */
    void finishExam() {
        // The lists are static and still hold the previous exam until cleared here.
        Result.right.clear();
        Result.wrong.clear();
        Result.unanswered.clear();
        Result.wrongoption.clear();
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            String[] texts = {question.getOption1(), question.getOption2(), question.getOption3(), question.getOption4()};
            if (chosen[i] == 0) {
                Result.unanswered.add(question);
            } else if (texts[chosen[i] - 1].equals(question.getCorrectOption())) {
                Result.right.add(question);
            } else {
                Result.wrong.add(question);
                Result.wrongoption.add(4 + chosen[i]);
            }
        }
        Intent intent = new Intent(getApplicationContext(), Result.class);
        intent.putExtra("exam", getIntent().getStringExtra("exam"));
        startActivity(intent);
        // finish() removes this screen from the back stack, so Back from Result does not return to
        // a finished exam.
        finish();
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
