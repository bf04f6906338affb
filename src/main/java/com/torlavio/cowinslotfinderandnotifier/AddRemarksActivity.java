/*
 * Lets the user edit the remarks of one record and saves every change to the database as it is
 * typed. The record id, title suffix and starting text come from intent extras, and a TextWatcher
 * does the saving.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * Shows the remarks passed in the intent, with the title suffixed by the mobile extra, and stores
 * each edit as the record's remarks.
 */
public class AddRemarksActivity extends android.support.v7.app.AppCompatActivity {

    private TextWatcher remarksWatcher;
    private AdManager adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remarks);
        adHelper = new AdManager(this);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, and every save looks the record up by this id.
        final int recordId = intent.getIntExtra(getString(R.string.compRecordId), 0);
        setTitle(getTitle() + ":" + intent.getStringExtra(getString(R.string.mobile)));
        String remarks = intent.getStringExtra(getString(R.string.remarks));
        EditText remarksEdit = (EditText) findViewById(R.id.editTextRemarks);
        // The starting text is set before the watcher is added, so loading it does not write it
        // back to the database.
        remarksEdit.setText(remarks);
        remarksWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is stored at once as the record's remarks.
                DatabaseHelper db = new DatabaseHelper(AddRemarksActivity.this);
                // The record is read again on each edit, so its other fields keep their stored
                // values and only the remarks are replaced.
                CowinSessionInfo record = db.getCompanyRecord(recordId);
                record.setRemarks(s.toString());
                db.updateCompanyRecord(record);
            }
        };
        remarksEdit.addTextChangedListener(remarksWatcher);
    }

    @Override
    protected void onDestroy() {
        adHelper.destroy();
        super.onDestroy();
    }

    /**
     * Home closes the screen; every item, handled or not, is reported as consumed by returning
     * true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        adHelper.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adHelper.resume();
    }
}
