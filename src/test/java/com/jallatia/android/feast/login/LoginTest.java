/*
 * Drives the login screen against a local replacement server from AppHost.startServer. open picks
 * sign-up or login through the KEY_TYPE extra. submit fills the form and taps the login button, so
 * one helper serves both modes. assertRefused opens a fresh screen and waits for the expected
 * toast. Tests share stored settings, so each one that changes the server or a setting restores it
 * in a finally block.
 */
package com.jallatia.android.feast.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;

import app.settings.AppPrefs;
import app.settings.AppSettings;
import app.settings.AppSettings2;
import app.util.ApiConfig;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.FeastServer;

/** The account prompt, and sign-up and login on the login screen against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The activity is only set up, not made visible, which is enough for finding views and
     * performing clicks.
     */
    private static LoginActivity open(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginFragment.KEY_TYPE, mode);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Every field is filled whatever the mode, including the name fields and an identical password
     * confirmation, so the same input works for sign-up and login.
     */
    private static void submit(LoginActivity activity, String email, String password) {
        ((TextView) activity.findViewById(R.id.firstname)).setText("Ada");
        ((TextView) activity.findViewById(R.id.lastname)).setText("Lovelace");
        ((TextView) activity.findViewById(R.id.email)).setText(email);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
        ((TextView) activity.findViewById(R.id.password2)).setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
    }

    /** Submits the form and waits for the toast the reply brings; the screen stays open. */
    private static void assertRefused(String mode, String email, String password, int message) throws Exception {
        LoginActivity activity = open(mode);
        // Toasts are cleared before submitting so a message left by an earlier call cannot satisfy
        // the wait.
        ShadowToast.reset();
        submit(activity, email, password);
        String expected = activity.getString(message);
        // Returns false if the limit passes without the expected toast, and the assertion then
        // fails.
        assertTrue(AppHost.runUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginBtn).getVisibility());
    }

    private static String newEmail(String name) {
        // The nanoTime suffix gives each call a new address, so a sign-up never collides with an
        // account created earlier.
        return name + System.nanoTime() + "@example.org";
    }

    /** Job 29: signing up creates the account on the server, logs the user in and closes the form. */
    @Test
    public void signUpCreatesTheAccountAndClosesTheScreen() throws Exception {
        AppHost.startServer();
        String email = newEmail("ada");
        LoginActivity activity = open(LoginFragment.MODE_SIGNUP);
        submit(activity, email, "engine42");

        assertTrue(AppHost.runUntil(activity::isFinishing, 20000));
        assertTrue(AppSettings2.isLoggedIn());
        assertEquals(email, AppPrefs.getEmail());
        assertEquals("Ada Lovelace", AppPrefs.getFullName());
    }

    /** Job 30: the Facebook button logs in with the current Facebook token through Graph /me. */
    @Test
    public void facebookButtonLogsInWithTheFacebookAccount() throws Exception {
        // The logged-in flag is cleared so the login starts from a logged-out state. The nanoTime
        // in the Facebook user id makes the account new each run.
        AppSettings.setBoolean(AppSettings.loggedInKey, Boolean.FALSE);
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "fb" + System.nanoTime(),
                Arrays.asList("email", "public_profile"), null));
        try {
            AppHost.startServer();
            LoginActivity activity = open(LoginFragment.MODE_LOGIN);
            activity.findViewById(R.id.facebookLoginBtn).performClick();

            assertTrue(AppHost.runUntil(activity::isFinishing, 20000));
            assertTrue(AppSettings2.isLoggedIn());
            assertTrue(AppPrefs.getAuthToken() != null);
        } finally {
            // Clearing the current token in finally keeps it from reaching later tests, even when
            // an assertion fails.
            AccessToken.setCurrentAccessToken(null);
        }
    }

    /** Job 31: the account prompt opens sign-up, and closes itself once the user is logged in. */
    @Test
    public void accountPromptAsksLoggedOutUsersAndClosesOnceLoggedIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginSignupInfoActivity.class)
                .putExtra(LoginSignupInfoFragment.TYPE_KEY, LoginSignupInfoFragment.LIKE_TYPE);
        ActivityController<LoginSignupInfoActivity> controller =
                Robolectric.buildActivity(LoginSignupInfoActivity.class, intent).setup();
        LoginSignupInfoActivity prompt = controller.get();
        assertEquals(prompt.getString(R.string.Create_an_Account),
                ((TextView) prompt.findViewById(R.id.title)).getText().toString());

        prompt.findViewById(R.id.signUpBtn).performClick();
        Intent signup = shadowOf(prompt).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signup.getComponent().getClassName());
        assertEquals(LoginFragment.MODE_SIGNUP, signup.getStringExtra(LoginFragment.KEY_TYPE));
        // Starting sign-up leaves the prompt open beneath it.
        assertFalse(prompt.isFinishing());

        // Setting the flag directly, then pausing and resuming, makes the prompt recheck on resume
        // and close itself.
        AppSettings.setBoolean(AppSettings.loggedInKey, Boolean.TRUE);
        controller.pause().resume();
        assertTrue(prompt.isFinishing());
    }

    /**
     * Job 29, registerUser's error replies (RegisterUserManager, AccountManager, ApiConfig): each
     * refusal, a repeated call id, a server demanding an update and an unreachable server show
     * their own message, leave the form usable and the user logged out.
     */
    @Test
    public void refusedRepliesShowTheirMessageAndLogNobodyIn() throws Exception {
        FeastServer server = AppHost.startServer();
        String email = newEmail("bo");
        LoginActivity signup = open(LoginFragment.MODE_SIGNUP);
        submit(signup, email, "right-one");
        assertTrue(AppHost.runUntil(signup::isFinishing, 20000));
        // The successful sign-up logged the user in, so the flag is reset and each refusal below
        // starts logged out.
        AppSettings.setBoolean(AppSettings.loggedInKey, Boolean.FALSE);

        assertRefused(LoginFragment.MODE_LOGIN, email, "wrong-one", R.string.Email_or_password_is_not_correct);
        // Signing up again with an existing email but a different password gets the message asking
        // for that account's password.
        assertRefused(LoginFragment.MODE_SIGNUP, email, "other-one", R.string.Provide_the_password_for_the_Simple_Feast_account_);
        // Stepping the stored call id back by one makes the next request reuse an id the server
        // has already seen. It must be refused with the retry message.
        Long call = AppSettings.getLongOrNull(AppSettings.callKey);
        AppSettings.setLong(AppSettings.callKey, call - 1);
        assertRefused(LoginFragment.MODE_LOGIN, email, "right-one", R.string.Please_try_again_later);
        // A minimum build of Integer.MAX_VALUE puts any app build below it. The refusal must also
        // store the register force-update flag, which the finally block clears again.
        server.setMinAppBuild(Integer.MAX_VALUE);
        try {
            assertRefused(LoginFragment.MODE_LOGIN, email, "right-one", R.string.Please_try_again_later);
            assertTrue(AppSettings.getBoolean(AppSettings.registerForceAppUpdateKey, false));
        } finally {
            server.setMinAppBuild(0);
            AppSettings.setBoolean(AppSettings.registerForceAppUpdateKey, Boolean.FALSE);
        }
        // Port 1 on localhost normally has no listener, so the connection fails and the
        // connectivity message must show. The finally block starts the server again.
        ApiConfig.setServerUrl("http://127.0.0.1:1/");
        try {
            assertRefused(LoginFragment.MODE_LOGIN, email, "right-one", R.string.Make_sure_you_have_cellular_data_or_Wi_Fi_connecti);
        } finally {
            AppHost.startServer();
        }
        // After all five refusals the user must still be logged out.
        assertFalse(AppSettings2.isLoggedIn());
    }
}
