/*
 * Shows a feed dialog card for a BrowseItem, with a title, text and two buttons. setData hides the
 * card for a null item, an inactive item, or an item whose uuid already has a delivery location,
 * and marks non-null ones hidden in PolyFeed. Both buttons hide the dialog through PolyFeed,
 * notify the listener with EntityType.DIALOG and log an analytics event. The listener can tell the
 * buttons apart only by the third argument: null for "No thanks", the dialog uuid for "Show more".
 */
package com.jallatia.android.feast.polyfeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.logging.AnalyticsTracker;
import app.util.LogUtil;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.common.EntityType;
import com.jallatia.android.feast.common.FeastButton;
import com.jallatia.android.feast.profile.ProfilePreferences;
import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.PolyFeed;

public class PolyFeedDialogView extends FrameLayout {

    /**
     * Uuid of the last item that was shown; a hidden item does not change it, so the buttons
     * report the last dialog actually displayed.
     */
    String dialogUuid;
    EntityListener selectListener;
    TextView titleView;
    TextView textView;
    FeastButton leftButton;
    FeastButton rightButton;

    public PolyFeedDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from onFinishInflate, so the child views exist; before inflation every view field is
     * null.
     */
    private void initViews() {
        titleView = (TextView)findViewById(R.id.title);
        textView = (TextView)findViewById(R.id.text);
        leftButton = (FeastButton)findViewById(R.id.leftBtn);
        leftButton.setText(R.string.No_thanks);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is marked hidden before the listener runs, so the listener already
                // sees the hidden state.
                PolyFeed.hideDialog(dialogUuid);
                if(selectListener != null) {
                    selectListener.onEntityEvent(EntityType.DIALOG, dialogUuid, null);
                }

                AnalyticsTracker.getInstance().trackEvent("Feed Dialog Left - " + dialogUuid);
            }
        });
        rightButton = (FeastButton)findViewById(R.id.rightBtn);
        rightButton.setText(R.string.Show_more);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PolyFeed.hideDialog(dialogUuid);
                if(selectListener != null) {
                    selectListener.onEntityEvent(EntityType.DIALOG, dialogUuid, dialogUuid);
                }

                AnalyticsTracker.getInstance().trackEvent("Feed Dialog Right - " + dialogUuid);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setData(BrowseItem browseItem) {
        // The short-circuit skips the ProfilePreferences lookup when browseItem is null.
        boolean hasDeliveryLocation = browseItem != null && ProfilePreferences.hasDeliveryLocation(browseItem.getUuid());
        if(browseItem == null || !browseItem.isActive() || hasDeliveryLocation) {
            LogUtil.debug("HIDE dialog: " + (browseItem != null ? browseItem.getUuid() : null));
            setVisibility(View.GONE);
            // A null item cannot be marked; any other hidden item gets the same
            // PolyFeed.hideDialog call the buttons make.
            if(browseItem != null) {
                PolyFeed.hideDialog(browseItem.getUuid());
            }
            return;
        }

        setVisibility(View.VISIBLE);
        // The event is tracked on every setData call that shows the card, so rebinding the same
        // item counts as another show.
        AnalyticsTracker.getInstance().trackEvent("Feed Dialog Shown - " + browseItem.getUuid());
        this.dialogUuid = browseItem.getUuid();
        titleView.setText(browseItem.getLocalizedName());
        textView.setText(browseItem.getLocalizedBrowseName());
    }

    public void setSelectListener(EntityListener selectListener) {
        this.selectListener = selectListener;
    }
}
