package com.jallatia.android.feast.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jallatia.android.app.R;

import app.settings.AppSettings2;
import app.util.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The terms page and the food shop page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** Job 35: the terms page loads the terms under its title. */
    @Test
    public void termsPageLoadsTheTermsUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeastWebviewActivity.class)
                .putExtra(PolicyWebFragment.TYPE_KEY, PolicyWebFragment.CONDITIONS_TYPE);
        FeastWebviewActivity activity = Robolectric.buildActivity(FeastWebviewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(PolicyWebFragment.CONDITIONS_URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.Conditions),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /** Job 35, the food shop's address: the site's page for the user's country. */
    @Test
    public void foodShopOpensTheCountryPageOfTheSite() {
        AppSettings2.setCountry("DK", false);
        FoodActivity activity = Robolectric.buildActivity(FoodActivity.class).setup().get();

        WebView webView = activity.findViewById(R.id.webView);
        assertEquals((ApiConfig.siteUrl + "/dk").toLowerCase(), shadowOf(webView).getLastLoadedUrl());

        // a shop page closed before its view was made
        Robolectric.buildActivity(FoodActivity.class).create().destroy();
    }
}
