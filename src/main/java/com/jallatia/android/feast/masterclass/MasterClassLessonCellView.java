/*
 * Card for one lesson in a master class list, inflated from XML and filled by bind.
 * onFinishInflate finds the child views and sets a click handler that reads the playable and
 * lessonUuid fields left by the last bind. bind sets the margins, the numbered title (bold for
 * MasterClassFragment.currentLessonUuid), a progress strip sized from the saved playback position
 * in the user Realm, and a Premium or Draft label. Because cells are reused, each branch sets
 * every visibility and the playable flag again.
 */
package com.jallatia.android.feast.masterclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.DisplayUtils;
import com.jallatia.android.feast.common.FeastTextView;
import com.jallatia.android.feast.realm.local.LocalPlaybackPosition;
import com.jallatia.android.feast.realm.recipe.Video;

import app.settings.AppSettings2;
import app.util.ImageLoader;
import app.util.KeyboardUtils;
import app.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmQuery;

public class MasterClassLessonCellView extends CardView {

    MasterClassListener itemListener;
    ImageView videoThumb;
    FeastTextView lessonNumber;
    FeastTextView lessonTitle;
    FeastTextView lessonTitleBold;
    FeastTextView watchLabel;


    /**
     * Set by bind and read by the click handler, so a click acts on the last bound lesson.
     */
    String lessonUuid;
    boolean playable;
    Context context;
    View progressBar;

    /**
     * The context is kept for image loading, dp conversion and string lookup in bind.
     */
    public MasterClassLessonCellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    private void initViews() {

        videoThumb = findViewById(R.id.mc_videoview);
        ImageView playView = findViewById(R.id.mc_playview);
        progressBar = findViewById(R.id.progressBar);
        lessonNumber = findViewById(R.id.mc_lesson_nr);
        lessonTitle = findViewById(R.id.mc_lesson_title);
        lessonTitleBold = findViewById(R.id.mc_lesson_title_bold);
        watchLabel = findViewById(R.id.mc_lesson_watch);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a click does nothing; a playable lesson reports its uuid, and
                // any other lesson triggers onRefresh, which MasterClassFragment uses to open the
                // purchase screen.
                if (itemListener != null) {
                    if(playable) {
                        itemListener.onItemSelected(lessonUuid);
                    } else {
                        itemListener.onRefresh();
                    }
                }
            }
        });
    }

    /**
     * nr is the zero-based list position and sets both the top margin and the shown number;
     * video.getVideo() must be non-null whenever video and its master class are.
     */
    public void bind(int nr, Realm realm, Realm settingsRealm, Video video) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first cell gets an 8dp top margin and the others 4dp, so a 4dp bottom margin plus
        // the next 4dp top margin gives 8dp between cards.
        int top = nr == 0 ? DisplayUtils.eightDp : DisplayUtils.fourDp;
        params.setMargins(DisplayUtils.eightDp, top, DisplayUtils.eightDp, DisplayUtils.fourDp);
        setLayoutParams(params);

        if(video != null && video.getMasterClass() != null) {
            setVisibility(View.VISIBLE);
            lessonUuid = video.getUuid();

            String mcUuid = video.getMasterClass().getUuid();

            // The thumbnail is loaded from the video URL at ratio 1 only when that URL is not
            // null.
            if(video.getVideoUrl() != null) {
                ImageLoader.loadRatio(context, video.getVideoUrl(), videoThumb, 1);
            }

            lessonNumber.setVisibility(View.GONE);

            // Evaluated left to right, so nr + 1 is added first: nr 0 gives "1. " followed by the
            // master class's localized title.
            String text = nr + 1 + ". " + video.getMasterClass().getLocalizedTitle();

            // Bold and regular titles are two views; exactly one is shown, chosen by comparing
            // with the static currentLessonUuid set in MasterClassFragment.onResume.
            if(lessonUuid.equals(MasterClassFragment.currentLessonUuid)) {
                lessonTitleBold.setText(text);
                lessonTitleBold.setVisibility(View.VISIBLE);
                lessonTitle.setVisibility(View.GONE);
            } else {
                lessonTitle.setText(text);
                lessonTitle.setVisibility(View.VISIBLE);
                lessonTitleBold.setVisibility(View.GONE);
            }

            // Progress bar
            RealmQuery<LocalPlaybackPosition> lppQuery = settingsRealm.where(LocalPlaybackPosition.class);
            // Positions are keyed by the nested video's uuid, not by the lesson uuid used for
            // clicks.
            lppQuery.equalTo("uuid", video.getVideo().getUuid());
            LocalPlaybackPosition lpp = lppQuery.findFirst();

            // Requiring a duration above zero keeps the division below from dividing by zero or by
            // a negative duration.
            if(lpp != null
                    && lpp.getSavedPosition() != null
                    && video.getMasterClass() != null
                    && video.getVideo().getDuration() != null
                    && video.getVideo().getDuration() > 0) {

                LogUtil.debug("MCL position = " + lpp.getSavedPosition());
                LogUtil.debug("MCL video duration = " + video.getVideo().getDuration());

                progressBar.setVisibility(View.VISIBLE);

                // Fraction watched, capped at 1 below; a saved position of 30 with a duration of
                // 120 gives 0.25, so the bar is 25dp wide and 4dp high at the bottom left.
                float percentage = (float)lpp.getSavedPosition() / video.getVideo().getDuration();

                // Without the cap, a saved position past the end would make the bar wider than
                // 100dp.
                if(percentage > 1) {
                    percentage = 1;
                }
                int pickedPixels = KeyboardUtils.dpToPx(context, (int)(100 * percentage));
                int progressBarHeight = KeyboardUtils.dpToPx(context, 4);
                LogUtil.debug("MCL widthPx = " + pickedPixels);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(pickedPixels,progressBarHeight);
                layoutParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
                progressBar.setLayoutParams(layoutParams);

            } else {
                progressBar.setVisibility(View.GONE);
            }

            // If not subscribed and not premium
            if(!video.getVideo().isEnabled() && !AppSettings2.isUserPremium()) {
                // A lesson is locked only when its video is disabled and the user is not premium;
                // a featured lesson adds Draft to the label in either case.
                playable = false;
                if(video.isFeatured()) {
                    watchLabel.setText(context.getString(R.string.Premium) + " / " + context.getString(R.string.Draft));
                    watchLabel.setVisibility(View.VISIBLE);
                } else {
                    watchLabel.setText(R.string.Premium);
                    watchLabel.setVisibility(View.VISIBLE);
                }
            } else {
                playable = true;
                if(video.isFeatured()) {
                    watchLabel.setText(R.string.Draft);
                    watchLabel.setVisibility(View.VISIBLE);
                } else {
                    // The text is cleared as well as hidden, so a reused cell keeps no old label.
                    watchLabel.setText("");
                    watchLabel.setVisibility(View.GONE);
                }
            }
        } else {
            // A null video, or one with no master class, hides the whole card; the margins above
            // are still applied.
            setVisibility(View.GONE);
        }
    }

    // Getters / Setters

    public void setItemListener(MasterClassListener itemListener) {
        // Clicks do nothing until a listener is set here.
        this.itemListener = itemListener;
    }
}
