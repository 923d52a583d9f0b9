/*
 * One method step with a number, spannable step text and a collapsible group of ingredient rows,
 * toggled by tapping the view or the text. The group's height is animated between collapsedHeight
 * and the expandedHeight recorded at first layout, and the animating flag blocks taps while a
 * change is running. A Handler callback after each animation flips expanded and swaps the arrow
 * icon. Expanding by tap also notifies the listener, so the fragment can collapse other steps.
 */
package com.jallatia.android.feast.recipe.method;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.recipe.Ingredient;
import com.jallatia.android.feast.recipe.filter.RecipeList;
import com.jallatia.android.feast.recipe.ingredients.RecipeIngredientView;

import app.util.KeyboardUtils;

import java.util.ArrayList;

public class RecipeMethodSubsectionView extends LinearLayout {

    /**
     * Ingredient rows are rebound by position, and surplus rows are hidden rather than removed.
     */
    ArrayList<RecipeIngredientView> ingredientViews = new ArrayList<>();
    /**
     * False when the step has no ingredients; taps are then ignored and the arrow is hidden.
     */
    boolean expandable = true;
    MethodSubsectionExpandListener expandListener;
    private TextView numberLabel;
    private TextView stepLabel;
    private LinearLayout stepsViewGroup;
    private ImageView arrowImage;
    private int collapsedHeight;
    /**
     * Both are -1 until bindSubsection runs; they are forwarded unchanged to onExpanding.
     */
    private int sectionPosition = -1;
    private int sectionIndex = -1;
    private int collapsedHeightDp = 1;
    /**
     * Largest group height seen at layout, in pixels; it never shrinks and is the end height of
     * animateExpand.
     */
    private float expandedHeight = 0f;
    /**
     * Ensures the group is collapsed only on the first layout pass.
     */
    private boolean firstLayout = true;
    private boolean expanded = false;
    private boolean animating = false;
    OnClickListener clickListener;

