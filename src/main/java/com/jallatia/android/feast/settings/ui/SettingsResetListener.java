/*
 * Handles the reload-content confirmation dialog. On a positive answer from a logged-in user, it
 * resets the sync settings, zeroes both revision values and starts the content service with the
 * fragment's context. A logged-out user gets a toast and nothing else happens. The dialog's
 * message asks the user to stay on Settings until SettingsFragment's ContentSyncEvent handler
 * reports the result.
 */
package com.jallatia.android.feast.settings.ui;

import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.settings.AppSettings2;
import app.settings.SyncSettings;

import com.jallatia.android.feast.net.content.ContentServiceStarter;
import com.jallatia.android.feast.recipe.controls.AddToShoppingListDialogFragment;

class SettingsResetListener implements AddToShoppingListDialogFragment.ShoppingDialogListener {

    /**
     * Held so the fragment's context can be read when the user answers, not when the listener is
     * built.
     */
    final SettingsFragment fragment;

    SettingsResetListener (SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositive(DialogFragment dialog) {
        if (AppSettings2.isLoggedIn()) {
            SyncSettings.reset();
            // Both revisions are set to zero explicitly after reset and before the content service
            // starts.
            SyncSettings.setLong(SyncSettings.revisionKey, 0L);
            SyncSettings.setLong(SyncSettings.subRevisionKey, 0L);
            ContentServiceStarter.startContentService(fragment.getContext());
        } else {
            Toast.makeText(fragment.getContext(), "Not logged in!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNegative(DialogFragment dialog) {
    }
}
