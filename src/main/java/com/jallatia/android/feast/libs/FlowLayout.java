/*
 * Places children left to right and starts a new line whenever the next child, margins included,
 * would pass the width inside the padding. onMeasure runs this line-breaking once to size the
 * container, and onLayout repeats it on the measured sizes, storing each line's views, height and
 * start offset in three parallel lists before a second pass positions the children. Container
 * gravity aligns each line horizontally and the whole block vertically, while a child's
 * LayoutParams gravity places it within its line. After setSingleLine, children from the first one
 * that does not fit onward are left out.
 */
package com.jallatia.android.feast.libs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.jallatia.android.app.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(14)
public class FlowLayout extends ViewGroup {

    /**
     * Parallel lists indexed by line, cleared and rebuilt on each onLayout; entry i of each
     * describes the same line.
     */
    private final List<List<View>> lineViews = new ArrayList<>();
    private final List<Integer> lineHeights = new ArrayList<>();
    private final List<Integer> lineOffsets = new ArrayList<>();

    /**
     * Defaults to start and top.
     */
    private int gravity = (supportsRelativeGravity() ? Gravity.START : Gravity.LEFT)
            | Gravity.TOP;

    /**
     * Only ever set to true; no method clears it.
     */
    private boolean singleLine;

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyleAttr, 0);
        try {
            // Attribute index 0 of FlowLayout; only values above 0 are applied, so the -1 default
            // or 0 keep start and top.
            int index = a.getInt(0, -1);
            if (index > 0) {
                setGravity(index);
            }
        } finally {
            a.recycle();
        }
    }

    private static boolean supportsRelativeGravity() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Default params fill both directions, so a child added without params gets the full
        // content width and a line of its own.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(this.getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this LayoutParams class passes, so children with other params are converted through
        // generateLayoutParams.
        return super.checkLayoutParams(p) && p instanceof LayoutParams;
    }

    public void setSingleLine() {
        this.singleLine = true;
        requestLayout();
    }

    public int getGravity() {
        return this.gravity;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lineViews.clear();
        lineHeights.clear();
        lineOffsets.clear();

        // First-pass positions are relative to the content area; the left padding is added back
        // through lineOffsets.
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int maxHeight = getHeight();
        int childLeft = 0;
        int childTop = getPaddingTop();
        int lineHeight = 0;

        List<View> lineViews = new ArrayList<>();
        float horizontalOffsetFactor;
        // Masking reduces START and END to LEFT and RIGHT, so layout direction does not change the
        // alignment; any other value aligns left.
        switch (this.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                horizontalOffsetFactor = .5f;
                break;

            case Gravity.RIGHT:
                horizontalOffsetFactor = 1.f;
                break;

            default: // left
                horizontalOffsetFactor = 0.f;
        }

        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Example: maxWidth 300, childLeft 250 and an 80-wide child give 330, so the line
            // closes and the child opens the next one. A child wider than maxWidth still gets a
            // line; if it comes first, a zero-height empty line is recorded before it.
            if (childLeft + childWidth > maxWidth) {
                if (singleLine) {
                    // Children from here on are not placed in this pass.
                    break;
                }

                // wrap
                this.lineHeights.add(lineHeight);
                this.lineViews.add(lineViews);
                // Leftover width times the factor, plus left padding; e.g. padding 16, maxWidth
                // 300 and 240 used, centered, give 16 + 30 = 46.
                this.lineOffsets.add(getPaddingLeft() + (int) ((maxWidth - childLeft) * horizontalOffsetFactor));

                childLeft = 0;
                childTop += lineHeight;
                lineHeight = 0;
                lineViews = new ArrayList<>();
            }
            childLeft += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineViews.add(child);
        }
        // The last line is always added, so even with no visible children there is one empty line.
        this.lineHeights.add(lineHeight);
        this.lineViews.add(lineViews);
        this.lineOffsets.add(getPaddingLeft() + (int) ((maxWidth - childLeft) * horizontalOffsetFactor));

        // childTop is now the bottom of all lines, counting the top padding.
        childTop += lineHeight;

        int verticalOffset;
        switch (this.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                // Example: height 500, top padding 10 and 200 of lines give childTop 210, so every
                // child moves down 290.
                verticalOffset = maxHeight - childTop;
                break;

            case Gravity.CENTER_VERTICAL:
                verticalOffset = (maxHeight - childTop) / 2;
                break;

            default:
                verticalOffset = 0;
        }

        int lineCount = this.lineViews.size();
        // Second pass: restart at the top padding and place each stored line.
        childTop = getPaddingTop();
        for (int index = 0; index < lineCount; index++) {
            lineHeight = this.lineHeights.get(index);
            lineViews = this.lineViews.get(index);
            childLeft = this.lineOffsets.get(index);

            int lineViewCount = lineViews.size();
            for (int viewIndex = 0; viewIndex < lineViewCount; viewIndex++) {
                View child = lineViews.get(viewIndex);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                // just measure, if match parent height
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    // A MATCH_PARENT-height child is re-measured to exactly the line height minus
                    // its vertical margins, so it stretches to the tallest sibling. A width that
                    // is not fixed uses the width already measured for it.
                    child.measure(
                            MeasureSpec.makeMeasureSpec(
                                    lp.width == LayoutParams.MATCH_PARENT ? child.getMeasuredWidth() :
                                            lp.width >= 0 ? lp.width : child.getMeasuredWidth(),
                                    lp.width == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY :
                                            lp.width >= 0 ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST
                            ),
                            MeasureSpec.makeMeasureSpec(
                                    lineHeight - lp.topMargin - lp.bottomMargin,
                                    MeasureSpec.EXACTLY
                            )
                    );
                }

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int gravityOffset = 0;
                // Gravity.isVertical is false for the -1 default, so such children sit at the line
                // top. The switch compares the whole value, so a vertical flag combined with any
                // horizontal flag other than in CENTER also falls to the top.
                if (Gravity.isVertical(lp.gravity)) {
                    switch (lp.gravity) {
                        case Gravity.CENTER:
                        case Gravity.CENTER_VERTICAL:
                            // Example: line height 60, child 40, no margins give an offset of 10.
                            gravityOffset = (lineHeight - childHeight - lp.topMargin - lp.bottomMargin) / 2;
                            break;

                        case Gravity.BOTTOM:
                            gravityOffset = lineHeight - childHeight - lp.topMargin - lp.bottomMargin;
                            break;

                        default: // TOP
                            gravityOffset = 0;
                    }
                }
                // The final box adds the child's margins, its gravity offset and the block's
                // vertical offset.
                child.layout(
                        childLeft + lp.leftMargin,
                        childTop + lp.topMargin + gravityOffset + verticalOffset,
                        childLeft + childWidth + lp.leftMargin,
                        childTop + childHeight + lp.topMargin + gravityOffset + verticalOffset
                );
                // Advance by the full margin box so the next child starts after this one's right
                // margin.
                childLeft += childWidth + lp.leftMargin + lp.rightMargin;
            }
            childTop += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets a provisional size that setMeasuredDimension below replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int lineWidth = 0;
        int lineHeight = 0;
        int totalWidth = 0;
        int totalHeight = getPaddingTop() + getPaddingBottom();

        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            // Totals are folded in only at the last child or at a single-line break, so the last
            // line is counted exactly once, even when the last child is GONE.
            boolean last = index == childCount - 1;
            if (child.getVisibility() == GONE) {
                if (last) {
                    totalWidth = Math.max(totalWidth, lineWidth);
                    totalHeight += lineHeight;
                }
                continue;
            }
            // The explicit measure call right after decides the child's size.
            measureChildWithMargins(child, widthMeasureSpec, lineWidth, heightMeasureSpec, totalHeight);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Width: MATCH_PARENT is exactly the content width minus margins, a fixed width is
            // exact, and wrap content is at most the content width. Height: fixed is exact;
            // otherwise at most the container height, or unbounded when the parent sets no limit.
            child.measure(
                    MeasureSpec.makeMeasureSpec(
                            lp.width == LayoutParams.MATCH_PARENT ? (maxWidth - (lp.leftMargin + lp.rightMargin)) :
                                    lp.width >= 0 ? lp.width :
                                            maxWidth,
                            lp.width == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY :
                                    lp.width >= 0 ? MeasureSpec.EXACTLY :
                                            MeasureSpec.AT_MOST
                    ),
                    MeasureSpec.makeMeasureSpec(
                            lp.height >= 0 ? lp.height : heightMode == MeasureSpec.UNSPECIFIED ? 0 : maxHeight,
                            lp.height >= 0 ? MeasureSpec.EXACTLY
                                    : heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST
                    )
            );
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same break rule as onLayout; the two must stay in step or lines measured here won't
            // match lines placed there.
            if (lineWidth + childWidth > maxWidth) {
                if (singleLine) {
                    totalWidth = Math.max(totalWidth, lineWidth);
                    totalHeight += lineHeight;
                    break;
                }
                totalWidth = Math.max(totalWidth, lineWidth);
                totalHeight += lineHeight;
                // The wrapped child starts the new line, so its size seeds the line totals.
                lineHeight = childHeight;
                lineWidth = childWidth;
            } else {
                lineHeight = Math.max(lineHeight, childHeight);
                lineWidth += childWidth;
            }
            if (last) {
                totalWidth = Math.max(totalWidth, lineWidth);
                totalHeight += lineHeight;
            }
        }

        // Widest line plus horizontal padding unless the width is exact; height is the line total
        // with both paddings unless exact.
        int measuredWidth = totalWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : measuredWidth,
                heightMode == MeasureSpec.EXACTLY ? maxHeight : totalHeight
        );
    }

    /**
     * Missing horizontal bits become start and missing vertical bits top, e.g. BOTTOM becomes
     * BOTTOM | START; the comparison with the current value is made before these are filled in.
     */
    @TargetApi(14)
    public void setGravity(int gravity) {
        if (this.gravity != gravity) {
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= supportsRelativeGravity() ? Gravity.START : Gravity.LEFT;
            }

            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }

            this.gravity = gravity;
            requestLayout();
        }
    }

    public static class LayoutParams extends MarginLayoutParams {

        /**
         * -1 means no per-child gravity; otherwise read from FlowLayout_Layout index 0.
         */
        public int gravity = -1;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
            try {
                this.gravity = a.getInt(0, -1);
            } finally {
                a.recycle();
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
