package com.jallatia.android.feast.premium;

import androidx.fragment.app.c;

import com.jallatia.android.feast.recipe.controls.AddToShoppingListDialogFragment;

class PremiumDialogListener implements AddToShoppingListDialogFragment.ShoppingDialogListener {

    final SubscriptionBuyFragment fragment;

    PremiumDialogListener(SubscriptionBuyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNegative(c dialog) {
        if (fragment.isActivityAlive()) {
            fragment.getActivity().finish();
        }
    }

    @Override
    public void onPositive(c dialog) {
        // verify premium status
        PremiumManager.getInstance().requestPremium();
    }

}
