/*
 * Reacts to the two buttons of a subscription dialog: declining closes the host activity, and
 * accepting asks PremiumManager to verify premium status with the server.
 */
package com.jallatia.android.feast.premium;

import androidx.fragment.app.DialogFragment;

import com.jallatia.android.feast.recipe.controls.AddToShoppingListDialogFragment;

class PremiumDialogListener implements AddToShoppingListDialogFragment.ShoppingDialogListener {

    final SubscriptionBuyFragment fragment;

    PremiumDialogListener(SubscriptionBuyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNegative(DialogFragment dialog) {
        if (fragment.isActivityAlive()) {
            fragment.getActivity().finish();
        }
    }

    /**
     * Relies on PremiumManager.init having run, since getInstance returns null until then.
     */
    @Override
    public void onPositive(DialogFragment dialog) {
        // verify premium status
        PremiumManager.getInstance().requestPremium();
    }

}
