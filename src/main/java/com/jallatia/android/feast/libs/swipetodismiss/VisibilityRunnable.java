/*
 * Makes the reset row's foreground visible again after RowResetRunnable hid it.
 */
package com.jallatia.android.feast.libs.swipetodismiss;

import android.view.View;

class VisibilityRunnable implements Runnable {

    final RowResetRunnable rowResetRunnable;

    VisibilityRunnable(RowResetRunnable rowResetRunnable) {
        this.rowResetRunnable = rowResetRunnable;
    }

    @Override
    public void run() {
        rowResetRunnable.animatorListener.pendingDismiss.holder.foreground.setVisibility(View.VISIBLE);
    }
}
