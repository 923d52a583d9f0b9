/*
 * Shows either the terms page or the privacy page in a plain WebView, chosen by the TYPE_KEY
 * argument. onCreate reads the argument and finishes the host activity when it is absent.
 * onCreateView loads the matching URL and sets the activity title.
 */
package com.jallatia.android.feast.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;

public class PolicyWebFragment extends BaseFragment {

    /**
     * Argument key; its value is compared with CONDITIONS_TYPE to pick the page.
     */
    public static String TYPE_KEY = "TYPE";
    public static String CONDITIONS_TYPE = "CONDITIONS";
    public static String PRIVACY_TYPE = "PRIVACY";
    public static String PRIVACY_URL = "https://kitchenapp.example/privacy?source=app";
    public static String CONDITIONS_URL = "https://kitchenapp.example/terms?source=app";
    private String type;

    /**
     * Stores type and returns true only when getArguments() is non-null and contains TYPE_KEY.
     */
    private boolean readTypeArgument() {
        if (getArguments() != null && getArguments().containsKey(TYPE_KEY)) {
            type = getArguments().getString(TYPE_KEY);
            return true;
        }
        return false;
    }

    public static PolicyWebFragment newInstance(Bundle args) {
        PolicyWebFragment f = new PolicyWebFragment();
        f.setArguments(args);
        return f;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (readTypeArgument() == false) {
            getActivity().finish();
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_webview, null);

		WebView webView = (WebView) view.findViewById(R.id.webView);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
        
        // Any type other than CONDITIONS_TYPE, including null or PRIVACY_TYPE, loads the privacy
        // page.
        if (CONDITIONS_TYPE.equals(type)) {
        	webView.loadUrl(CONDITIONS_URL);
        	getActivity().setTitle(R.string.Conditions);
        } else {
        	webView.loadUrl(PRIVACY_URL);
        	getActivity().setTitle(R.string.Privacy_policy);
        }

		return view;
	}
	
	@Override
	protected String getScreenName() {
		return "FeastWebviewFragment";
	}
}
