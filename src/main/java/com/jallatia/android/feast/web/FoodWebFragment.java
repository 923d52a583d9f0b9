/*
 * Shows an ordering web page in a WebView and sends links to outside sites to other apps.
 * onCreateView enables JavaScript and DOM storage and sets an extended user agent. It installs a
 * client that decides per URL whether to stay in the WebView and reports each page start to
 * analytics, then loads the site URL for the current country. The hosting activity uses
 * webCanGoBack and webGoBack for back navigation, and onDestroy clears web data through
 * AccountManager.
 */
package com.jallatia.android.feast.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;

import app.auth.AccountManager;
import app.logging.AnalyticsTracker;
import app.settings.AppSettings2;
import app.util.ApiConfig;
import app.util.LogUtil;

import java.net.URI;
import java.net.URISyntaxException;

public class FoodWebFragment extends BaseFragment {
	
	/**
	 * Assigned only in onCreateView and null before that.
	 */
	WebView webView;

    public static FoodWebFragment newInstance(Bundle args) {
        FoodWebFragment f = new FoodWebFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Both back helpers tolerate a null webView, which is the case before onCreateView has run.
     */
    public boolean webCanGoBack() {
        return null!=webView && webView.canGoBack();
    }

    public void webGoBack() {
        if (null!=webView) {
            webView.goBack();
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_food, null);
        getActivity().setTitle(R.string.Order_Food);

		webView = view.findViewById(R.id.webView);
        LogUtil.debug("WebView onCreateview");
		LogUtil.debug("WebView hasCookies: " + CookieManager.getInstance().hasCookies());

		WebSettings settings = webView.getSettings();
		String defaultUA = WebSettings.getDefaultUserAgent(getContext());
		// The server receives the platform's default user agent with " Kitchen App" appended.
		webView.getSettings().setUserAgentString(defaultUA + " Kitchen App");

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		webView.setWebViewClient(new WebViewClient() {

			// Returns true, so the WebView does not load the URL, when the URL contains none of
			// the three accepted substrings. The test is a substring match over the whole URL, not
			// just the host. A null URL returns false and is left to the WebView.
			private boolean handleExternalUrl(String url) {

				if (url == null) {
					return false;
				}

				boolean quickPayUrl = url.contains("quickpay.net");
				boolean facebookUrl = url.contains("facebook.com");
				boolean ourUrl = url.contains("kitchenapp.example");

				// Load external links in another app.
				if (!quickPayUrl && !facebookUrl && !ourUrl) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						// If no app handles the intent, the error is only logged and true is still
						// returned, so the current page stays shown.
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						LogUtil.logException(e);
					}
					return true;
				}
				return false;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleExternalUrl(url);
			}

			@Override public void onPageStarted(WebView view, String url, Bitmap favicon){
				super.onPageStarted(view, url, favicon);
				LogUtil.debug("WebView onPageStarted url = " + url);
				try {
					URI uri = new URI(url);

					String domain = uri.getHost();
					String path = uri.getPath();
					AnalyticsTracker.getInstance().trackEvent("Webview: " + domain + path);

				} catch (URISyntaxException e) {
					LogUtil.logException(e);
				}
			}
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
			}

		});

		// The whole URL is lowercased, siteUrl included; a country of DK gives siteUrl/dk.
		String freezerFoodUrl = String.format("%s/%s", ApiConfig.siteUrl, AppSettings2.getCountry());
		webView.loadUrl(freezerFoodUrl.toLowerCase());
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LogUtil.debug("WebView onDestroy");
        // webView is assigned only in onCreateView, so it is null if the view was never created;
        // clearWebData takes a null WebView and still clears the cookies.
        AccountManager.clearWebData(getContext(), webView);
	}

    @Override
    protected String getScreenName() {
        return "FoodFragment";
    }

}
