/*
 * Builds a horizontal row of two fixed-size text buttons whose taps both go through stepBy with a
 * direction of -1 or +1. stepBy scales that direction by step, clamps the result to
 * minServings..maxServings, and stops if the value did not change; otherwise it stores servings,
 * refreshes which buttons are enabled, and then notifies the listener. The limits are public
 * fields that are read on every tap, but the enabled states change only when updateButtons runs.
 */
package com.jallatia.android.feast.recipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;

/**
 * A minus and a plus button that move servings by step between minServings and maxServings. The
 * host sets the fields, then calls updateButtons; each tap reports the new value.
 */
public class ServingsStepper extends LinearLayout {

    /**
     * Called only after a tap that actually changed the value, with the new value already clamped
     * and stored.
     */
    public interface SelectListener {
        void onValueChanged(int value);
    }

    /**
     * All four fields start at zero except step. The constructor's updateButtons call therefore
     * disables both buttons: 0 is neither greater than nor less than 0.
     */
    public int minServings;
    public int maxServings;
    public int step = 1;
    public int servings;

    private TextView minusButton;
    private TextView plusButton;
    private SelectListener selectListener;

    public ServingsStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Children of a horizontal LinearLayout are placed in the order they are added, so minus
        // sits left of plus.
        minusButton = addButton(context, "\u2212", -1);
        plusButton = addButton(context, "+", 1);
        updateButtons();
    }

    private TextView addButton(Context context, String label, final int direction) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextSize(24);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(getResources().getColorStateList(R.color.stepper_button_text));
        // Converts 40 dp to pixels and truncates. For example, a density of 2.75 gives 110 px.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        addView(button, new LayoutParams(size, size));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stepBy(direction);
            }
        });
        return button;
    }

    private void stepBy(int direction) {
        // A step of zero or below counts as 1. With servings 4, step 2 and a plus tap, the value
        // becomes 6.
        int value = servings + direction * (step > 0 ? step : 1);
        // Math.max is applied last, so if minServings exceeds maxServings the result is
        // minServings. With max 6, servings 5 and step 2, the 7 is clamped to 6.
        value = Math.max(minServings, Math.min(maxServings, value));
        // A tap at a limit changes nothing and reports nothing.
        if (value == servings) {
            return;
        }
        servings = value;
        // The buttons are refreshed before the listener runs, so the listener sees enabled states
        // that match the new value.
        updateButtons();
        if (selectListener != null) {
            selectListener.onValueChanged(servings);
        }
    }

    /**
     * Enables each button only while a step in its direction stays within the limits.
     */
    public void updateButtons() {
        minusButton.setEnabled(servings > minServings);
        plusButton.setEnabled(servings < maxServings);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
