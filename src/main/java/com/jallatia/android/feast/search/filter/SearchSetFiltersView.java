/*
 * Builds the search filter panel: a time SeekBar plus six labelled rows, each showing values
 * stored through SearchFilterRecord. Moving the bar by hand converts its position to minutes and
 * saves them, and every position change then re-reads the time label and notifies the optional
 * ProgressListener. Tapping the chef, difficulty, course or diet row opens SearchSelectorActivity
 * with a type key, and the ingredient row opens SearchIngredientsActivity. Within this view, the
 * row values are loaded from storage only in refreshValues and, for time, in the SeekBar callback.
 */
package com.jallatia.android.feast.search.filter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.search.storage.SearchFilterRecord;
import com.jallatia.android.feast.search.items.ingredients.SearchIngredientsActivity;
import com.jallatia.android.feast.search.items.selector.SearchSelectorActivity;
import com.jallatia.android.feast.search.items.selector.SearchSelectorFragment;

import app.util.LogUtil;

import io.realm.Realm;

public class SearchSetFiltersView extends LinearLayout {

    Context context;

    // time slider, range 0...12
    SeekBar seekBar;

    SearchFilterMainItemView timeItem;
    SearchFilterMainItemView chefItem;
    SearchFilterMainItemView difficultyItem;
    SearchFilterMainItemView coursesItem;
    SearchFilterMainItemView dietItem;
    SearchFilterMainItemView ingredientItem;


    public SearchSetFiltersView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
    }

    private void initViews() {
        View.inflate(context, R.layout.search_set_filters_view, this);

        timeItem = findViewById(R.id.search_filter_main_time);
        seekBar = findViewById(R.id.seekbar);
        // Thirteen positions, 0 to 12. The callback maps 0 to 9 onto 15 to 60 minutes in 5-minute
        // steps, 10 and 11 onto 120 and 180, and 12 onto no limit.
        seekBar.setMax(12);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtil.debug("SeekBar: " + progress);
                // Stays 0 for position 12, which saveTime treats as clearing the time filter.
                int minutes = 0;
                if (progress < 10) {
                    // For example, position 3 gives 15 + 3 * 5 = 30 minutes, and position 9 gives
                    // 60.
                    minutes = 15 + ((progress) * 5);

                } else if (progress == 10) {
                    minutes = 120;

                } else if (progress == 11) {
                    minutes = 180;
                }
                // setProgress in refreshValues also fires this callback when the position changes,
                // with fromUser false. Checking the flag keeps that load from writing back to
                // storage, while the label below is still refreshed.
                if (fromUser) {
                    // save to realm
                    LogUtil.debug("SeekBar: fromUser: save time");
                    SearchFilterRecord.saveTime(context, minutes);
                }
                // refresh time label
                timeItem.setValues(SearchFilterRecord.getTimeLabel(context));

                // callback on updated
                if (progressListener != null) {
                    // Also runs for programmatic position changes, such as the one refreshValues
                    // can cause.
                    progressListener.onFiltersChanged();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        chefItem = findViewById(R.id.search_filter_main_chef);
        chefItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four selector rows share one activity and tell it which filter list to show
                // through the TYPE_KEY extra; only the key differs among them.
                Intent intent = new Intent(getContext(), SearchSelectorActivity.class);
                intent.putExtra(SearchSelectorFragment.TYPE_KEY, SearchSelectorFragment.CHEF_KEY);
                context.startActivity(intent);
            }
        });

        difficultyItem = findViewById(R.id.search_filter_main_difficulty);
        difficultyItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchSelectorActivity.class);
                intent.putExtra(SearchSelectorFragment.TYPE_KEY, SearchSelectorFragment.DIFFICULTY_KEY);
                context.startActivity(intent);
            }
        });

        coursesItem = findViewById(R.id.search_filter_main_courses);
        coursesItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchSelectorActivity.class);
                intent.putExtra(SearchSelectorFragment.TYPE_KEY, SearchSelectorFragment.COURSE_KEY);
                context.startActivity(intent);
            }
        });

        dietItem = findViewById(R.id.search_filter_main_diet);
        dietItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchSelectorActivity.class);
                intent.putExtra(SearchSelectorFragment.TYPE_KEY, SearchSelectorFragment.DIET_KEY);
                context.startActivity(intent);
            }
        });

        ingredientItem = findViewById(R.id.search_filter_main_ingredient);
        ingredientItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ingredients use their own activity and pass no type extra.
                Intent intent = new Intent(getContext(), SearchIngredientsActivity.class);
                context.startActivity(intent);
            }
        });

        timeItem.setTitle(R.string.Active_Time);
        chefItem.setTitle(R.string.Chefs);
        difficultyItem.setTitle(R.string.Difficulty);
        coursesItem.setTitle(R.string.Courses);
        dietItem.setTitle(R.string.Diet);
        ingredientItem.setTitle(R.string.Ingredients);
    }

    /**
     * Each SearchFilterRecord helper called here opens and closes its own Realm.
     */
    public void refreshValues(Realm realm) {
        // labels read from the database
        timeItem.setValues(SearchFilterRecord.getTimeLabel(context));
        // With no stored time this is 12, so the bar rests at its no-limit end. If the position
        // changes, the listener above runs with fromUser false and sets the time label again.
        int startProgress = SearchFilterRecord.getTimeProgress();
        seekBar.setProgress(startProgress);
        chefItem.setValues(SearchFilterRecord.getSelectedLabels(context, SearchFilterRecord.CHEF_TYPE));
        difficultyItem.setValues(SearchFilterRecord.getSelectedLabels(context, SearchFilterRecord.DIFFICULTY_TYPE));
        coursesItem.setValues(SearchFilterRecord.getSelectedLabels(context, SearchFilterRecord.COURSE_TYPE));
        dietItem.setValues(SearchFilterRecord.getSelectedLabels(context, SearchFilterRecord.DIET_TYPE));
        ingredientItem.setValues(SearchFilterRecord.getSelectedLabels(context, SearchFilterRecord.INGREDIENT_TYPE));
    }

    // CALLBACK
    public interface ProgressListener {
        void onFiltersChanged(); // changed value
    }

    /**
     * Null until setProgressListener is called; the SeekBar callback checks for null before
     * notifying.
     */
    ProgressListener progressListener;

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }
}
