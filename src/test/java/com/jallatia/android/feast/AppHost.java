package com.jallatia.android.feast;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.AccountManager;
import app.auth.AuthAction;
import app.settings.AppSettings;
import app.settings.AppSettings2;
import app.util.ApiConfig;

import com.jallatia.android.feast.net.content.ContentServiceStarter;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import io.realm.Realm;
import io.realm.RealmModel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.FeastServer;

/**
 * The host's part that Android plays for the app, for tests and the launcher: the replacement
 * server on 127.0.0.1 with ApiConfig pointed at it, and a loop that runs the main looper and the
 * IntentServices the app starts.
 */
public final class AppHost {
    private static FeastServer server;

    private AppHost() {
    }

    public static FeastServer startServer() throws Exception {
        if (server == null) {
            server = FeastServer.start(0);
        }
        ApiConfig.setServerUrl(server.baseUrl() + "/");
        return server;
    }

    /** Starts a content sync as the app does and runs it until the content realm holds recipes. */
    public static void syncContent() throws Exception {
        startServer();
        ContentServiceStarter.startContentService(RuntimeEnvironment.getApplication());
        runUntil(() -> contentCount(RecipeTranslation.class) > 0, 20000);
    }

    /** How many objects of a type the content realm holds. */
    public static long contentCount(Class<? extends RealmModel> type) {
        Realm realm = RealmManager.contentRealm2();
        try {
            return realm.where(type).count();
        } finally {
            realm.close();
        }
    }

    /** Signs a new account up with the server through the app's own login path; true once logged in. */
    public static boolean signUp() throws Exception {
        return signUp("cook" + System.nanoTime() + "@example.com");
    }

    public static boolean signUp(String email) throws Exception {
        startServer();
        // A logged-out user's account becomes the new one; a logged-in user gets a new account.
        boolean wasLoggedIn = AppSettings2.isLoggedIn();
        String before = AppSettings.getString(AppSettings.userUuidKey);
        AccountManager.getInstance().registerWithCredentials(RuntimeEnvironment.getApplication(),
                "secret1", email, null, null, AuthAction.AuthenticationActionSignup, "Signup");
        return runUntil(() -> AppSettings2.isLoggedIn()
                && (!wasLoggedIn || !AppSettings.getString(AppSettings.userUuidKey).equals(before)), 20000);
    }

    /** The message of the newest alert dialog, or null when none has been shown. */
    public static String latestDialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Lays a list out on a tall screen, so that its rows are bound as the user would scroll them. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /** Runs the main looper and each started service until done says so, or the time is up. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            resendLostEventBusMessage();
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Robolectric empties the main looper between tests. A message that EventBus has just sent it
     * for its main-thread deliveries (a reply landing as a test ends) goes with it, and EventBus
     * would wait for that message for good, which Android never lets happen: send it again.
     */
    private static void resendLostEventBusMessage() throws ReflectiveOperationException {
        Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
        posterField.setAccessible(true);
        Handler poster = (Handler) posterField.get(EventBus.getDefault());
        Field active = poster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        synchronized (poster) {
            if (active.getBoolean(poster) && !poster.hasMessages(0)) {
                poster.sendMessage(poster.obtainMessage());
            }
        }
    }

    /** Runs each IntentService that the app has started, as Android would, on a worker thread. */
    public static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(IntentService.class);
            IntentService service = Robolectric.buildIntentService(type, intent).create().get();
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            Intent work = intent;
            Thread worker = new Thread(() -> {
                try {
                    handle.invoke(service, work);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e.getCause());
                }
            });
            worker.start();
            while (worker.isAlive()) {
                shadowOf(Looper.getMainLooper()).idle();
                worker.join(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
