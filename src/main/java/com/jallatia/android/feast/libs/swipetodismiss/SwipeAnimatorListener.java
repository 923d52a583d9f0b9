/*
 * Finishes the row collapse started by SwipeTouchListener.animateDismiss. When the height
 * animation ends, it reports the dismissal and then posts a RowResetRunnable to restore the row.
 * It carries the layout params and the original height that the reset needs.
 */
package com.jallatia.android.feast.libs.swipetodismiss;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

class SwipeAnimatorListener extends AnimatorListenerAdapter {
    final SwipeTouchListener swipeTouchListener;
    final SwipeTouchListener.PendingDismiss pendingDismiss;
    final ViewGroup.LayoutParams params;
    final int height;

    SwipeAnimatorListener(
            SwipeTouchListener swipeTouchListener,
            SwipeTouchListener.PendingDismiss pendingDismiss,
            ViewGroup.LayoutParams params,
            int height)
    {
        this.swipeTouchListener = swipeTouchListener;
        this.pendingDismiss = pendingDismiss;
        this.params = params;
        this.height = height;
    }
    
    @Override
    public void onAnimationEnd(Animator animator) {
        // canDismiss is asked again at the end, so a position the callback now refuses is
        // collapsed and reset but never reported through onDismiss.
        if (swipeTouchListener.callback.canDismiss(pendingDismiss.position)) {
            swipeTouchListener.callback.onDismiss(swipeTouchListener.collectionView, pendingDismiss.position);
        }

        // Reset view presentation states
        pendingDismiss.holder.foreground.post(new RowResetRunnable(this));
    }
}
