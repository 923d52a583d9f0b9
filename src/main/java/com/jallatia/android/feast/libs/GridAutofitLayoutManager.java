/*
 * GridLayoutManager that derives its span count from the space across the scroll direction divided
 * by a column width; a non-positive width passed to the constructor becomes 48dp. The span count
 * is recomputed at the next layout only after setColumnWidth stores a new positive width, so a
 * size change alone leaves it unchanged.
 */
package com.jallatia.android.feast.libs;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutofitLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private boolean columnWidthChanged = true;

    public GridAutofitLayoutManager(Context context, int columnWidth, int orientation, boolean reverseLayout) {
        super(context, 1, orientation, reverseLayout);
        int width = calcColumnWidth(context, columnWidth);
        setColumnWidth(width);
    }

    private int calcColumnWidth(Context context, int columnWidth) {
        if (columnWidth <= 0) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            columnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0F, displayMetrics);
        }
        return columnWidth;
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        int width = getWidth();
        int height = getHeight();
        // Zero-size passes are skipped with the flag still set, so the count is worked out once
        // the view has a size.
        if (this.columnWidthChanged && this.columnWidth > 0 && width > 0 && height > 0) {
            // fit as many columns of columnWidth as the available space allows
            int spanCount;
            // Orientation 1 is vertical, so columns run across the width. Example: width 1080, no
            // padding and column 144 give 7; anything narrower than one column still gives 1.
            if (getOrientation() == 1) {
                spanCount = Math.max(1, (width - getPaddingRight() - getPaddingLeft()) / this.columnWidth);
            } else {
                spanCount = Math.max(1, (height - getPaddingTop() - getPaddingBottom()) / this.columnWidth);
            }
            setSpanCount(spanCount);
            this.columnWidthChanged = false;
        }
        super.onLayoutChildren(recycler, state);
    }

    public void setColumnWidth(int columnWidth) {
        if ((columnWidth > 0) && (columnWidth != this.columnWidth)) {
            this.columnWidth = columnWidth;
            this.columnWidthChanged = true;
        }
    }
}
