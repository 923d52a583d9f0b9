/*
 * Shopping list row that labels itself Got it. For the gotten header type it shows a bubble that
 * clears gotten ingredients through ShoppingListSync on a second tap. For other types the bubble
 * is hidden.
 */
package com.jallatia.android.feast.shopping.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.shopping.sync.ShoppingItem;
import com.jallatia.android.feast.shopping.sync.ShoppingListSync;
import com.jallatia.android.feast.shopping.sync.ShoppingTypes;

public class ShoppingDataShowOtherIngredientsView extends LinearLayout {

    TextView headerLabel;
    TextView headerBubble;

    /**
     * The state is 0 before any bind, 1 while the bubble shows X, and 2 once it shows Clear.
     */
    int clickState = 0;

    public ShoppingDataShowOtherIngredientsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        headerLabel = (TextView) findViewById(R.id.header_label);
        headerBubble = (TextView) findViewById(R.id.header_bubble);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setData(ShoppingItem item) {

        // The label is set before the type check, so every item bound here reads Got it.
        headerLabel.setText(R.string.Got_it);

        if (ShoppingTypes.gottenHeaderType.equals(item.getType())) {

            headerBubble.setVisibility(VISIBLE);
            headerBubble.setText("X");
            // Each bind of a gotten item resets the bubble to X, so a recycled view starts over.
            clickState = 1;
            headerBubble.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickState == 1) {
                        headerBubble.setText(R.string.Clear);
                        clickState = 2;
                    } else if (clickState == 2) {
                        // Runs only after the first tap has switched the bubble to Clear.
                        ShoppingListSync.getInstance().cleanGottenIngredients();
                    }
                }
            });
        } else {
            headerBubble.setVisibility(GONE);
        }
    }
}
