/*
 * A collapsible card showing a chef's image, name and bio, where a tap toggles the bio text
 * between a fixed collapsed height and its full measured height. On the first global layout, the
 * bio's natural height is recorded as the expand target and the bio is then clamped to the
 * collapsed height. Each animation runs for 300 ms. A 500 ms delayed callback then clears the
 * animation and sets the expanded flag, so the state flips only after the animation has finished.
 */
package com.jallatia.android.feast.chef;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.recipe.Chef;

import app.util.ImageLoader;
import app.util.KeyboardUtils;
import app.util.LogUtil;

public class ChefBioCellView extends FrameLayout {

    Context context;
    /**
     * Collapsed bio height in dp, converted to pixels once in initViews for the screen density.
     */
    int collapsedHeightDp = 92;
    int collapsedHeightPx;

    /**
     * Largest bio height seen during a global layout; it stays 0 until the first layout pass.
     */
    float expandedHeight = 0;

    ImageView imageView;
    TextView nameTextView;
    TextView bioTextView;

    ImageView arrowView;
    boolean firstLayout = true;
    boolean expanded = false;
    boolean animating = false;

    public ChefBioCellView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
    }

    private void animateCollapse(final View v) {

        arrowView.setImageResource(R.drawable.ic_arrow_down);

        // Starts from the bio's current measured height, e.g. 300 px shrinking to a collapsed 276
        // px on a 3x screen (92 dp * 3).
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.getLayoutParams().height = collapsedHeightPx;
                } else {
                    // Linear interpolation: with initialHeight 300 and collapsedHeightPx 276, at
                    // time 0.5 the height is (276 - 300) * 0.5 + 300 = 288.
                    v.getLayoutParams().height = (int) (((float) collapsedHeightPx - initialHeight) * interpolatedTime + initialHeight);
                }
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(300);
        v.startAnimation(a);

        // The flags are reset by a delayed post rather than an animation listener, 200 ms after
        // the 300 ms animation would end.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.clearAnimation();
                animating = false;
                expanded = false;
            }
        }, 500);
    }

    private void animateExpand(final View v) {

        animating = true;
        arrowView.setImageResource(R.drawable.ic_arrow_up);

        final float initialHeight = collapsedHeightPx;
        LogUtil.debug("expand initialHeight " + initialHeight);
        final float targetHeight = expandedHeight;
        LogUtil.debug("expand targtetHeight " + targetHeight);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // The final frame returns the height to WRAP_CONTENT instead of the recorded
                    // target, so the text sizes itself from then on.
                    v.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                } else {
                    // For example, going from 276 px to 600 px, at time 0.25 the height is 276 +
                    // 324 * 0.25 = 357.
                    v.getLayoutParams().height = (int) (initialHeight + ((targetHeight - initialHeight) * interpolatedTime));
                }
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(300);
        v.startAnimation(a);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.clearAnimation();
                animating = false;
                expanded = true;
            }
        }, 500);
    }

    private void initViews() {

        inflate(context, R.layout.chef_bio_cell_view, this);
        collapsedHeightPx = KeyboardUtils.dpToPx(context, collapsedHeightDp);

        imageView = (ImageView) findViewById(R.id.chef_imageview);
        nameTextView = (TextView) findViewById(R.id.chef_name_textview);
        bioTextView = (TextView) findViewById(R.id.chef_bio_textview);

        arrowView = (ImageView) findViewById(R.id.arrowImageView);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while animating is true; animateExpand sets it and the delayed
                // callback clears it.
                if (animating) {
                    return;
                }

                if (expanded) {
                    animateCollapse(bioTextView);
                } else {
                    animateExpand(bioTextView);
                }
            }
        });

        final ViewTreeObserver observer = getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on its first call, so this measurement
                            // runs once per registration.
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // This is read before setCollapsed changes the layout params, so it is
                            // the bio's natural height under the layout's own params.
                            int height = bioTextView.getHeight();
                            LogUtil.debug("onGlobalLayout height = " + height);

                            // keep the largest measured height as the expanded height
                            if (height > expandedHeight) {
                                expandedHeight = (float)height;
                            }

                            if (firstLayout) {
                                firstLayout = false;
                                // The clamp comes after the measurement, so the expand target
                                // reflects the full text height rather than the collapsed one.
                                setCollapsed(bioTextView);
                            }
                        }
                    }
            );
        }
    }

    private void setCollapsed(View v) {
        expanded = false;
        arrowView.setImageResource(R.drawable.ic_arrow_down);

        v.getLayoutParams().height = collapsedHeightPx;
        v.requestLayout();
    }

    /**
     * The chef must be non-null, since its getters are called directly for the image URL, name and
     * localized bio.
     */
    public void setData(Chef chef) {
        ImageLoader.loadImage(context, chef.getImageUrl(), imageView);
        nameTextView.setText(chef.getDisplayName());
        bioTextView.setText(chef.getLocalizedBio());
    }
}
