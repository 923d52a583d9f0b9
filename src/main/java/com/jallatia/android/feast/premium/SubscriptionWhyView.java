/*
 * Collapsible card whose description switches, on each click, between a fixed collapsed height and
 * its measured full height. The first global layout records the description's natural height as
 * expandedHeight and then collapses it, so the view starts closed. expand and collapse animate the
 * description's layout height over 300 ms. A runnable delayed by 500 ms then clears the animation,
 * flips expanded and releases the animating flag that blocks clicks in between.
 */
package com.jallatia.android.feast.premium;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatia.android.app.R;

import app.util.KeyboardUtils;
import app.util.LogUtil;

public class SubscriptionWhyView extends FrameLayout {

    TextView titleView;
    TextView descriptionView;
    ImageView arrowView;

    /**
     * Collapsed height in dp; initViews converts it once into collapsedHeight through
     * KeyboardUtils.dpToPx and uses the result as a layout height in pixels.
     */
    int heightDp = 54;
    int collapsedHeight;
    /**
     * Largest description height seen by the layout listener; it is the target of every expand
     * animation.
     */
    float expandedHeight = 0;
    boolean firstLayout = true;
    /**
     * Changed only by the delayed runnable, not when an animation starts.
     */
    boolean expanded = false;
    // avoid repeating clicks during animation
    boolean animating = false;

    Context context;

    public SubscriptionWhyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Animates from the current height, so it works from the WRAP_CONTENT end state of expand; the
     * last frame sets collapsedHeight exactly.
     */
    private void collapse(final View v) {
        animating = true;
        arrowView.setImageResource(R.drawable.ic_arrow_down);
        final float initialHeight = v.getHeight();
        LogUtil.debug("collapse initialHeight " + initialHeight);
        final float targtetHeight = collapsedHeight;
        LogUtil.debug("collapse targtetHeight " + targtetHeight);

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame uses the exact target instead of the interpolated value, which
                // avoids a rounding error from the float arithmetic.
                if(interpolatedTime == 1){
                    v.getLayoutParams().height = collapsedHeight;
                }else{
                    // Linear blend between start and target; for example, from 400 to 162 pixels
                    // at time 0.5 gives 400 + (162 - 400) * 0.5 = 281.
                    v.getLayoutParams().height = (int)(initialHeight + (targtetHeight - initialHeight) * interpolatedTime);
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
        // clear animation to allow resizing without conflicts
        new Handler().postDelayed(new Runnable() {
            public void run() {
                v.clearAnimation();
                animating = false;
                expanded = false;
            }
        }, 500);
    }

    /**
     * Always starts from collapsedHeight and animates toward the recorded expandedHeight.
     */
    private void expand(final View v) {
        animating = true;
        arrowView.setImageResource(R.drawable.ic_arrow_up);
        final float initialHeight = collapsedHeight;
        LogUtil.debug("expand initialHeight " + initialHeight);
        final float targtetHeight = expandedHeight;
        LogUtil.debug("expand targtetHeight " + targtetHeight);

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    // Ends at WRAP_CONTENT instead of the stored number, so the description can
                    // grow or shrink if its text changes later.
                    v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else{
                    v.getLayoutParams().height = (int)(initialHeight + (targtetHeight - initialHeight) * interpolatedTime);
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
        // clear animation to allow resizing without conflicts
        new Handler().postDelayed(new Runnable() {
            public void run() {
                v.clearAnimation();
                animating = false;
                expanded = true;
            }
        }, 500);
    }

    private void initViews() {
        inflate(context, R.layout.subscription_why_view, this);
        collapsedHeight = KeyboardUtils.dpToPx(context, heightDp);

        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.description);
        arrowView = findViewById(R.id.arrowImageView);

        // Clicks during an animation are dropped, so a toggle never starts from a half-animated
        // height.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animating) {
                    return;
                }
                if (expanded) {
                    collapse(descriptionView);
                } else {
                    expand(descriptionView);
                }
            }
        });

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on its first call, so the height is measured once, before
                    // setCollapsed shrinks the view.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int h = descriptionView.getHeight();
                    // store highest height
                    LogUtil.debug("onGlobalLayout height = " + h);
                    if (h > expandedHeight) {
                        expandedHeight = h;
                    }
                    if (firstLayout) {
                        firstLayout = false;
                        setCollapsed(descriptionView);
                    }
                }
            });
        }
    }

    /**
     * Jumps to the collapsed height without animating; used for the initial state.
     */
    private void setCollapsed(final View v) {
        expanded = false;
        arrowView.setImageResource(R.drawable.ic_arrow_down);
        v.getLayoutParams().height = collapsedHeight;
        v.requestLayout();
    }

    /**
     * Changing the text after the first layout leaves expandedHeight as it was, so the next expand
     * animates toward the old height before WRAP_CONTENT takes over.
     */
    public void setDescription(String text) {
        descriptionView.setText(text);
    }

    public void setTitle(int text) {
        titleView.setText(text);
    }

}
