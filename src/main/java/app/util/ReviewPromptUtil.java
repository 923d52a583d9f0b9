package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.logging.AnalyticsTracker;
import app.server.api.RegisterUserManager;
import app.settings.AppSettings;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.recipe.controls.AddToShoppingListDialogFragment;

public class ReviewPromptUtil {
    
    /**
     * After a refusal, shouldPromptReview returns false from then on.
     */
    public static void onRefuseReview() {
        AppSettings.setBoolean(AppSettings.didRefuseReviewKey, true);

        // Sync to server
        RegisterUserManager.getInstance().refreshUserAndSync();

        // Record refuse on analytics
        AnalyticsTracker.getInstance().trackProperty("Did Refuse Review", true);
    }


    /**
     * After a review, shouldPromptReview returns false from then on.
     */
    public static void onDidReview() {
        AppSettings.setBoolean(AppSettings.didReviewKey, true);

        // Sync to server
        RegisterUserManager.getInstance().refreshUserAndSync();

        // Record did review on analytics
        AnalyticsTracker.getInstance().trackProperty("Did Review", true);
    }


    /**
     * Stores the time that the week check in shouldPromptReview compares against, and the count
     * checked against the maximum.
     */
    public static void recordPromptShown() {
        // Update prompts counter
        int promptsCount = AppSettings.getInt(AppSettings.reviewPromptsShownKey, 0);
        promptsCount++;

        // Save date of last prompt to ensure at least one week between prompts
        AppSettings.setLong(AppSettings.previousReviewPromptKey, Clock.now());
        AppSettings.setInt(AppSettings.reviewPromptsShownKey, promptsCount);

        // Record prompts count on analytics
        AnalyticsTracker.getInstance().trackProperty("Review Prompts Shown", promptsCount);
    }


    /**
     * likesCount must not be null, because it is unboxed below. Checks run in order: reviewed or
     * refused, week gap, prompt cap, then likes.
     */
    public static boolean shouldPromptReview(Integer likesCount) {
        boolean didReview = AppSettings.getBoolean(AppSettings.didReviewKey, false);
        boolean didRefuseReview = AppSettings.getBoolean(AppSettings.didRefuseReviewKey, false);
        if (didReview || didRefuseReview) {
            if (didReview) {
                LogUtil.debug("ReviewPromptUtil: didReview");
            } else if (didRefuseReview) {
                LogUtil.debug("ReviewPromptUtil: didRefuseReview");
            }
            return false;
        }

        // check to see it has been at least a week
        long previousPrompt = AppSettings.getLong(AppSettings.previousReviewPromptKey, 0);
        long now = Clock.now();
        // A week in ms. A stored time later than now also blocks; the default of 0 lets the
        // first prompt through.
        if (previousPrompt > now || now - previousPrompt < (60 * 60 * 24 * 7 * 1000L)) {
            LogUtil.debug("ReviewPromptUtil: less than a week!");
            return false;
        }

        int promptsCount = AppSettings.getInt(AppSettings.reviewPromptsShownKey, 0);

        // Defaults to 3 prompts when nothing is stored.
        int maxPrompts = AppSettings.getInt(AppSettings.reviewMaxPromptsKey, 3);

        // Quick debugging
        LogUtil.debug("ReviewPromptUtil: prompts    = " + promptsCount);
        LogUtil.debug("ReviewPromptUtil: maxPrompts = " + maxPrompts);

        if (promptsCount >= maxPrompts) {
            LogUtil.debug("ReviewPromptUtil: maxPrompts exceeded");
            return false;
        }

        // The number of the next prompt. With 0 shown, n is 1 and 5 likes are needed; after 2
        // shown, 25 are needed.
        int showPrompt = likesRequiredForPrompt(promptsCount + 1);

        // Quick debugging
        LogUtil.debug("ReviewPromptUtil: likes = " + likesCount);
        LogUtil.debug("ReviewPromptUtil: likesCountForPromptsCount = " + showPrompt);

        if (likesCount >= showPrompt) {
            return true;
        }

        return false;
    }


    public static void showReviewPrompt(final Context context,
                                        FragmentManager fragmentManager,
                                        final BaseFragment fragment) {

        try {

            final String title = context.getString(R.string.strReviewPromptTitle);
            final String message = context.getString(R.string.strReviewPromptMessage);

            // Include the neutral button
            AddToShoppingListDialogFragment df = new AddToShoppingListDialogFragment();
            Bundle args = new Bundle();
            args.putString(AddToShoppingListDialogFragment.TITLE_KEY, title);
            args.putString(AddToShoppingListDialogFragment.MESSAGE_KEY, message);
            args.putBoolean(AddToShoppingListDialogFragment.ADD_NEUTRAL_KEY, true);
            df.setArguments(args);
            df.setListener(new AddToShoppingListDialogFragment.ShoppingDialogListener() {
                @Override
                public void onPositive(androidx.fragment.app.DialogFragment dialog) {
                    // Silently ignore if the fragment is gone or its activity is no longer alive
                    if (fragment == null || !fragment.isActivityAlive()) {
                        return;
                    }

                    // User chose the affirmative button
                    ReviewPromptUtil.onDidReview();

                    // Launch app store for review
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.jallatia.android.app"));
                    fragment.startActivity(intent);
                }


                @Override
                public void onNegative(androidx.fragment.app.DialogFragment dialog) {
                    // User refused the review
                    ReviewPromptUtil.onRefuseReview();
                }
            });

            // Counted only after show() returns. If it throws, the catch logs the exception and
            // nothing is recorded.
            df.show(fragmentManager, "ReviewPrompt");

            // Prevent prompt from showing again too soon
            ReviewPromptUtil.recordPromptShown();

        } catch (Exception e) {
            LogUtil.logException(e);
        }

    }


    /**
     * n counts from 1; any value below 1 gives 3.
     */
    public static int likesRequiredForPrompt(int n) {
        if (n < 1) {
            return 3;
        } else {
            return 5+((n - 1)*10); // linear progression -- 5 likes, 15 likes, 25 likes, etc.
        }
    }

}
