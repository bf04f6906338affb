/*
 * Opens a web page whose URL arrives as an intent extra, but only when NetworkChecker reports a
 * connection. Without one, only the no-internet text is shown and nothing is loaded. loadPage
 * starts the load and installs two clients. The page client keeps every link inside this view and
 * updates the title. The chrome client shows the progress dialog until loading reaches 100. The
 * callbacks read progressDialog, webView and noInternetText, so onCreate assigns all three before
 * calling loadPage.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class MoreNewsAct extends AppCompatActivity {
    private AdManager lifecycleHelper;
    private WebView webView;
    private TextView noInternetText;
    ProgressDialog progressDialog;
    /**
     * Loads url into the shared web view and installs the page and chrome clients that handle
     * every later navigation inside it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(String url) {
        webView.getSettings();
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            private boolean pageStarted;
            // The URL already loaded again for a blank title, so it is not reloaded a second time.
            private String reloadedUrl;

            public void onPageFinished(WebView view, String url) {
                view.setVisibility(View.VISIBLE);
                noInternetText.setVisibility(View.GONE);
                // A page with a non-blank title sets the activity title to the page URL. A missing
                // or blank title loads the same URL once more.
                if (view.getTitle() != null && !view.getTitle().trim().equals("")) {
                    setTitle(view.getUrl());
                } else if (!url.equals(reloadedUrl)) {
                    reloadedUrl = url;
                    view.loadUrl(url);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageStarted = false;
                noInternetText.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            // The dialog is shown while progress is below 100 and dismissed once it reaches 100.
            public void onProgressChanged(WebView view, int progress) {
                if (progress < 100) {
                    progressDialog.show();
                }
                if (progress == 100) {
                    progressDialog.dismiss();
                }
            }
        });
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_news);
        this.lifecycleHelper = new AdManager(this);
        Intent intent = getIntent();
        // The link is read with the R.string.newsLink key, which the starting activity must use
        // too.
        String link = intent.getStringExtra(getString(R.string.newsLink));
            progressDialog = new ProgressDialog(MoreNewsAct.this);
            progressDialog.setMessage(getString(R.string.LoadingData)); // Setting Message
            progressDialog.setCancelable(true); // Progress Dialog Cancelable true
            webView = findViewById(R.id.web_view_news);
            noInternetText = findViewById(R.id.txtNoInternet);
            // The Boolean is unboxed in the if below.
            Boolean checkInternet = new NetworkChecker(getApplicationContext()).isNetworkAvailable();
            if (checkInternet) {
                loadPage(link);
                noInternetText.setVisibility(View.GONE);
            } else {
                noInternetText.setVisibility(View.VISIBLE);
            }

    }

    protected void onPause() {
        this.lifecycleHelper.pause();
        super.onPause();
    }

    /**
     * The ad helper resumes after the superclass; in onPause above it pauses before the
     * superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.lifecycleHelper.resume();
    }
}
