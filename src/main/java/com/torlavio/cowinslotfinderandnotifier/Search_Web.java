/*
 * Runs an in-app web search: the View button turns the typed text into a Google, Bing or Yahoo
 * search address from a format string resource and loads it in a JavaScript-enabled WebView, with
 * back and forward buttons that follow its history. loadPage installs clients that show a progress
 * dialog until loading reaches 100, then enable the navigation buttons, and set the activity title
 * to the page URL, which the refresh menu item reloads. Launched with the compRecordId extra equal
 * to 101, the screen loads the cowinReg string resource as its address and hides every search
 * control. Each connectivity check counts the device as online when either the checker's
 * isNetworkAvailable or its connected field is true.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class Search_Web extends AppCompatActivity
{
    /**
     * Created in onCreate; shown while a page loads, dismissed when progress reaches 100 and again
     * in onDestroy.
     */
    ProgressDialog progressDialog;

    private TextView noInternetText;
    /**
     * Both navigation buttons are assigned in onCreate after the View button's listener is set;
     * that listener only touches them on click, when they are already assigned.
     */
    ImageButton backButton;
    ImageButton forwardButton;
    EditText searchText;
    private WebView webView;
    private Button viewButton;
    private AdManager adHelper;

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(String address)
    {
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(address);

        // Every call installs new client objects, so the blank-title guard in reloadedUrl starts
        // empty for each loadPage call.
        webView.setWebViewClient(new WebViewClient() {

            private boolean loading;
            // The URL already loaded again for a blank title, so it is not reloaded a second time.
            private String reloadedUrl;

            @Override
            public void onPageFinished(WebView view, String url)
            {
                view.setVisibility(View.VISIBLE);
                noInternetText.setVisibility(View.GONE);

                // A page that finishes with a blank title is loaded once more. Otherwise the action
                // bar title is set to the page URL, which the refresh action later reloads through
                // getTitle().
                if(view.getTitle() == null || view.getTitle().trim().equals("")){
                    // Example: a page at address A finishes with a blank title, so reloadedUrl
                    // becomes A and A loads again; if it finishes blank once more, A equals
                    // reloadedUrl, no third load happens and the title stays unchanged.
                    if (!url.equals(reloadedUrl)) {
                        reloadedUrl = url;
                        view.loadUrl(url);
                    }
                }
                else {
                    setTitle(view.getUrl());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);

                loading = false;
                // A new load hides the offline message and shows the WebView, undoing an offline
                // state an earlier check may have set.
                noInternetText.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Links clicked in the page load in this same WebView and pass through these same
                // callbacks.
                view.loadUrl(url);
                return true; // then it is not handled by default action
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Any progress below 100 shows the dialog; at 100 each navigation button is
                // enabled only if the WebView's history allows that direction, then the dialog
                // closes.
                if (progress < 100) {
                    progressDialog.show();
                }
                if (progress == 100) {
                    if(webView.canGoForward())
                        forwardButton.setEnabled(true);
                    else
                        forwardButton.setEnabled(false);

                    if(webView.canGoBack())
                        backButton.setEnabled(true);
                    else
                        backButton.setEnabled(false);

                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search__web);

        adHelper = new AdManager(this);
        adHelper.loadBannerAtTop(this, R.id.Search_web_act_id, R.string.ad_unit_id_search_web);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.LoadingData));
        // The back key can close the dialog; no cancel listener is set, so the page keeps loading.
        progressDialog.setCancelable(true);

        webView = (WebView) findViewById(R.id.web_search);

        noInternetText = (TextView) findViewById(R.id.txtNoInternet);

        Boolean isInternetAvailable = false;
        NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
        networkChecker.registerNetworkCallback();
        // Offline only when both checks fail: isNetworkAvailable first, then the connected field
        // of the same checker, whose callback was just registered.
        isInternetAvailable = networkChecker.isNetworkAvailable();

        if (!isInternetAvailable)
        {
            isInternetAvailable = networkChecker.connected;
        }

        if (isInternetAvailable)
        {
            noInternetText.setVisibility(View.GONE);
        }
        else
        {
            noInternetText.setVisibility(View.VISIBLE);
        }

        searchText = (EditText) findViewById(R.id.searchText);
        searchText.requestFocus();

        viewButton = (Button) findViewById(R.id.btnView);
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Connectivity is checked again on each click with a new checker rather than
                // reusing the onCreate result.
                Boolean isInternetAvailable = false;
                NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
                networkChecker.registerNetworkCallback();
                isInternetAvailable = networkChecker.isNetworkAvailable();

                if (!isInternetAvailable)
                {
                    isInternetAvailable = networkChecker.connected;
                }

                if (isInternetAvailable)
                {

                    final RadioButton rb_google = (RadioButton) findViewById(R.id.rb_google);
                    final RadioButton rb_bing = (RadioButton) findViewById(R.id.rb_bing);
                    final RadioButton rb_yahoo = (RadioButton) findViewById(R.id.rb_yahoo);

                    // Searching needs text that is non-empty after trimming; text of only spaces
                    // falls through to the toast.
                    if (searchText != null &&
                            searchText.length() != 0 &&
                            searchText.getText() != null &&
                            searchText.getText().toString().trim() != "" &&

                            !(String.valueOf(searchText.getText())
                                    .trim()
                                    .isEmpty()
                            )
                    )
                    {
                        // The query is trimmed and its inner spaces become '+', so 'covid centre'
                        // is formatted into the chosen engine's string as 'covid+centre'. If no
                        // engine button is checked, address stays empty and loadPage receives
                        // that.
                        String address = "";
                        if (rb_bing.isChecked()) {
                            address = String.format(getString(R.string.BingSearch), searchText.getText().toString().trim().replace(" ", "+"));
                        }
                        else if (rb_yahoo.isChecked())
                        {
                            address = String.format(getString(R.string.YahooSearch), searchText.getText().toString().trim().replace(" ", "+"));
                        }
                        else if (rb_google.isChecked())
                        {
                            address = String.format(getString(R.string.GoogleSearch), searchText.getText().toString().trim().replace(" ", "+"));
                        }

                        loadPage(address);
                        noInternetText.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);

                        // The navigation buttons appear only once a search has loaded; the offline
                        // branch hides them again.
                        backButton.setVisibility(View.VISIBLE);
                        forwardButton.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        RecordActions.showToast(getString(R.string.EnterSearchText), Search_Web.this);
                    }

            	}
				else
                {
                    noInternetText.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);

                    backButton.setVisibility(View.GONE);
                    forwardButton.setVisibility(View.GONE);
				}
            }
        });

        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (webView.canGoBack())
                    webView.goBack();
            }
        });

        forwardButton = (ImageButton) findViewById(R.id.forword);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(webView.canGoForward())
                    webView.goForward();
            }
        });

        Intent intent = getIntent();

        // Mode 101 skips the search form: the cowinReg string becomes both the title and the
        // address loaded, using the connectivity result computed above.
        if (intent.getIntExtra(getString(R.string.compRecordId), 0) == 101)
        {
            setTitle(getString(R.string.cowinReg));

            searchText.setText(getString(R.string.cowinReg));

            RadioGroup rg = (RadioGroup) findViewById(R.id.rg_search_block);

            if (isInternetAvailable)
            {
                loadPage(getString(R.string.cowinReg));
                noInternetText.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
            else
            {
                noInternetText.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            // Hiding the form leaves only the WebView or the offline message on screen.
            searchText.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            forwardButton.setVisibility(View.GONE);
            viewButton.setVisibility(View.GONE);
            rg.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh, menu);
        // The menu comes from the refresh resource; its action_settings item is handled as refresh
        // below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            // Refresh re-checks connectivity the same way as onCreate.
            Boolean isInternetAvailable = false;
            NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
            networkChecker.registerNetworkCallback();
            isInternetAvailable = networkChecker.isNetworkAvailable();

            if (!isInternetAvailable)
            {
                isInternetAvailable = networkChecker.connected;
            }

            Intent intent = getIntent();

            // In mode 101 the title is reloaded: the cowinReg string set in onCreate, or the page
            // URL once a page has finished with a non-blank title.
            if (intent.getIntExtra(getString(R.string.compRecordId), 0) == 101)
            {
                searchText.setText(getString(R.string.cowinReg));

                RadioGroup rg = (RadioGroup) findViewById(R.id.rg_search_block);

                if (isInternetAvailable)
                {
                    loadPage(getTitle().toString());
                    noInternetText.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
                else
                {
                    noInternetText.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }

                searchText.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                forwardButton.setVisibility(View.GONE);
                viewButton.setVisibility(View.GONE);
                rg.setVisibility(View.GONE);
            }
            else {
                if (isInternetAvailable) {
                    // Outside mode 101, nothing is reloaded while the title still equals the
                    // SearchWeb string; otherwise the title, set to a URL by onPageFinished, is
                    // loaded again and navigation is shown.
                    if (!getTitle().equals(getString(R.string.SearchWeb)))
                    {
                        loadPage(getTitle().toString());
                        backButton.setVisibility(View.VISIBLE);
                        forwardButton.setVisibility(View.VISIBLE);
                    }
                    noInternetText.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);

                } else {

                    // Offline hides the page and both navigation buttons.
                    noInternetText.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    forwardButton.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            // Items other than the refresh item go to the superclass; the refresh item is consumed
            // by returning true.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onDestroy()
    {
        // A loading dialog still showing is closed with the window, and the ad helper released.
        progressDialog.dismiss();
        adHelper.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // Ads pause before the activity pauses and resume after it resumes.
        adHelper.pause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        adHelper.resume();
    }
}
