package com.jallatia.android.feast.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.polyfeed.PolyFeedActivity;

import app.settings.AppSettings2;
import app.util.ApiConfig;
import app.util.FontLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.FeastServer;

/** Job 1: the app starts as Android starts it, FeastApplication then the splash, which opens the home feed. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static FeastServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeastServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void splashOpensTheHomeFeedWithItsDrawer() {
        ApiConfig.setServerUrl(server.baseUrl() + "/");

        // FeastApplication.onCreate has run: language set, fonts loaded.
        assertNotNull(AppSettings2.getLanguage2());
        assertNotNull(FontLoader.bookTypeface);

        FeastSplashActivity splash = Robolectric.buildActivity(FeastSplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PolyFeedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        PolyFeedActivity feed = Robolectric.buildActivity(PolyFeedActivity.class, next).setup().get();
        ListView drawer = feed.findViewById(R.id.drawerItemsList);
        assertEquals(9, drawer.getAdapter().getCount());
    }
}
