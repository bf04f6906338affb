/*
 * Shows the details of one stored session record whose id comes from the launching intent.
 * onCreate reads the record through DatabaseHelper, fills the text views from it and renders its
 * district-name field as HTML in a web view. A progress dialog stays up while the web view loads,
 * and the root layout is made visible one second after loading reaches 100%. The menu handlers
 * pass the same record to RecordActions. AdManager is created in onCreate and follows the pause,
 * resume and destroy callbacks.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MediaActivity extends AppCompatActivity {
    /**
     * Created in onCreate, so the pause, resume and destroy handlers below depend on onCreate
     * having run first.
     */
    private AdManager lifecycleHelper;
    private Handler handler;
    private int counter;
    /**
     * Loaded once in onCreate and read again by onOptionsItemSelected when a menu item is chosen.
     */
    CowinSessionInfo record;


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * A Handler made with no arguments binds to the looper of the thread that constructs the
     * activity.
     */
    public MediaActivity() {
        this.handler = new Handler();
        this.counter = 0;
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);

        this.lifecycleHelper = new AdManager(this);
        // A missing extra gives id 0. Every line below reads from record, so getCompanyRecord must
        // return a record for whatever id arrives.
        int id = this.getIntent().getIntExtra(this.getString(R.string.compRecordId), 0);
        DatabaseHelper db = new DatabaseHelper(this);
        this.record = db.getCompanyRecord(id);
        TextView contactInfo = (TextView) findViewById(R.id.med_textContact);
        contactInfo.setText(this.record.getCenterName() + "  " + this.record.getStateName());
        TextView vaccineText = (TextView) findViewById(R.id.textViewMed);
        // The two-argument fromHtml exists only from API 24 (N), so older devices use the
        // one-argument form. toString drops the styling spans, and trim removes the line breaks
        // that block tags leave at the ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            vaccineText.setText(Html.fromHtml(this.record.getVaccineName(), Html.FROM_HTML_MODE_LEGACY).toString().trim());
        } else {
            vaccineText.setText(Html.fromHtml(this.record.getVaccineName()).toString().trim());
        }
        TextView date = (TextView) findViewById(R.id.med_textDuration);
        date.setText(this.record.getSessionDate() + "   " + this.record.getFeeType());
        // The remarks view is shown only for a non-null, non-empty string, since matches("") is
        // true only for "". Otherwise it keeps the visibility set in the layout.
        if (this.record.getRemarks() != null && !this.record.getRemarks().matches("")) {
            TextView rem = (TextView) findViewById(R.id.med_textViewRem);
            rem.setVisibility(View.VISIBLE);
            rem.setVerticalScrollBarEnabled(true);
            rem.setMovementMethod(new ScrollingMovementMethod());
            rem.setText(this.getString(R.string.Remarks) + ": " + this.record.getRemarks());
        }
        this.setTitle(this.record.getCenterName() + " " + this.record.getSessionDate());
        ImageView attachmentIcon = (ImageView) findViewById(R.id.med_imageCallType);
        // Calling equals on the literal means a null address does not throw and gets the green
        // icon; only an empty string gets the red one.
        if ("".equals(this.record.getAddress())) {
            attachmentIcon.setImageResource(R.drawable.ic_attachment_red);
        } else {
            attachmentIcon.setImageResource(R.drawable.ic_attachment_green);
        }
        final TextView summaryText = (TextView) findViewById(R.id.textViewFileSize);
        summaryText.setVerticalScrollBarEnabled(true);
        summaryText.setMovementMethod(new ScrollingMovementMethod());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            summaryText.setText(Html.fromHtml(this.record.getDistrictName(), Html.FROM_HTML_MODE_LEGACY).toString().trim());
        } else {
            summaryText.setText(Html.fromHtml(this.record.getDistrictName()).toString().trim());
        }

        // Any exception thrown in this block is caught, so onCreate still goes on to the web view
        // setup, even if the row is only partly filled.
        try{
            TextView textViewCurrentPriceH =(TextView)findViewById(R.id.textViewCurrentPriceH);

            // The row is shown only when the age group is non-null, non-empty and different from
            // the R.string.null1 text; otherwise all three views are removed from the layout.
            if(this.record.getAgeGroup()!=null&&!"".equals(this.record.getAgeGroup())&&!this.getString(R.string.null1).equals(this.record.getAgeGroup())) {
                textViewCurrentPriceH.setText(this.getString(R.string.BSE)+" "+this.record.getAgeGroup());
                // The colour follows the sign in the centre code. "+" is checked first, so "+1.5"
                // is green, "-0.4" is red, and a code containing both signs is green.
                if(this.record.getCenterCode().contains("+")){
                    textViewCurrentPriceH.setTextColor(ContextCompat.getColor(this, R.color.colorGreen));
                }else if(this.record.getCenterCode().contains("-")){
                    textViewCurrentPriceH.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
                }else{
                    textViewCurrentPriceH.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
                }
                ((TextView) findViewById(R.id.textViewCurrentPriceIncreaseH)).setText("  "+this.record.getCenterCode());
                ((TextView) findViewById(R.id.textViewCurrentPriceIncreasePerH)).setText(" ("+this.record.getFeeAmount()+"%)");
            }else{
                textViewCurrentPriceH.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.textViewCurrentPriceIncreaseH)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.textViewCurrentPriceIncreasePerH)).setVisibility(View.GONE);
            }
        }catch (Exception e){

        }

        // Cancelable, so the back key can close the dialog before loading finishes. The chrome
        // client below shows and dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(MediaActivity.this);
        progressDialog.setMessage(getString(R.string.LoadingData)); // Setting Message
        progressDialog.setCancelable(true); // Progress Dialog Cancelable true

        final WebView webView =(WebView)findViewById(R.id.web_viewMore);
        // A colour of 0 is fully transparent ARGB, so the activity background shows through the
        // web view.
        webView.setBackgroundColor(0);
        // getDistrictName must be non-null here, since it is already passed to fromHtml above. The
        // same summary is rendered as HTML in the web view and as plain text in summaryText.
        String summary = this.record.getDistrictName().trim();
        // The empty base URL and history URL mean the content is shown as inline UTF-8 HTML, not
        // loaded from a page address.
        webView.loadDataWithBaseURL("", summary, "text/html", "UTF-8", "");
        webView.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int progress) {
                // Every progress report below 100 calls show, so the dialog comes up on the first
                // partial update.
                if (progress < 100) {
                    progressDialog.show();
                }
                if (progress == 100) {
                    // Reveal the layout shortly after the content has finished loading
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout medAct=(RelativeLayout) findViewById(R.id.media_act_id);
                                medAct.setVisibility(View.VISIBLE);
                            progressDialog.dismiss();
                        }
                    }, 1000);
                }
            }
        });

    }

    /**
     * Returning true makes the inflated R.menu.view items appear.
     */
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.view, menu);
        return true;
    }

    /**
     * The ad helper is destroyed before the superclass tears the activity down.
     */
    protected void onDestroy() {
        this.lifecycleHelper.destroy();
        super.onDestroy();
    }

    /**
     * Settings, share, copy and home each count as handled and return true. Copy also shows a
     * confirmation toast. Any other item goes to the superclass.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.action_settings) {
            RecordActions.openSettings(this.record, this);
        } else if (itemId == R.id.action_med_share_rec) {
            RecordActions.shareRecord(this,record);
        } else if (itemId == R.id.action_med_share_copy) {
            RecordActions.copyRecordToClipboard(this, this.record);
            RecordActions.showToast(this.getString(R.string.copied), this);
        } else if (itemId == android.R.id.home) {
            this.finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    protected void onPause() {
        super.onPause();
        this.lifecycleHelper.pause();
    }

    /**
     * The ad helper resumes only after the superclass has resumed the activity.
     */
    protected void onResume() {
        super.onResume();
        this.lifecycleHelper.resume();
    }

    protected void onStop() {
        super.onStop();
    }
}
