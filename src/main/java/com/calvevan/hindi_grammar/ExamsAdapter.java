/*
 * Feeds a ListView one row per string, inflating list_exams and setting its exam text view. A
 * ViewHolder tag on recycled rows saves repeating findViewById.
 */
package com.calvevan.hindi_grammar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ExamsAdapter extends BaseAdapter {
    List<String> exams = new ArrayList<>();
    private int size;
    private LayoutInflater mInflater;
    private Context context;

    private static class ViewHolder {
        public TextView exam;
    }

    public ExamsAdapter(Context context, List<String> exams) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        // The count is taken once here, so later additions to or removals from the list do not
        // change getCount().
        size = exams.size();
        this.exams = exams;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the string; callers read the name from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout parameters of the row's root element are
            // not applied.
            convertView = mInflater.inflate(R.layout.list_exams, null);
            holder = new ViewHolder();

            holder.exam = convertView.findViewById(R.id.exam);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.exam.setText(exams.get(position));

        return convertView;
    }
}
