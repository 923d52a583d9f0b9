/*
 * Feed card for a master class: image, overlay, optional subtitle and a badge. setData hides the
 * card for null or unpublished items and otherwise binds every field. A tap reports the bound uuid
 * to the listener as EntityType.MASTERCLASS, and a touch listener darkens the image only while the
 * finger is down. Child views are looked up in onFinishInflate, so setData relies on inflation
 * from XML having finished.
 */
package com.jallatia.android.feast.polyfeed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.ImageLoader;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.CircleTextView;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.common.EntityType;
import com.jallatia.android.feast.common.FeastTextView;
import com.jallatia.android.feast.masterclass.MasterClassOverlayView;
import com.jallatia.android.feast.realm.recipe.MasterClass;

public class PolyFeedMasterClassView extends LinearLayout {

    /**
     * Null until setData shows a published item; a hidden item leaves the previous uuid in place,
     * and a click sends whatever value is held.
     */
    String masterClassUuid;
    EntityListener selectListener;
    Context context;
    ImageView imageView;
    MasterClassOverlayView overlayView;
    FeastTextView descriptionView;
    CircleTextView draftBadge;

    public PolyFeedMasterClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.mc_image_view);
        draftBadge = (CircleTextView) findViewById(R.id.meta_circle);
        overlayView = (MasterClassOverlayView) findViewById(R.id.overlay);
        descriptionView = (FeastTextView) findViewById(R.id.description);

        // The click covers the whole card, not just the image.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectListener != null) {
                    selectListener.onEntityEvent(EntityType.MASTERCLASS, masterClassUuid, null);
                }
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking drops the pointer-index bits so the action can be compared with the
                // plain constants; other actions such as moves leave the tint as it is.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (imageView != null && imageView.getDrawable() != null) {
                            // Translucent black drawn with SRC_ATOP, so only the image's own
                            // pixels darken and transparent areas stay clear.
                            imageView.getDrawable().setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
                            imageView.invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    // Both up and cancel clear the filter, so the image is not left dark when the
                    // system cancels the gesture, for example during a scroll.
                    case MotionEvent.ACTION_CANCEL:
                        if (imageView != null && imageView.getDrawable() != null) {
                            imageView.getDrawable().clearColorFilter();
                            imageView.invalidate();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still
                // receives the tap.
                return false;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setData(MasterClass masterClass) {
        if(masterClass == null || !masterClass.isPublished()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        this.masterClassUuid = masterClass.getUuid();
        ImageLoader.loadRatio(context, masterClass.getImageUrl(), imageView, 0.8f);

        // Unlike the other children, the badge is null-checked, so a layout without meta_circle
        // still binds.
        if(draftBadge != null) {
            if(masterClass.isVisible()) {
                draftBadge.setVisibility(View.VISIBLE);
                draftBadge.setText(R.string.Draft);
            }
            else {
                draftBadge.setVisibility(View.GONE);
            }
        }

        // The true argument is passed on to MasterClassOverlayView.bind as it stands.
        overlayView.bind(masterClass, true);

        String mcSubTitle = masterClass.getLocalizedSubTitle();
        // A null and an empty subtitle are treated alike and hide the description, leaving no
        // blank line.
        if(mcSubTitle != null && mcSubTitle.length() > 0) {
            descriptionView.setText(mcSubTitle);
            descriptionView.setVisibility(View.VISIBLE);
        }
        else {
            descriptionView.setVisibility(View.GONE);
        }
    }

    public void setSelectListener(EntityListener selectListener) {
        this.selectListener = selectListener;
    }
}
