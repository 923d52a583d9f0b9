/*
 * Lays out a recipe's tags as text chips in a FlowLayout. setTags clears the layout and adds one
 * TagItemView per BrowseItem, colored by the item's group. When a TagListener is already set, each
 * chip also gets a click that reports the item's uuid. The listener is checked as each tag is
 * added, so setListener must be called before setTags for taps to reach it.
 */
package com.jallatia.android.feast.recipe.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.libs.FlowLayout;
import com.jallatia.android.feast.realm.recipe.BrowseItem;

import app.util.Codes;

import java.util.ArrayList;

public class TagFlowView
        extends LinearLayout {
    Context context;
    FlowLayout flowLayout;
    TagListener listener;



    public TagFlowView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.tag_flow_view, this);
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
    }

    public void arrangeTags() {
        // Switches the flow layout to a single line anchored top-left.
        flowLayout.setSingleLine();
        flowLayout.setGravity(Gravity.LEFT | Gravity.TOP);
    }

    private void addTag(final BrowseItem item) {
        TagItemView tagItemView = new TagItemView(context);
        tagItemView.setText(item.getLocalizedName());
        tagItemView.setTextColor(getResources().getColor(getTagColor(item)));
        FlowLayout.LayoutParams flowLayoutParams = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Scroll View Click
        if ( listener != null ) {
            tagItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( listener != null )
                        listener.onTagSelected(item.getUuid());
                }
            });
        }
        else {
            // Without a listener, the chip is instead marked clickable and given the swipe click
            // marker and the item's uuid as view tags, so a surrounding view can read the uuid
            // from them.
            tagItemView.setClickable(true);
            tagItemView.setTag(R.id.SWIPE_CLICK_WIEW, "true");
            tagItemView.setTag(R.id.SWIPE_TAG_UUID, item.getUuid());
        }

        flowLayout.addView(tagItemView, flowLayoutParams);
    }
/*-------------------------------------------------------------------------*/

/*=========================================================================*/
    public void setTags(ArrayList<BrowseItem> tags) {
        // Existing chips are removed first, so each call replaces the tags; null or empty input
        // leaves the layout empty.
        flowLayout.removeAllViews();
        if ( tags == null  ||  tags.size() == 0 )
            return;
        for ( BrowseItem item : tags ) {
            addTag(item);
        }
    }

    private int getTagColor(BrowseItem tag) {
        // Diet and profile tags are pink, while course tags and any other group are dark gray.
        // Returns a color resource id, which the caller resolves.
        if ( Codes.COURSE_TAG.equals(tag.getGroup()) )
            return R.color.feastDarkGrayColor;
        else if ( Codes.DIET_TAG.equals(tag.getGroup()) || Codes.PROFILE_TAG.equals(tag.getGroup()) )
            return R.color.feastPinkColor;
        else
            return R.color.feastDarkGrayColor;
    }

/*=========================================================================*/
    public void setListener(TagListener listener) {
        this.listener = listener;
    }
}
