/*
 * Feed tile for a tag, shown as an image with a caption taken from a BrowseItem. Views are found
 * in onFinishInflate. setData hides the tile for null or inactive items, and otherwise stores the
 * uuid and fills the image and the text. A tap reports that uuid as EntityType.TAG. While a finger
 * is down, a touch listener darkens the image; it returns false so the click still fires.
 */
package com.jallatia.android.feast.polyfeed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.common.EntityType;
import com.jallatia.android.feast.realm.recipe.BrowseItem;

public class PolyFeedTagView extends FrameLayout {

    /**
     * Holds the browse item's uuid, which the listener receives as the tag value.
     */
    String tagId;
    EntityListener selectListener;
    Context context;
    ImageView imageView;
    TextView textView;

    public PolyFeedTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void initViews() {
        imageView = (ImageView)findViewById(R.id.polyfeed_tagview_imageview);
        textView = (TextView)findViewById(R.id.polyfeed_tagview_textview);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectListener != null) {
                    selectListener.onEntityEvent(EntityType.TAG, tagId, null);
                }
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down, up and cancel are handled; moves leave the tint in place until the
                // finger lifts or the system cancels the gesture.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (imageView != null && imageView.getDrawable() != null) {
                            // Translucent black over the image's own pixels (SRC_ATOP) marks the
                            // press.
                            imageView.getDrawable().setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
                            imageView.invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (imageView != null && imageView.getDrawable() != null) {
                            imageView.getDrawable().clearColorFilter();
                            imageView.invalidate();
                        }
                        break;
                }
                // Not consuming the event lets the click listener fire after the touch.
                return false;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setData(BrowseItem browseItem) {
        // A hidden tile keeps the previous tagId.
        if(browseItem == null || !browseItem.isActive()) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        this.tagId = browseItem.getUuid();
        ImageLoader.loadRatio(context,
                browseItem.getImageUrl(), imageView, 0.8f);
        textView.setText(browseItem.getLocalizedBrowseName());
    }

    public void setSelectListener(EntityListener selectListener) {
        this.selectListener = selectListener;
    }
}
