/*
 * Runs a linking flow in a WebView: it loads an API page carrying the stored auth token and keeps
 * navigation on the own site inside the WebView. When the site navigates to a success or error
 * path, it ends the flow with a dialog. The layout is inflated in onCreateView and configured in
 * onViewCreated, so webView is set only after both have run. Dismissing either dialog calls
 * finishIfActive, and onDestroy clears web data through AccountManager.
 */
package com.jallatia.android.feast.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;

import app.auth.AccountManager;
import app.logging.AnalyticsTracker;
import app.settings.AppPrefs;
import app.util.LogUtil;

import java.net.URI;
import java.net.URISyntaxException;

public class PreventomicsWebFragment extends BaseFragment {

    /**
     * Null until onViewCreated; the back helpers check for that.
     */
    WebView webView;

    public static PreventomicsWebFragment newInstance(Bundle args) {
        PreventomicsWebFragment f = new PreventomicsWebFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Shows the failure message; however the dialog closes, the dismiss listener calls
     * finishIfActive.
     */
    private void showErrorDialog() {

        Context context = getContext();

        if (context == null) {
            // Unable to show dialog without a context.
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = "Fejl";
        String body = "Det lykkedes desværre ikke at hente dine Preventomics data. Prøv igen senere.";

        builder.setTitle(title);
        builder.setMessage(body);
        // The empty handler still closes the dialog, because AlertDialog buttons dismiss it, and
        // that dismissal triggers the dismiss listener.
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishIfActive();
            }
        });

        AlertDialog dlg = builder.create();

        dlg.show();
    }

    /**
     * Same structure as showErrorDialog with the success text; closing it also calls
     * finishIfActive.
     */
    private void showSuccessDialog() {

        Context context = getContext();

        if (context == null) {
            // Unable to show dialog without a context.
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = "Konto opdateret";
        String body = "Din konto er blevet opdateret med dine Preventomics data. De opskrifter vi anbefaler dig vil være baseret på dette. God fornøjelse!";

        builder.setTitle(title);
        builder.setMessage(body);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishIfActive();
            }
        });

        AlertDialog dlg = builder.create();

        dlg.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle("Tilknyt Preventomics");

        webView = (WebView) view.findViewById(R.id.webView);

        WebSettings settings = webView.getSettings();
        String defaultUA = WebSettings.getDefaultUserAgent(getContext());
        // The server receives the platform's default user agent with " Kitchen App" appended.
        webView.getSettings().setUserAgentString(defaultUA + " Kitchen App");

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override public void onPageStarted(WebView view, String url, Bitmap favicon){
                super.onPageStarted(view, url, favicon);

                try {
                    // Host and path may be null and then appear as the text null in the event
                    // name.
                    URI uri = new URI(url);

                    String domain = uri.getHost();
                    String path = uri.getPath();
                    AnalyticsTracker.getInstance().trackEvent("Webview: " + domain + path);

                } catch (URISyntaxException e) {
                    LogUtil.logException(e);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A URL goes to another app when its scheme is not http or https, or when its host
                // is missing or lacks the own-site substring; a mailto: link, for example, fails
                // the scheme test and opens outside.
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                boolean urlExternal = false;
                if (scheme == null || !(scheme.equals("http") || scheme.equals("https"))) {
                    urlExternal = true;
                }

                boolean urlNotOwnSite = false;
                String host = uri.getHost();
                if (host == null || !(host.contains("kitchenapp.example"))) {
                    urlNotOwnSite = true;
                }

                // Load external links in another app.
                if (urlExternal || urlNotOwnSite) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        // If no app handles the intent, the error is only logged and true is still
                        // returned.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtil.logException(e);
                    }
                    return true;
                }
                else {

                    // For own-site URLs the path picks the outcome: a path containing
                    // /preventomics/success shows the success dialog, and one containing
                    // /preventomics/error shows the error dialog. Success is checked first.
                    boolean success = false;
                    boolean error = false;

                    String path = uri.getPath();

                    success = (path != null && path.contains("/preventomics/success"));
                    error = (path != null && path.contains("/preventomics/error"));

                    if (success) {
                        showSuccessDialog();
                        // Returning false lets the WebView still load the page behind the dialog.
                        return false;
                    }
                    else if (error) {
                        showErrorDialog();
                        return false;
                    }
                }

                return false;
            }
        });

        // onJsAlert only defers to the default handling.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });

        // The token from AppPrefs is appended directly as the token query parameter of the start
        // URL.
        String token = AppPrefs.getAuthToken();
        String url = "https://api.kitchenapp.example/preventomics/?token=" + token;

        webView.loadUrl(url);
    }

    public boolean webCanGoBack() {
        return null!=webView && webView.canGoBack();
    }

    public void webGoBack() {
        if (null!=webView) {
            webView.goBack();
        }
    }

    /**
     * Inflates without attaching to parent; the WebView setup happens afterwards in onViewCreated.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_preventomics_sign_up, parent, false);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // webView is null if onViewCreated never ran.
        AccountManager.clearWebData(getContext(), webView);
    }

    @Override
    protected String getScreenName() {
        return "PreventomicsSignUpFragment";
    }

}
