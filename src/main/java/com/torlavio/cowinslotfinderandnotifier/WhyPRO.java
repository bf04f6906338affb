/*
 * Shows a scrollable page of string-resource paragraphs and a floating button that opens the
 * linkpro address in whatever app handles viewing it. Pause, resume and destroy are passed on to
 * an AdManager.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

public class WhyPRO extends AppCompatActivity {


    private AdManager adManager;


    /**
     * If the first startActivity throws, the same intent is built and started again; a second
     * failure propagates to the click handler, which discards it.
     */
    public void openBuyLink() {
        Uri uri;

        uri = Uri.parse(getString(R.string.linkpro));

        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (Exception e) {
            // retry once with a fresh intent
            Intent intent;
            uri = Uri.parse(getString(R.string.linkpro));
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_why_pro);
        adManager = new AdManager(this);


        TextView proTextBox = (TextView) findViewById(R.id.txtWWhyPro);
        proTextBox.setVerticalScrollBarEnabled(true);
        proTextBox.setMovementMethod(new ScrollingMovementMethod());
        // Eleven resources are joined with a blank line between each; ScrollingMovementMethod lets
        // the TextView itself scroll when the text overflows.
        proTextBox.setText(getString(R.string.pro1)+ "\n\n"+  getString(R.string.pro11)+ "\n\n" + getString(R.string.pro2)
                + "\n\n" + getString(R.string.pro3) + "\n\n" + getString(R.string.pro4) + "\n\n" + getString(R.string.pro5)
                + "\n\n" + getString(R.string.pro6) + "\n\n" + getString(R.string.pro7) + "\n\n" + getString(R.string.pro8)
                + "\n\n" + getString(R.string.pro9) + "\n\n" + getString(R.string.pro10));

        FloatingActionButton callRequestButton = (FloatingActionButton) findViewById(R.id.fabBuy);
        callRequestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    openBuyLink();


                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        adManager.destroy();
        super.onDestroy();
    }
    /**
     * The ad view is paused before the activity pauses, resumed after it resumes, and destroyed
     * before super.onDestroy.
     */
    protected void onPause() {
        adManager.pause();
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        adManager.resume();
    }
}
