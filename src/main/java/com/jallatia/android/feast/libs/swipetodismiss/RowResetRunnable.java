/*
 * Restores a row after its collapse animation so that the reused view looks untouched. Foreground
 * and background go back to zero translation and full alpha, the background is hidden, and the
 * container gets back the height recorded before collapsing.
 */
package com.jallatia.android.feast.libs.swipetodismiss;

import android.view.View;

class RowResetRunnable implements Runnable {
    final SwipeAnimatorListener animatorListener;

    RowResetRunnable(SwipeAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    @Override
    public void run() {
        animatorListener.pendingDismiss.holder.foreground.setTranslationX(0);
        animatorListener.pendingDismiss.holder.foreground.setAlpha(1);
        // Hidden here and made visible again by VisibilityRunnable ten milliseconds later.
        animatorListener.pendingDismiss.holder.foreground.setVisibility(View.GONE);

        // show the foreground again shortly after hiding it
        animatorListener.swipeTouchListener.handler.postDelayed(new VisibilityRunnable(this), 10);
        
        animatorListener.pendingDismiss.holder.background.setVisibility(View.GONE);
        animatorListener.pendingDismiss.holder.background.setTranslationX(0);
        animatorListener.pendingDismiss.holder.background.setAlpha(1);

        // params is the same object the collapse animation shrank frame by frame, so restoring its
        // height undoes the collapse.
        animatorListener.params.height = animatorListener.height;
        animatorListener.pendingDismiss.holder.container.setLayoutParams(animatorListener.params);

    }
}
