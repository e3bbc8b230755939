/*
 * Pages through the last exam's questions, which StartExam has sorted into Result's static lists.
 * A ViewPager gets one ListFragment per title in the review_pages array, and each fragment learns
 * which list to show from its "position" argument. The activity stores itself in the static
 * context before the pager is built, so the pages can inflate their rows.
 */
package com.calvevan.hindi_grammar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Three pages of the last exam's questions: right, wrong and unanswered, each a ListFragment with
 * its "position" argument.
 */
public class Review extends AppCompatActivity {

    /**
     * ListFragment inflates its rows with this context.
     */
    static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        Home.applySettings(this);
        context = this;

        // This one array sets both the number of pages and their titles, so adding a title adds a
        // page whose ListFragment gets the next position.
        final String[] titles = getResources().getStringArray(R.array.review_pages);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putInt("position", position);
                Fragment fragment = new ListFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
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
