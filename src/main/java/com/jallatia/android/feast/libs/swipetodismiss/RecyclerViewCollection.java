/*
 * Adapts a RecyclerView to the SwipeableListView interface that SwipeTouchListener uses to
 * hit-test and measure rows, forwarding each call to the wrapped view. Indexes taken by
 * getChildViewAt and counted by getCount refer to currently attached child views, not adapter
 * items. getPositionForView maps such a child back to its adapter position.
 */
package com.jallatia.android.feast.libs.swipetodismiss;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewCollection implements SwipeableListView {
    private final RecyclerView recyclerView;

    public RecyclerViewCollection(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public View getChildViewAt(int index) {
        return recyclerView.getChildAt(index);
    }

    @Override
    public int getCount() {
        return recyclerView.getChildCount();
    }

    @Override
    public Context getContext() {
        return recyclerView.getContext();
    }

    @Override
    public int getPositionForView(View child) {
        return recyclerView.getChildAdapterPosition(child);
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {
        // Receives the synthetic cancel event that SwipeTouchListener builds when a swipe starts,
        // so the RecyclerView drops its own gesture on the row.
        recyclerView.onTouchEvent(event);
    }

    @Override
    public int getWidth() {
        return recyclerView.getWidth();
    }

    @Override
    public void getLocationOnScreen(int[] location) {
        recyclerView.getLocationOnScreen(location);
    }

    @Override
    public RecyclerView.OnScrollListener attachScrollListener(final AbsListView.OnScrollListener listener) {
        return new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                listener.onScrollStateChanged(null, scrollState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

        };
    }
    
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        recyclerView.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
