/*
 * Shows an alert dialog whose title, message and buttons come from the fragment's arguments
 * bundle, and reports the user's choice to a ShoppingDialogListener. The caller creates the
 * fragment, puts TITLE_KEY and MESSAGE_KEY plus any optional keys into its arguments, and calls
 * setListener before showing it. onCreateDialog then reads the bundle into the model fields and
 * builds the AlertDialog. The positive button calls onPositive, the negative button and cancelling
 * call onNegative, and the neutral button only closes the dialog.
 */
package com.jallatia.android.feast.recipe.controls;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDialogFragment;

// Confirmation dialog with a title, a message and configurable buttons.
public class AddToShoppingListDialogFragment extends BaseDialogFragment {

    // required in the bundle:
    public static String TITLE_KEY = "AddToShoppingListDialogFragment.TITLE_EXTRA";
    public static String MESSAGE_KEY = "AddToShoppingListDialogFragment.MESSAGE_EXTRA";

    // optional:
    public static String HIDE_NEGATIVE_KEY = "AddToShoppingListDialogFragment.HIDE_NEGATIVE";
    public static String ADD_NEUTRAL_KEY = "AddToShoppingListDialogFragment.ADD_NEUTRAL";
    public static String POSITIVE_BTN_KEY = "AddToShoppingListDialogFragment.POSITIVE_BTN";

    // model
    public String title = "";
    public String message = "";
    public boolean showNegative = true;
    public boolean showNeutral = false;

    // listeners
    ShoppingDialogListener listener = null;

    /**
     * The listener for dialog box interactions.
     * Positive button calls onPositive; negative button and cancel call onNegative.
     */
    public interface ShoppingDialogListener {
        void onPositive(DialogFragment dialog);
        void onNegative(DialogFragment dialog);
    }

    /**
     * Builds the dialog from the arguments bundle.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int esButtonId = R.string.OK;

        // The bundle is read only when MESSAGE_KEY is present. Otherwise the empty title and
        // message and both button flags stay as initialised.
        if (getArguments() != null && getArguments().containsKey(MESSAGE_KEY)) {
            title = getArguments().getString(TITLE_KEY);
            message = getArguments().getString(MESSAGE_KEY);

            // The optional keys act by their presence alone and their stored values are ignored.
            // The exception is POSITIVE_BTN_KEY, whose int is used as the string resource id for
            // the positive button label.
            if (getArguments().containsKey(HIDE_NEGATIVE_KEY)) showNegative = false;
            if (getArguments().containsKey(ADD_NEUTRAL_KEY)) showNeutral = true;
            if (getArguments().containsKey(POSITIVE_BTN_KEY)) esButtonId = getArguments().getInt(POSITIVE_BTN_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);

        // default positive button is "ok"
        builder.setMessage(message).setPositiveButton(esButtonId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The listener is looked up when the button is clicked, so setListener may be
                // called after the dialog is built. With no listener, the click only dismisses the
                // dialog.
                if (listener != null) listener.onPositive(AddToShoppingListDialogFragment.this);
            }
        });

        if (showNegative) {
            // default negative button is "cancel"
            builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null) listener.onNegative(AddToShoppingListDialogFragment.this);
                }
            });
        }

        // neutral button only if requested; it just closes the dialog
        if (showNeutral) {

            builder.setNeutralButton(R.string.Maybe_later, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
        }

        return builder.create();
    }

    public void setListener(ShoppingDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Cancelling counts as negative.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel, such as a back press, reaches here and gives the same onNegative callback as
        // the negative button.
        if (listener != null) listener.onNegative(this);
    }

    @Override
    protected String getScreenName() {
        return "FeastOkCancelDialogFragment";
    }
}
