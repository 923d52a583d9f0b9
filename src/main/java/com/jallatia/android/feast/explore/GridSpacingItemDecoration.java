/*
 * Sets item offsets so that grid columns are separated by a fixed spacing while every cell loses
 * the same width. Each cell's share shrinks from width/spanCount to (width -
 * spacing*(spanCount-1))/spanCount, and the difference is placed as left or right insets according
 * to the cell's column. The pendingLeftEdge flag carries state from one call to the next, so
 * middle-column offsets depend on the order in which cells are measured.
 */
package com.jallatia.android.feast.explore;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;
    private boolean pendingLeftEdge = false;

    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // width a cell keeps once the spacing between columns is taken out
        int adjustedWidth = (int)((parent.getWidth() - (spacing * (spanCount-1))) / (float)spanCount);
        // Example: width 1000, spacing 4, two columns gives adjustedWidth 498, cellWidth 500 and
        // adjustment 2. The first column gets right 2 and the second gets left 2, making a 4px
        // gap.
        int cellWidth = parent.getWidth() / spanCount;
        int adjustment = cellWidth - adjustedWidth;

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition(); // item position

        // The first row gets no top gap, and every later row gets one spacing above it.
        if(position < spanCount) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }

        if(position % spanCount == 0) {
            outRect.left = 0;
            outRect.right = adjustment;
            pendingLeftEdge = true;
        } else if((position+1) % spanCount == 0) {
            pendingLeftEdge = false;
            outRect.right = 0;
            outRect.left = adjustment;
        } else if(pendingLeftEdge) {
            pendingLeftEdge = false;
            // A middle cell right after a first-column cell takes the rest of the gap on its left,
            // since its neighbour only inset by the adjustment.
            outRect.left = spacing - adjustment;
            if ((position+2) % spanCount == 0) {
                outRect.right = spacing - adjustment;
            } else {
                outRect.right = spacing / 2;
            }
        } else {
            if ((position+2) % spanCount == 0) {
                pendingLeftEdge = false;
                outRect.left = spacing / 2;
                outRect.right = spacing - adjustment;
            } else {
                pendingLeftEdge = false;
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }

        }

        outRect.bottom = 0;
    }
}