    public RecipeMethodSubsectionView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Interpolates from the current height to collapsedHeight over 300 ms, and the last frame
     * snaps exactly. For example, a start of 300 px and a collapsed height of 3 px at t = 0.5 give
     * (int) 151.5 = 151.
     */
    private void animateCollapse(final LinearLayout stepsView) {
        animating = true;
        final float startHeight = stepsView.getHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    stepsView.getLayoutParams().height = collapsedHeight;
                } else {
                    float endHeight = collapsedHeight;
                    stepsView.getLayoutParams().height = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
                }
                stepsView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(300);
        stepsView.startAnimation(animation);
        // The state flip waits 500 ms, past the 300 ms animation, so expanded and the arrow change
        // only after the motion ends.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stepsView.clearAnimation();
                animating = false;
                expanded = false;
                arrowImage.setImageResource(R.drawable.ic_arrow_down);
            }
        }, 500);
    }

    /**
     * Collapses instantly without animation; it is used once after the first layout.
     */
    private void setCollapsed(View partView) {
        expanded = false;
        arrowImage.setImageResource(R.drawable.ic_arrow_down);
        partView.getLayoutParams().height = collapsedHeight;
        partView.requestLayout();
    }

    /**
     * The last frame sets WRAP_CONTENT instead of a fixed height, so the open group can follow
     * later content changes.
     */
    private void animateExpand(final LinearLayout stepsView) {
        animating = true;
        final float startHeight = collapsedHeight;
        final float endHeight = expandedHeight;

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    stepsView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                } else {
                    stepsView.getLayoutParams().height = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
                }
                stepsView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        long duration = (long) (endHeight / stepsView.getContext().getResources().getDisplayMetrics().density);
        animation.setDuration(duration);
        stepsView.startAnimation(animation);
        final Handler handler = new Handler();
        long delay = 300;
        // Short animations wait a fixed 300 ms; longer ones wait 1.5 times their duration. For
        // example, 300 ms gives a delay of 450 ms.
        if (duration >= 200) {
            delay = duration + duration / 2;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stepsView.clearAnimation();
                animating = false;
                expanded = true;
                arrowImage.setImageResource(R.drawable.ic_arrow_up);
            }
        }, delay);
    }

    /**
     * Does nothing when the group is already collapsed or an animation is running, so repeated
     * calls from the accordion are harmless.
     */
    public void collapse() {
        if (expanded && !animating) {
            animateCollapse(stepsViewGroup);
        }
    }

    /**
     * Stores the position pair and the listener that the click listener reads, and then rebuilds
     * the text and ingredient rows for the given servings.
     */
    public void bindSubsection(RecipeList recipeSubsection, boolean longStyle, int sectionPosition, int sectionIndex, Integer servings, boolean fade, MethodSubsectionExpandListener expandListener) {
        this.sectionPosition = sectionPosition;
        this.sectionIndex = sectionIndex;
        this.expandListener = expandListener;

        // build description
        SpannableStringBuilder description = recipeSubsection.buildSpannable(servings, null);

        // show number if "Long Style" and maxStep exists
        numberLabel.setText(longStyle && (recipeSubsection.maxStep != null) ? String.format("%d", recipeSubsection.maxStep) : "");

        stepLabel.setText(description, TextView.BufferType.SPANNABLE);
        stepLabel.setMovementMethod(LinkMovementMethod.getInstance());
        // The same listener goes on the step text, so tapping the text toggles the group just as
        // tapping the row does.
        stepLabel.setOnClickListener(clickListener);

        // A null or empty list hides the arrow and disables toggling, and the loop below then
        // hides all rows.
        ArrayList<Ingredient> ingredients = recipeSubsection.getRecipes(servings);
        if (ingredients != null && ingredients.size() > 0) {
            expandable = true;
            arrowImage.setVisibility(View.VISIBLE);
        } else {
            expandable = false;
            arrowImage.setVisibility(View.GONE);
        }

        int subPosition = 0;
        if (ingredients != null) {
            for (Ingredient ingredient : ingredients) {
                RecipeIngredientView ingredientView;
                if (subPosition < ingredientViews.size()) {
                    ingredientView = ingredientViews.get(subPosition);
                } else {
                    ingredientView = new RecipeIngredientView(getContext());
                    ingredientViews.add(ingredientView);
                    stepsViewGroup.addView(ingredientView);
                }
                ingredientView.setVisibility(View.VISIBLE);
                // totalSteps is the scale argument, so it serves as the base servings for
                // ingredients without their own forServings.
                ingredientView.bind(ingredient, recipeSubsection.totalSteps, servings, fade);
                subPosition = subPosition + 1;
            }
        }
        for (int i = subPosition; i < ingredientViews.size(); i++) {
            ingredientViews.get(i).setVisibility(View.GONE);
        }
    }

    protected void init(Context context) {
        inflate(context, R.layout.recipe_method_subsection_view, this);

        // Computed before any layout, so setCollapsed and both animations have a target height.
        collapsedHeight = KeyboardUtils.dpToPx(context, collapsedHeightDp);

        numberLabel = (TextView) findViewById(R.id.numberLabel);
        stepLabel = (TextView) findViewById(R.id.stepLabel);
        stepsViewGroup = (LinearLayout) findViewById(R.id.recipeIngredientsViewGroup);
        arrowImage = (ImageView) findViewById(R.id.arrowImageView);

        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!animating && expandable) {
                    if (expanded) {
                        animateCollapse(stepsViewGroup);
                    } else {
                        animateExpand(stepsViewGroup);

                        if (expandListener != null) {
                            expandListener.onExpanding(sectionPosition, sectionIndex);
                        }
                    }
                }
            }
        };
        // The whole row is clickable, not just the step text.
        this.setOnClickListener(clickListener);

        final ViewTreeObserver vto = getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on its first call, so the height is measured at the first layout
                    // only.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    float height = stepsViewGroup.getHeight();
                    if (height > expandedHeight) {
                        expandedHeight = height;
                    }

                    if (firstLayout) {
                        firstLayout = false;
                        setCollapsed(stepsViewGroup);
                    }
                }
            });
        }

    }

    /**
     * onExpanding receives the section's index and the subsection's index within that section.
     */
    public interface MethodSubsectionExpandListener {
        void onExpanding(int sectionPosition, int sectionIndex);
    }
}
