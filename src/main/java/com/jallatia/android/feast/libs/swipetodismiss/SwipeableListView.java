package com.jallatia.android.feast.libs.swipetodismiss;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Abstraction of a list view used by the swipe-to-dismiss code.
 */
public interface SwipeableListView {
    Context getContext();

    /**
     * @param onScrollListener a {@link android.widget.AbsListView.OnScrollListener}
     * @return Opaque object representing the registered listener
     */
    public Object attachScrollListener(AbsListView.OnScrollListener onScrollListener);

    public void handleTouchEvent(MotionEvent event);

    public int getWidth();

    /**
     * Fills the caller's array with the view's on-screen coordinates. By platform convention the
     * array holds at least two ints, x then y.
     */
    public void getLocationOnScreen(int[] location);

    public void requestDisallowInterceptTouchEvent(boolean b);

    public int getCount();

    public View getChildViewAt(int dataPosition);

    public int getPositionForView(View view);
}
