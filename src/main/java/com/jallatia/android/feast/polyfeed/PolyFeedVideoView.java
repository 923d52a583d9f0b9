/*
 * Feed tile for a video that shows only a thumbnail and a title, without playback. setData hides
 * the tile for null or disabled items, and otherwise keeps the playable path and loads the image.
 * A tap reports EntityType.VIDEO with a null uuid and the playable path as the third argument. A
 * touch listener darkens the image while the finger is down and returns false so the click still
 * fires.
 */
package com.jallatia.android.feast.polyfeed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ImageLoader;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.common.EntityType;
import com.jallatia.android.feast.realm.recipe.VideoItem;

public class PolyFeedVideoView extends LinearLayout {

    /**
     * Only this part of the bound item is kept, because it is all the click handler sends.
     */
    String playablePath;
    Context context;
    EntityListener selectListener;
    ImageView imageView;
    TextView textView;

    public PolyFeedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void initViews() {
        imageView = (ImageView)findViewById(R.id.polyfeed_videoview_imageview);
        textView = (TextView)findViewById(R.id.polyfeed_videoview_textview);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectListener != null) {
                    selectListener.onEntityEvent(EntityType.VIDEO, null, playablePath);
                }
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking drops the pointer-index bits; moves and other actions leave the current
                // tint as it is.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (imageView != null && imageView.getDrawable() != null) {
                            // Translucent black drawn with SRC_ATOP darkens only the image's own
                            // pixels during a press.
                            imageView.getDrawable().setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
                            imageView.invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    // ACTION_OUTSIDE also clears the tint here, which the tag and master-class
                    // tiles do not handle.
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_CANCEL:
                        if (imageView != null && imageView.getDrawable() != null) {
                            imageView.getDrawable().clearColorFilter();
                            imageView.invalidate();
                        }
                        break;
                }
                // Returning false leaves the touch unconsumed, so the click listener still runs.
                return false;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setData(VideoItem videoItem) {
        // A hidden tile keeps the playablePath from the previous bind, and a later click would
        // still send it.
        if(videoItem == null || !videoItem.isEnabled()) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        videoItem.getUuid();
        playablePath = videoItem.getPlayablePath();
        videoItem.getLocalizedUrlId();
        ImageLoader.loadRatio(context,
                videoItem.getVideoId(), imageView, 0.8f);
        textView.setText(videoItem.getLocalizedName());
    }

    public void setSelectListener(EntityListener selectListener) {
        this.selectListener = selectListener;
    }
}
