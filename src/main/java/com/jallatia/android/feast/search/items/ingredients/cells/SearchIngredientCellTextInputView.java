/*
 * Hosts the single-line edit field where the user types an ingredient to include, and passes each
 * edit to the shared ingredients listener as filter text. Views are found in onFinishInflate,
 * after which setData can clear the field. The suppressTextEvent flag makes that programmatic
 * clear skip one listener callback, so it is not reported as typed input.
 */
package com.jallatia.android.feast.search.items.ingredients.cells;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.libs.ClearableEditText;
import com.jallatia.android.feast.search.items.ingredients.SearchIngredientsAdapter;

import app.util.LogUtil;

public class SearchIngredientCellTextInputView extends LinearLayout {

    /**
     * Set just before a programmatic setText and reset by the next afterTextChanged, so exactly
     * one text change is swallowed.
     */
    boolean suppressTextEvent = false;
    private ClearableEditText editText;
    public SearchIngredientsAdapter.SearchIngredientsListener listener;
    /**
     * Created on the thread that constructs the view, so the delayed focus requests run on that
     * thread's looper.
     */
    private Handler handler = new Handler();

    public SearchIngredientCellTextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setupEditText() {
        editText = (ClearableEditText) findViewById(R.id.search_edittextview);
        editText.setHint(R.string.Ingredient_to_include);
        editText.setSingleLine();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressTextEvent) {
                    suppressTextEvent = false;
                } else {
                    if (listener != null) {
                        listener.onFilterTextChanged(s.toString());
                    }
                }


            }
        });


        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Consumes every Enter key event, both key-down and key-up, so the single-line
                // field does not act on Enter.
                if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    return true;
                }
                return false;
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on any focus change, whether focus is gained or lost. It asks the field to
                // take focus again 10 ms later, so focus returns to the field after moving
                // elsewhere.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editText.requestFocus();
                    }
                }, 10);
            }
        });

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupEditText();
    }


    public void setData(String text) {
        LogUtil.debug("Search text cel set text to: " + text);
        // Only an empty string is applied. Any other text leaves the field unchanged, so the
        // user's typing is never overwritten by this call.
        if ("".equals(text)) {
            suppressTextEvent = true;
            editText.setText(text);
        }
    }

    public void setListener(SearchIngredientsAdapter.SearchIngredientsListener listener) {
        this.listener = listener;
    }
}
