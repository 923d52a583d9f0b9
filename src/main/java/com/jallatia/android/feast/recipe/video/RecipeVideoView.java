/*
 * Shows one recipe video as a tappable thumbnail with a title. bind either hides the view or fills
 * it from a VideoItem and installs click and touch listeners. A click sends the video's playable
 * path to the stored EntityListener as an EntityType.VIDEO event. The touch listener tints the
 * thumbnail only while it is pressed.
 */
package com.jallatia.android.feast.recipe.video;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.common.EntityType;
import com.jallatia.android.feast.realm.recipe.VideoItem;

import app.util.LogUtil;
import app.util.ImageLoader;
import app.util.ApiConfig;

public class RecipeVideoView
        extends LinearLayout {
    Context context;

    /**
     * Set by bind and read when a click happens, so a click reports the path of the most recently
     * bound video.
     */
    String videoPath;

    EntityListener selectListener;

    ImageView thumbnail;
    TextView titleView;

    public void setData(VideoItem videoItem) {
    }


    public RecipeVideoView(Context context) {
        super(context);
        initView(context);
    }


    public void bind(VideoItem videoItem, EntityListener listener) {
        // The listener is stored even when the video is hidden. The click closure reads this field
        // at click time, so setSelectListener can swap it later.
        selectListener=listener;
        // A null or disabled video collapses the view with GONE so it takes no space in the
        // parent.
        if ( videoItem != null  &&  videoItem.isEnabled() ) {
            setVisibility(View.VISIBLE);
            String vid = videoItem.getUuid();
            videoPath = videoItem.getPlayablePath();
            String link = videoItem.getLocalizedUrlId();

            float expectedAspect = 0.8f;
            // The aspect value is handed to ImageLoader.loadRatio together with the video id to
            // load the thumbnail.
            ImageLoader.loadRatio(context, videoItem.getVideoId(), thumbnail, expectedAspect);

            LogUtil.debug("video stillImagePath = " + ApiConfig.mediaUrl+videoItem.getVideoId());

            titleView.setText(videoItem.getLocalizedName());

        /*=====================================================================*/
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ( selectListener != null )
                        selectListener.onEntityEvent(EntityType.VIDEO,null,videoPath);
                }
            });
        /*=====================================================================*/
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch ( event.getAction() ) {
                        case MotionEvent.ACTION_DOWN: {
                            if ( thumbnail != null  &&  thumbnail.getDrawable() != null ) {
                                // Applies a translucent dark filter over the thumbnail while it is
                                // pressed; the up, cancel and outside cases below clear it again.
                                thumbnail.getDrawable().setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
                                thumbnail.invalidate();
                            }
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE: {
                            if ( thumbnail != null  &&  thumbnail.getDrawable() != null ) {
                                thumbnail.getDrawable().clearColorFilter();
                                thumbnail.invalidate();
                            }
                            break;
                        }
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires.
                    return false;
                }
            });
        /*=====================================================================*/
        } // end is available
        else {
            setVisibility(View.GONE);
        }
    }


    protected void initView(Context context) {
        inflate(context, R.layout.recipe_video_view, this);
        this.context = context;
        thumbnail = (ImageView) findViewById(R.id.polyfeed_videoview_imageview);
        titleView = (TextView) findViewById(R.id.polyfeed_videoview_textview);
    }

    public void setSelectListener(EntityListener selectListener) {
        this.selectListener = selectListener;
    }
}
