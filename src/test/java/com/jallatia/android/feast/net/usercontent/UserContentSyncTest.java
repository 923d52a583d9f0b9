/*
 * Signs up a fresh account through AccountManager and waits for the login event, then adds a
 * favourite and waits until the local queue of favourite sync actions is empty. Acting as another
 * device, it posts to the server's user-sync endpoint and checks that the reply's log starts with
 * that favourite. A user content sync then has to pull the other device's favourite down and store
 * the server's sequence number. LoginWatch is registered on the EventBus only around the sign-up,
 * to catch the LoginEvent.
 */
package com.jallatia.android.feast.net.usercontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.login.LoginEvent;
import com.jallatia.android.feast.realm.local.FavoriteRecipe;
import com.jallatia.android.feast.realm.sync.FavoriteRecipeSyncActionR;

import app.auth.AccountManager;
import app.auth.AuthAction;
import app.auth.AuthResponse;
import app.settings.AppPrefs;
import app.settings.SyncPrefs;

import io.realm.Realm;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.FeastServer;

@RunWith(RobolectricTestRunner.class)
public class UserContentSyncTest {

    /** Job 39: a favourite liked while logged in goes up to the server's log, and one from another device comes back. */
    @Test
    public void favouritesSyncBothWays() throws Exception {
        FeastServer server = AppHost.startServer();
        LoginWatch login = new LoginWatch();
        EventBus.getDefault().register(login);
        // The nanoTime in the address makes every run a new account, so the expected response is
        // Created.
        AccountManager.getInstance().registerWithCredentials(RuntimeEnvironment.getApplication(), "secret12",
                "cook" + System.nanoTime() + "@example.com", "Ann", null, AuthAction.AuthenticationActionSignup, "Signup");
        assertTrue(AppHost.runUntil(() -> login.response != null, 20000));
        EventBus.getDefault().unregister(login);
        assertEquals(AuthResponse.AuthenticationResponseCreated, login.response);
        // Both are deleted so that R.1 is really added here and R.2 can only arrive through the
        // sync.
        FavoriteRecipe.deleteByUuid("R.1", false);
        FavoriteRecipe.deleteByUuid("R.2", false);

        FavoriteRecipe.addIfMissing("R.1");
        // An empty action queue is the sign that the add of R.1 was sent to the server.
        assertTrue(AppHost.runUntil(() -> queued() == 0, 20000));

        // Another device of this user reads the log and adds R.2.
        JSONObject other = new JSONObject().put("lastFavoriteRecipeServerSN", 0).put("favoriteRecipeActions",
                new JSONArray().put(new JSONObject().put("uuid", "R.2").put("timeMs", 5L).put("command", "ADD")));
        Request request = new Request.Builder().url(server.baseUrl() + "/api/usersync").header("authToken", AppPrefs.getAuthToken())
                .post(RequestBody.create(MediaType.parse("application/json"), other.toString())).build();
        JSONObject reply;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            reply = new JSONObject(response.body().string());
        }
        // R.1 comes first because it reached the log before this post added R.2.
        JSONObject first = reply.getJSONArray("favoriteRecipeActions").getJSONObject(0);
        assertEquals("R.1", first.getString("uuid"));
        assertEquals("ADD", first.getString("command"));

        UserContentSync.startUserContentSync();
        assertTrue(AppHost.runUntil(() -> FavoriteRecipe.existsByUuid("R.2"), 20000));
        // The stored sequence number must equal the one in that reply, showing the pull reached
        // the end of the log the other device wrote.
        assertEquals(reply.getInt("lastFavoriteRecipeServerSN"), SyncPrefs.readIntOrZero(SyncPrefs.favoriteRecipeServerSN).intValue());
    }

    private static long queued() {
        // Each poll opens its own realm and closes it in finally.
        Realm realm = FavoriteRecipeSyncActionR.getRealm();
        try {
            return realm.where(FavoriteRecipeSyncActionR.class).count();
        } finally {
            realm.close();
        }
    }

    public static class LoginWatch {
        /**
         * volatile because the EventBus writes it on the posting thread while the polling lambda
         * reads it.
         */
        volatile AuthResponse response;

        @Subscribe
        public void onLogin(LoginEvent event) {
            response = event.response;
        }
    }
}
