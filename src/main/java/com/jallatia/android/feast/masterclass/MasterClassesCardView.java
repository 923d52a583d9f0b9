/*
 * List card that shows one published master class through MasterClassView, with its subtitle and
 * without the chef link. bind sets the margins and remembers the uuid; a tap anywhere on the card
 * passes that uuid to the listener's onOpenMasterClass.
 */
package com.jallatia.android.feast.masterclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.DisplayUtils;
import com.jallatia.android.feast.realm.recipe.MasterClass;

public class MasterClassesCardView extends CardView {

    // Views
    MasterClassView masterClassView;

    // Fields
    String masterClassUuid;
    MasterClassListener selectListener;

    // Lifecycle
    public MasterClassesCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    // Private Methods
    private void initViews() {
        masterClassView = findViewById(R.id.masterclass_view);

        // The whole card is the click target, since the inner view is bound with clickable false
        // and gets no image listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectListener != null) {
                    selectListener.onOpenMasterClass(masterClassUuid);
                }
            }
        });
    }

    // Method to fill the feed viewholder with content
    public void bind(int position, MasterClass masterClass) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are 16dp on the sides, 16dp above the first card and 8dp above the others, with
        // 8dp below each.
        int top = position == 0 ? DisplayUtils.sixteenDp : DisplayUtils.eightDp;
        params.setMargins(DisplayUtils.sixteenDp, top, DisplayUtils.sixteenDp, DisplayUtils.eightDp);
        setLayoutParams(params);

        // A null or unpublished master class hides the card, and its uuid and inner view keep
        // their earlier values.
        if(masterClass != null && masterClass.isPublished()) {
            setVisibility(View.VISIBLE);
            masterClassUuid = masterClass.getUuid();
            masterClassView.bind(masterClass, true, false, false);
        } else {
            setVisibility(View.GONE);
        }
    }

    // Getters/Setters
    public void setSelectListener(MasterClassListener selectListener) {
        this.selectListener = selectListener;
    }
}
