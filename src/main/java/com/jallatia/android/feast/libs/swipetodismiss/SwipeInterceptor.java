/*
 * Watches item touches without consuming them and turns taps into item clicks. Each event over a
 * row goes to a GestureDetector, and when that detector recognizes a single tap, the row is
 * searched for the deepest hit view marked as a swipe action or click target. The found view and
 * the row's adapter position go to the ItemClickListener. Because onInterceptTouchEvent always
 * returns false, scrolling and SwipeTouchListener keep receiving the whole gesture.
 */
package com.jallatia.android.feast.libs.swipetodismiss;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.LogUtil;

import com.jallatia.android.app.R;

public class SwipeInterceptor implements RecyclerView.OnItemTouchListener {
    
    private final ItemClickListener clickListener;
    private final GestureDetector gestureDetector;
    
    public SwipeInterceptor(Context context, ItemClickListener clickListener) {

        this.clickListener = clickListener;
        // Only onSingleTapUp returns true, so the detector reports true on the up event that
        // completes a tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    /**
     * Descends from the row through nested ViewGroups, converting the point to each level's local
     * frame by subtracting that level's left and top. It stops at the first view with the delete
     * or undo id or the SWIPE_CLICK_WIEW tag. If none is hit, it returns the deepest ViewGroup
     * reached, which may be the row itself.
     */
    private View findTouchTarget(View view, MotionEvent event) {
        View currentParent = view;
        float x = event.getX();
        float y = event.getY();
        while (currentParent != null && currentParent instanceof ViewGroup) {
            x -= currentParent.getLeft();
            y -= currentParent.getTop();
            View touchedChild = findChildUnder((ViewGroup) currentParent, x, y);
            if (touchedChild != null) {
                if (touchedChild.getId() == R.id.txt_delete || touchedChild.getId() == R.id.txt_undo) {
                    LogUtil.debug("FavoritesFrag found txt_delete or txt_undo");
                    return touchedChild;
                } else if (touchedChild.getTag(R.id.SWIPE_CLICK_WIEW) != null) {
                    LogUtil.debug("FavoritesFrag found SWIPE_CLICK_WIEW");
                    return touchedChild;
                }
                currentParent = touchedChild;
            } else {
                break;
            }
        }
        return currentParent;
    }

    /**
     * Scans children from last to first so the view drawn on top wins. It skips GONE children and
     * shifts bounds by translation so a slid foreground is hit where it is drawn. A hit plain view
     * with neither the id nor the tag is passed over, so the scan can fall through to a sibling
     * beneath it.
     */
    private View findChildUnder(ViewGroup parent, float x, float y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            final View child = parent.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                float translationX = ViewCompat.getTranslationX(child);
                float translationY = ViewCompat.getTranslationY(child);
                if (x >= child.getLeft() + translationX &&
                        x <= child.getRight() + translationX &&
                        y >= child.getTop() + translationY &&
                        y <= child.getBottom() + translationY) {
                    if (child.getId() == R.id.txt_delete || child.getId() == R.id.txt_undo) {
                        return child;
                    }
                    if (child.getTag(R.id.SWIPE_CLICK_WIEW) != null) {
                        return child;
                    }
                    if (child instanceof ViewGroup) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Event coordinates are in the RecyclerView's own frame, which is what findChildViewUnder
        // expects.
        View clickTargetView = recyclerView.findChildViewUnder(event.getX(), event.getY());
        int position = recyclerView.getChildAdapterPosition(clickTargetView);
        // Because of the short-circuit, events over empty space or with no click listener never
        // reach the gesture detector.
        if (clickTargetView != null && clickListener != null && gestureDetector.onTouchEvent(event)) {
            
            View targetTouchedView = findTouchTarget(clickTargetView, event);
            
            clickListener.onItemClick(targetTouchedView, position);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }

}
