/*
 * Tests shouldPromptReview against a count of likes. It first clears the four settings that
 * shouldPromptReview reads, then backdates the previous prompt time to cross the week limit.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewPromptUtilTest {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** Job 37, the review prompt's rule: more likes for each prompt, a week between prompts, none after an answer. */
    @Test
    public void reviewPromptWaitsAWeekAndMoreLikesUntilAnswered() {
        // Setting each key to null returns the test to the state of a fresh install.
        AppSettings.setInt(AppSettings.reviewPromptsShownKey, null);
        AppSettings.setLong(AppSettings.previousReviewPromptKey, null);
        AppSettings.setBoolean(AppSettings.didReviewKey, null);
        AppSettings.setBoolean(AppSettings.didRefuseReviewKey, null);
        // The first prompt needs 5 likes.
        assertFalse(ReviewPromptUtil.shouldPromptReview(4));
        assertTrue(ReviewPromptUtil.shouldPromptReview(5));
        ReviewPromptUtil.recordPromptShown();

        // The second prompt needs 15 likes and a week since the first.
        assertFalse(ReviewPromptUtil.shouldPromptReview(15));
        // Six days is short of a week.
        AppSettings.setLong(AppSettings.previousReviewPromptKey, Clock.now() - 6 * DAY_MS);
        assertFalse(ReviewPromptUtil.shouldPromptReview(15));
        AppSettings.setLong(AppSettings.previousReviewPromptKey, Clock.now() - 8 * DAY_MS);
        // Eight days is past the week, so only the likes limit remains: 14 fails and 15 passes.
        assertFalse(ReviewPromptUtil.shouldPromptReview(14));
        assertTrue(ReviewPromptUtil.shouldPromptReview(15));

        // A refusal blocks the prompt whatever the likes. It is cleared afterwards so later tests
        // start fresh.
        AppSettings.setBoolean(AppSettings.didRefuseReviewKey, Boolean.TRUE);
        assertFalse(ReviewPromptUtil.shouldPromptReview(100));
        AppSettings.setBoolean(AppSettings.didRefuseReviewKey, null);
    }
}
