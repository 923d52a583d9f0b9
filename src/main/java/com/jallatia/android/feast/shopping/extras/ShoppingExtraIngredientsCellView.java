/*
 * Row view that shows one extra ingredient's capitalized name, and adds its popularity count in
 * parentheses when app logging is enabled. The text view is looked up only after inflation
 * finishes, so setData must run on a view inflated from layout.
 */
package com.jallatia.android.feast.shopping.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;

import app.settings.AppSettings2;
import app.util.StringUtil;

public class ShoppingExtraIngredientsCellView extends FrameLayout {

    TextView textView;

	public ShoppingExtraIngredientsCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void bindViews() {

	    textView = findViewById(R.id.text_view);
	}


    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        // Children of the inflated layout exist only from this point on, so the lookup cannot be
        // done in the constructor.
        bindViews();
    }

    public void setData(ExtraIngredient extraIngredient) {

        String uuid = extraIngredient.uuid;

        if (AppSettings2.isLoggingEnabled()) {
            textView.setText(StringUtil.capitalize(extraIngredient.name) + " (" + extraIngredient.popularity + ")");
        }
        else {
            textView.setText(StringUtil.capitalize(extraIngredient.name));
        }
    }

    public void setListener(ShoppingExtraIngredientsListener listener) {
    }
}
