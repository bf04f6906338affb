package com.torlavio.cowinslotfinderandnotifier;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows one stored record's address in a WebView; the page URL is the R.string.gurl prefix, then
 * "&url=", then that address.
 */
public class WebViewActivity extends AppCompatActivity {
String pageUrl;
WebView webView ;
TextView noInternetText;
private AdManager adManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        adManager = new AdManager(this);


        // Defaults to 0 when the intent carries no record id.
        int recordId =  getIntent().getIntExtra(getString(R.string.compRecordId), 0);
        DatabaseHelper db=new DatabaseHelper(this);

        CowinSessionInfo recordToBeShown=db.getCompanyRecord(recordId);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.LoadingData)); // Setting Message
        // The user may dismiss the dialog, but onProgressChanged shows it again on the next update
        // below 100.
        progressDialog.setCancelable(true);



         noInternetText = (TextView) findViewById(R.id.txtNoInternet);

        webView = (WebView) findViewById(R.id.web_view);
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        pageUrl = getString(R.string.gurl) + "&url=" + recordToBeShown.getAddress();
        webView.loadUrl(pageUrl);

        webView.setWebViewClient(new WebViewClient() {

            // Set by either error callback and cleared in onPageStarted, so it describes only the
            // current navigation.
            private boolean pageLoadFailed;
            // The URL already loaded again for an empty title, so it is not reloaded a second time.
            private String reloadedUrl;
            // Detect when the page is done loading
            public void onPageFinished(WebView view, String url) {
                if(!pageLoadFailed){
                    // Page loaded successfully
                    view.setVisibility(View.VISIBLE);
                    noInternetText.setVisibility(View.GONE);
                    // an empty title means the viewer did not render, so load the page once more
                    if (view.getTitle() == null || view.getTitle().trim().equals("")) {
                        if (!url.equals(reloadedUrl)) {
                            reloadedUrl = url;
                            view.loadUrl(url);
                        }
                    } else {
                        // Runs only after a titled page finished loading, so the toolbar element
                        // can exist; if none matches, the script fails inside the page and the
                        // activity is unaffected.
                        view.loadUrl("javascript:(function() { " + "document.querySelector('[role=\"toolbar\"]').remove();})()");
                    }
                }
            }
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Reset here because this one client handles every navigation, including the
                // reloads started from onPageFinished.
                pageLoadFailed = false;
                noInternetText.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This callback also fires for failed sub-resources, such as one image; only the
                // page itself failing hides it behind the no-internet text.
                if (!request.isForMainFrame()) {
                    return;
                }
                pageLoadFailed = true;
                // Error loading the page
                noInternetText.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

            }
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // An HTTP error of the page itself is treated like any other load error; one of a
                // sub-resource, such as a missing icon, is not.
                if (!request.isForMainFrame()) {
                    return;
                }
                pageLoadFailed = true;
                noInternetText.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
            // Returning true tells the WebView the app took over the navigation; the explicit
            // loadUrl keeps it in this view.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // force links in page to load into this view instead of web browser
                view.loadUrl(url);
                return true;
            }
        }); // Add WebView Client
        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                // show() is called on every update below 100; on a dialog already showing it has
                // no visible effect.
                if (progress < 100) {

                    progressDialog.show();

                }
                if (progress == 100) {
                    progressDialog.dismiss();

                }
            }


        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        adManager.destroy();
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean result;
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // The refresh item reloads pageUrl, the record's start page, not whatever page was
            // navigated to since.
            webView.loadUrl(pageUrl);
            result = true;
        } else if (id == android.R.id.home) { //the back button, top-left corner
            this.finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;

    }
    protected void onPause() {
        adManager.pause();
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        adManager.resume();
    }
}
