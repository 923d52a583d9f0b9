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

import app.logging.AnalyticsTracker;

/**
 * Header row for the shopping list whose look depends on the item's type. The gotten header shows
 * a Got it label and a bubble that needs two taps to clear gotten ingredients. An ingredient
 * category header shows the item's title, and any other type only hides the bubble.
 */
public class ShoppingDataHeaderView extends LinearLayout {

    TextView headerLabel;
    TextView headerBubble;

    /**
     * The state is 0 before any bind, 1 while the bubble shows X, and 2 after the first tap, when
     * it shows Clear.
     */
    int clickState = 0;

    public ShoppingDataHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        headerLabel = (TextView) findViewById(R.id.header_label);
        headerBubble = (TextView) findViewById(R.id.header_bubble);
        headerBubble.setTextColor(getResources().getColor(R.color.feastWhite));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setData(ShoppingItem item) {

        if (ShoppingTypes.gottenHeaderType.equals(item.getType())) {

            headerLabel.setText(R.string.Got_it);
            headerBubble.setVisibility(VISIBLE);
            headerBubble.setText("X");
            // Every bind of a gotten header starts over at the X state, so a recycled view does
            // not keep a half-confirmed Clear.
            clickState = 1;
            headerBubble.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickState == 1) {
                        headerBubble.setText(R.string.Clear);
                        clickState = 2;
                    } else if (clickState == 2) {
                        AnalyticsTracker.getInstance().trackEventWithProperty("Clear Shopping List", "Clear", "Got It");
                        // The second tap does the clearing, after the analytics event. The bubble
                        // then returns to X, so the next clear needs two taps again.
                        ShoppingListSync.getInstance().cleanGottenIngredients();
                        headerBubble.setText("X");
                        clickState = 1;
                    }
                }
            });
        } else if (ShoppingTypes.ingredientCategoryType.equals(item.getType())) {
            headerLabel.setText(item.getTitle());
            // Hiding the bubble also makes any click listener left from an earlier gotten-header
            // bind unreachable.
            headerBubble.setVisibility(GONE);
        } else {
            headerBubble.setVisibility(GONE);
        }
    }
}
