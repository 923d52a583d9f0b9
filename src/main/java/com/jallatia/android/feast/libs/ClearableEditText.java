/*
 * Edit field that shows a clear icon in its right compound drawable slot only while it has focus
 * and holds text; a tap on that icon area empties the text and calls the ResetListener. In init
 * the view registers itself as its own touch, focus and text listener, so setting another
 * OnTouchListener or OnFocusChangeListener replaces that behavior.
 */
package com.jallatia.android.feast.libs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.jallatia.android.app.R;

public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

    /**
     * Called only after the clear icon emptied the field, not on typed changes.
     */
    public interface ResetListener {
        void onReset();
    }

    private Drawable clearIcon;
    private ResetListener resetListener;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Slot 2 is the right drawable; one set in XML becomes the clear icon, otherwise a default
        // icon is used.
        Drawable drawable = getCompoundDrawables()[2];

        if (drawable == null) {
            drawable = getResources().getDrawable(R.drawable.ic_cancel_black);
        }

        clearIcon = drawable;
        setClearDrawable(clearIcon);
        setClearIconVisible(false);
        setOnTouchListener(this);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (getCompoundDrawables()[2] != null) {
            float x = event.getX();
            // The hit area is the strip right of the content edge, one icon width wide; e.g. width
            // 400, right padding 16 and icon 48 count any x above 336.
            boolean tapped = x > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());

            if (tapped) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                    if (resetListener != null) {
                        resetListener.onReset();
                    }
                }

                // Every event in that strip is consumed, so the text field never sees it; only
                // ACTION_UP clears.
                return true;
            }
        }

        return false;
    }

    public void setClearDrawable(Drawable clearIcon) {
        this.clearIcon = clearIcon;
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to the
        // intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(hasText(getText().toString()));
        } else {
            setClearIconVisible(false);
        }
    }

    private boolean hasText(String str) {
        return str != null && !str.isEmpty();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    public void setResetListener(ResetListener listener) {
        this.resetListener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isFocused()) {
            setClearIconVisible(hasText(s.toString()));
        }
    }

    private void setClearIconVisible(boolean visible) {
        // Changes the slot only when the shown state differs, keeping the other three drawables as
        // they are.
        if (visible != (getCompoundDrawables()[2] != null)) {

            Drawable clearDraw = visible ? clearIcon : null;

            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1],
                    clearDraw,
                    getCompoundDrawables()[3]);
        }
    }
}
