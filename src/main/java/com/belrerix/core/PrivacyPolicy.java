/*
 * Builds a WebView in code as the whole content view and loads base address plus EXTRA_PAGE. Only
 * "privacy" gets the privacy title; any other value, or none, is titled as terms of use.
 */
package com.belrerix.core;

import android.os.Bundle;
import android.webkit.WebView;

import util.ApiClient;

/**
 * Shows the server's terms of use or privacy policy page, as EXTRA_PAGE says.
 */
public class PrivacyPolicy extends BaseAct {
    public static final String EXTRA_PAGE = "page";
    public static final String PAGE_TERMS = "terms";
    public static final String PAGE_PRIVACY = "privacy";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String page = getIntent().getStringExtra(EXTRA_PAGE);
        WebView webView = new WebView(this);
        setContentView(webView);
        setToolbarTitle(PAGE_PRIVACY.equals(page) ? "Privacy policy" : "Terms of use");
        enableBackButton();
        // The page value is appended as it is, so "terms" loads base + "terms".
        webView.loadUrl(ApiClient.getPageUrl(page));
    }
}
