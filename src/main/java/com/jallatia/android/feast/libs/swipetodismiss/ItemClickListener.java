/*
 * Callback that receives the tapped view and its row's adapter position.
 */
package com.jallatia.android.feast.libs.swipetodismiss;

import android.view.View;

public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
