package com.jallatia.android.feast.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jallatia.android.app.R;

import app.settings.AppPrefs;
import app.settings.AppSettings;
import app.settings.AppSettings2;
import app.util.ApiConfig;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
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

    private static FeastServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeastServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static LoginActivity open(String mode) {
        ApiConfig.setServerUrl(server.baseUrl() + "/");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginFragment.KEY_TYPE, mode);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void type(LoginActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds: the reply comes on an OkHttp thread. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    @Test
    public void signUpCreatesTheAccountAndClosesTheScreen() throws Exception {
        LoginActivity activity = open(LoginFragment.MODE_SIGNUP);
        type(activity, R.id.firstname, "Ada");
        type(activity, R.id.lastname, "Lovelace");
        type(activity, R.id.email, "ada@example.org");
        type(activity, R.id.password, "engine42");
        type(activity, R.id.password2, "engine42");
        activity.findViewById(R.id.loginBtn).performClick();

        assertTrue(await(activity::isFinishing));
        assertTrue(AppSettings2.isLoggedIn());
        assertEquals("ada@example.org", AppPrefs.getEmail());
        assertEquals("Ada Lovelace", AppPrefs.getFullName());
    }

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
        assertFalse(prompt.isFinishing());

        AppSettings.setBoolean(AppSettings.loggedInKey, Boolean.TRUE);
        controller.pause().resume();
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity signup = open(LoginFragment.MODE_SIGNUP);
        type(signup, R.id.firstname, "Bo");
        type(signup, R.id.email, "bo@example.org");
        type(signup, R.id.password, "right-one");
        type(signup, R.id.password2, "right-one");
        signup.findViewById(R.id.loginBtn).performClick();
        assertTrue(await(signup::isFinishing));

        LoginActivity login = open(LoginFragment.MODE_LOGIN);
        type(login, R.id.email, "bo@example.org");
        type(login, R.id.password, "wrong-one");
        login.findViewById(R.id.loginBtn).performClick();

        String refused = login.getString(R.string.Email_or_password_is_not_correct);
        assertTrue(await(() -> refused.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
    }
}
