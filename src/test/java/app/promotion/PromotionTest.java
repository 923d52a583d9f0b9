/*
 * Runs the promotion against the local test server. onPhoneOf sets the emulated operator, newUser
 * logs out, and request forces the active state, asks the server, and waits for the state to move.
 * The first test goes through the sign-up screen and the offer dialog. The second checks the state
 * each server answer leaves and when shouldShowPromotion allows the offer. Every place that turns
 * the server's promotion flag on resets it, along with the user, in a finally block.
 */
package app.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.login.LoginActivity;
import com.jallatia.android.feast.login.LoginFragment;

import app.auth.AccountManager;
import app.settings.AppSettings;
import app.settings.AppSettings2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import server.FeastServer;
import server.ServerHook;

/** The Telekom promotion offered after sign-up, and the states its answers leave. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    /**
     * Only the operator name differs between calls; the phone type and network code are set the
     * same way each time.
     */
    private static void onPhoneOf(String operatorName) {
        ShadowTelephonyManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        phone.setNetworkOperatorName(operatorName);
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        phone.setNetworkOperator("26201");
    }

    /** A fresh, anonymous user, as after logging out: neither premium nor offered anything yet. */
    private static void newUser() {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    /** Asks the server for the promotion as the offer's OK button does; returns the state left. */
    private static int request() throws Exception {
        // Forcing ACTIVE first makes the wait below watch for a change caused by this request.
        // Without it, a state left by an earlier call could end the wait at once.
        PromotionManager.setState(PromotionManager.STATE_ACTIVE);
        PromotionManager.getInstance().requestPromotion();
        // The wait's result is ignored. On timeout the state is still ACTIVE, so the caller's
        // assertEquals fails.
        AppHost.runUntil(() -> PromotionManager.getState() != PromotionManager.STATE_ACTIVE, 20000);
        return PromotionManager.getState();
    }

    /** Job 32: after sign-up on a Telekom phone the offer shows; accepting it makes the user premium. */
    @Test
    public void signUpOnATelekomPhoneOffersThePromotionAndGrantsPremium() throws Exception {
        // startServer reuses one server for the whole process.
        FeastServer server = AppHost.startServer();
        ServerHook.setPromotionOngoing(server, true);
        try {
            newUser();
            onPhoneOf("Telekom.de");
            PromotionManager.setState(0);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                    .putExtra(LoginFragment.KEY_TYPE, LoginFragment.MODE_SIGNUP);
            LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
            ((TextView) screen.findViewById(R.id.firstname)).setText("Dora");
            ((TextView) screen.findViewById(R.id.email)).setText("dora" + System.nanoTime() + "@example.org");
            ((TextView) screen.findViewById(R.id.password)).setText("magenta1");
            ((TextView) screen.findViewById(R.id.password2)).setText("magenta1");
            // The server's reply is only processed inside the runUntil loop that follows.
            screen.findViewById(R.id.loginBtn).performClick();

            // findViewById returns null until the offer's layout is shown, so this waits for the
            // offer.
            assertTrue(AppHost.runUntil(() -> screen.findViewById(R.id.okBtn) != null, 20000));
            assertFalse(screen.isFinishing());
            TextView message = screen.findViewById(R.id.text);
            assertEquals(screen.getString(R.string.Tap_OK_to_activate_your_free_Premium_membership), message.getText().toString());
            screen.findViewById(R.id.okBtn).performClick();
            String granted = screen.getString(R.string.Youre_now_a_Premium_member);
            // The message text changes to the granted string once the server has answered the OK
            // tap.
            assertTrue(AppHost.runUntil(() -> granted.equals(message.getText().toString()), 20000));
            assertTrue(AppSettings2.isUserPremium());

            // Closing the offer finishes the login screen.
            screen.findViewById(R.id.okDoneBtn).performClick();
            assertTrue(screen.isFinishing());
        } finally {
            ServerHook.setPromotionOngoing(server, false);
            newUser();
        }
    }

    /**
     * Job 32, the promotion's states (PromotionManager): each server answer leaves its state, and
     * the offer shows only while it runs, on a Telekom phone, before it was answered.
     */
    @Test
    public void answersLeaveTheirStateAndTheOfferShowsOnlyWhenItMay() throws Exception {
        FeastServer server = AppHost.startServer();
        newUser();
        onPhoneOf("T-Mobile");
        // With the server flag off, the answer is EXPIRED and the offer stays hidden.
        assertEquals(PromotionManager.STATE_EXPIRED, request());
        assertFalse(PromotionManager.shouldShowPromotion());

        ServerHook.setPromotionOngoing(server, true);
        try {
            // A granted answer also stores the ongoing flag in AppSettings.
            assertEquals(PromotionManager.STATE_GRANTED, request());
            assertTrue(AppSettings.getBoolean(AppSettings.deutcheTelekomPromotionOngoingKey, false));
            assertFalse(PromotionManager.shouldShowPromotion());
            // Asking again after a grant gives ALREADY_PREMIUM.
            assertEquals(PromotionManager.STATE_ALREADY_PREMIUM, request());
            PromotionManager.setState(PromotionManager.STATE_SHOWN);
            // With the state back at SHOWN, the flag on and the operator name set at the start,
            // the offer may show again.
            assertTrue(PromotionManager.shouldShowPromotion());

            onPhoneOf("Vodafone.de");
            // A different operator name alone hides the offer, and the server answers REJECTED.
            assertFalse(PromotionManager.shouldShowPromotion());
            assertEquals(PromotionManager.STATE_REJECTED, request());
        } finally {
            ServerHook.setPromotionOngoing(server, false);
            newUser();
        }
    }
}
