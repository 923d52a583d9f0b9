/*
 * Autocomplete field that stays out of autofill by reporting AUTOFILL_TYPE_NONE until
 * setAutoFillEnabled(true) makes it report AUTOFILL_TYPE_TEXT; each query is logged.
 */
package com.jallatia.android.feast.libs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.util.LogUtil;

public class FeastAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private boolean autoFillEnabled = false;

    public FeastAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing is pushed to the framework here; the flag is read on the next getAutofillType call.
     */
    public void setAutoFillEnabled(boolean enabled) {
        LogUtil.debug("Login set autoFill Email = " + enabled);
        autoFillEnabled = enabled;
    }

    @Override
    public int getAutofillType() {
        if (autoFillEnabled) {
            LogUtil.debug("Login return autoFill Email: Enabled");
            return View.AUTOFILL_TYPE_TEXT;
        } else {
            LogUtil.debug("Login return autoFill Email: Disabled");
            return View.AUTOFILL_TYPE_NONE;
        }
    }
}
