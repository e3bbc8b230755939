/*
 * Shows one page of quiz review, the right, wrong or unanswered questions held in Result, chosen
 * by the "position" argument. Rows come from ReviewAdapter, which shows each question, its four
 * options and an optional summary. The correct option is coloured green and the others black. On
 * the wrong page the option the user picked, read from Result.wrongoption at the same index, is
 * turned red, with codes 5 to 8 standing for options 1 to 4. The adapter reads Result's static
 * lists and Review.context, so those must be set before the fragment is created.
 */
package com.calvevan.hindi_grammar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends Fragment {

    ListView lv;
    /**
     * Replaced by one of Result's lists; any other position leaves this empty list, giving an
     * empty page.
     */
    List<Question> questionList = new ArrayList<>();
    /**
     * Kept as a field because getView marks the user's wrong choice only when it is 1.
     */
    int pos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.listreviewfragment, container, false);
        pos = getArguments().getInt("position");
        switch (pos) {

            case 0:
                // The list object itself is shared, not copied, so the page shows Result's current
                // contents.
                questionList = Result.right;
                break;
            case 1:
                questionList = Result.wrong;
                break;
            case 2:
                questionList = Result.unanswered;
                break;
            default:
                break;
        }
        lv = rootView.findViewById(R.id.reviewList);
        // The inflater is built from Review.context rather than this fragment's own context.
        ListAdapter la = new ReviewAdapter(Review.context,
                questionList);
        lv.setAdapter(la);
        return rootView;
    }

    public class ReviewAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        List<Question> questions = new ArrayList<>();

        public ReviewAdapter(Context context, List<Question> questionList) {

            mInflater = LayoutInflater.from(context);
            questions = questionList;
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated once and its child views cached in a ViewHolder tag; recycled
            // rows reuse that holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_review, null);
                holder = new ViewHolder();
                holder.questionText = convertView.findViewById(R.id.question_i);
                holder.option1Button = convertView.findViewById(R.id.option1_i);
                holder.option2Button = convertView.findViewById(R.id.option2_i);
                holder.option3Button = convertView.findViewById(R.id.option3_i);
                holder.option4Button = convertView.findViewById(R.id.option4_i);
                holder.summaryText = convertView.findViewById(R.id.summary);
                holder.keySummaryText = convertView.findViewById(R.id.keysummary);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every text is set on each call because a recycled row still shows its previous
            // question.
            holder.questionText.setText(questions.get(position).getQuestion());
            holder.option1Button.setText(questions.get(position).getOption1());
            holder.option2Button.setText(questions.get(position).getOption2());
            holder.option3Button.setText(questions.get(position).getOption3());
            holder.option4Button.setText(questions.get(position).getOption4());
            holder.summaryText.setText(questions.get(position).getSummary());
            // An empty summary hides both the summary and its label; the else branch makes them
            // visible again, since the row may have been hidden before.
            if (holder.summaryText.getText().toString().equals("")) {
                holder.keySummaryText.setVisibility(View.GONE);
                holder.summaryText.setVisibility(View.GONE);
            } else {
                holder.keySummaryText.setVisibility(View.VISIBLE);
                holder.summaryText.setVisibility(View.VISIBLE);
            }
            // Options are compared with the correct option in order and the first match is the one
            // coloured green; if none matches, no colour is set.
            if (questions.get(position).getOption1().equals(questions.get(position)
                    .getCorrectOption())) {
                holder.option1Button.setTextColor(Color.GREEN);
                holder.option2Button.setTextColor(Color.BLACK);
                holder.option3Button.setTextColor(Color.BLACK);
                holder.option4Button.setTextColor(Color.BLACK);

                // Result.wrongoption runs parallel to Result.wrong; for example, a correct option
                // 3 with a stored code of 6 leaves option 3 green and makes option 2 red.
                if (pos == 1) {
                    if (Result.wrongoption.get(position) == 5) {
                        holder.option1Button.setTextColor(Color.RED);
                    } else if (Result.wrongoption.get(position) == 6) {
                        holder.option2Button.setTextColor(Color.RED);
                    } else if (Result.wrongoption.get(position) == 7) {
                        holder.option3Button.setTextColor(Color.RED);
                    } else if (Result.wrongoption.get(position) == 8) {
                        holder.option4Button.setTextColor(Color.RED);
                    }
                }
            }
            else if(questions.get(position).getOption2().equals(questions.get(position)
                    .getCorrectOption())) {
                holder.option1Button.setTextColor(Color.BLACK);
                holder.option2Button.setTextColor(Color.GREEN);
                holder.option3Button.setTextColor(Color.BLACK);
                holder.option4Button.setTextColor(Color.BLACK);

                if (pos == 1) {
                    if (Result.wrongoption.get(position) == 5) {
                        holder.option1Button.setTextColor(Color.RED);
                    } else if (Result.wrongoption.get(position) == 6) {
                        holder.option2Button.setTextColor(Color.RED);
                    } else if (Result.wrongoption.get(position) == 7) {
                        holder.option3Button.setTextColor(Color.RED);
                    } else if (Result.wrongoption.get(position) == 8) {
                        holder.option4Button.setTextColor(Color.RED);
                    }
                }
            }
            else if(questions.get(position).getOption3().equals(questions.get(position)
                    .getCorrectOption())) {
                holder.option1Button.setTextColor(Color.BLACK);
                holder.option2Button.setTextColor(Color.BLACK);
                holder.option3Button.setTextColor(Color.GREEN);
                holder.option4Button.setTextColor(Color.BLACK);

                if (pos == 1) {
                    if (Result.wrongoption.get(position) == 5) {
                        holder.option1Button.setTextColor(Color.RED);
                    } else if (Result.wrongoption.get(position) == 6) {
                        holder.option2Button.setTextColor(Color.RED);
                    } else if (Result.wrongoption.get(position) == 7) {
                        holder.option3Button.setTextColor(Color.RED);
                    } else if (Result.wrongoption.get(position) == 8) {
                        holder.option4Button.setTextColor(Color.RED);
                    }
                }
            }
            else if(questions.get(position).getOption4().equals(questions.get(position)
                    .getCorrectOption())) {
                holder.option1Button.setTextColor(Color.BLACK);
                holder.option2Button.setTextColor(Color.BLACK);
                holder.option3Button.setTextColor(Color.BLACK);
                holder.option4Button.setTextColor(Color.GREEN);

                if (pos==1) {
                    if (Result.wrongoption.get(position) == 5) {
                        holder.option1Button.setTextColor(Color.RED);
                    } else if (Result.wrongoption.get(position) == 6) {
                        holder.option2Button.setTextColor(Color.RED);
                    } else if (Result.wrongoption.get(position) == 7) {
                        holder.option3Button.setTextColor(Color.RED);
                    } else if (Result.wrongoption.get(position) == 8) {
                        holder.option4Button.setTextColor(Color.RED);
                    }
                }
            }
            return convertView;
        }

        /**
         * Holds the seven text views of one row so getView avoids repeated findViewById calls.
         */
        private class ViewHolder {
            public TextView questionText, option1Button, option2Button, option3Button, option4Button;
            public TextView summaryText, keySummaryText;
        }
    }
}
