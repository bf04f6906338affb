/*
 * Shows the history screen for one record. It reads the record id from the intent extras, loads
 * the record through DatabaseHelper, puts its state name and centre name in the header, and hands
 * the record to PriceFetchTask. AdManager follows the activity's pause, resume and destroy
 * callbacks.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

public class RecordHistoryActivity extends AppCompatActivity {
    private AdManager lifecycleHelper;
    
    private ListView historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_history);

        this.lifecycleHelper = new AdManager(this);
        // getExtras returns null for an intent with no extras, so the caller must supply the
        // bundle. A bundle without the key gives an id of 0.
        Bundle b = this.getIntent().getExtras();
        int recordId = b.getInt(this.getString(R.string.compRecordId));
        this.historyList = (ListView)this.findViewById(R.id.listViewHistory);
        TextView name = (TextView)this.findViewById(R.id.textContactNameHistory);
        DatabaseHelper db = new DatabaseHelper(this);
        CowinSessionInfo current = db.getCompanyRecord(recordId);
        name.setText(current.getStateName());
        TextView mobile = (TextView)this.findViewById(R.id.textContactMobileHistory);
        mobile.setText(current.getCenterName());
        // An empty Void array means the task gets no parameters; it works from the record passed
        // to its constructor.
        new PriceFetchTask(this, current).execute(new Void[0]);
    }

    protected void onDestroy() {
        this.lifecycleHelper.destroy();
        super.onDestroy();
    }

    /**
     * Home closes the screen, and every item returns true, including items this switch does not
     * handle.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return true;
    }

    protected void onPause() {
        this.lifecycleHelper.pause();
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        this.lifecycleHelper.resume();
    }
}
