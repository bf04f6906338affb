/*
 * Lists record history entries through RecordActions.showRecordHistoryList. A search field in the
 * action bar refilters the same ListView on each change of its text through
 * RecordActions.filterRemarks. The search menu is R.menu.save, the same menu SaveActivity
 * inflates, with a hint for remarks. AdManager is created in onCreate and follows the pause,
 * resume and destroy callbacks.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.SearchManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;

public class RemarksActivity extends AppCompatActivity {
    private AdManager lifecycleHelper;
    private ListView inboxList;

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_inbox);
        this.lifecycleHelper = new AdManager(this);
        this.inboxList = findViewById(R.id.listView);
        RecordActions.showRecordHistoryList(this.inboxList, this);
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.save, menu);
        final SearchManager searchManager = (SearchManager) this.getSystemService(SEARCH_SERVICE);
        // The search item comes from the R.menu.save layout, so that menu must keep
        // action_search_Save with a SearchView as its action view.
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search_Save).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setQueryHint(this.getString(R.string.searchRemarks));
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Runs on every edit, including when the text is cleared to "". Returning false leaves
            // the SearchView's default handling in place.
            public boolean onQueryTextChange(final String text) {
                RecordActions.filterRemarks(RemarksActivity.this.inboxList, RemarksActivity.this,text);
                return false;
            }
            
            public boolean onQueryTextSubmit(final String query) {
                // Returning false lets the SearchView perform its default submit action; filtering
                // has already happened as the text changed.
                return false;
            }
        });
        return true;
    }

    protected void onDestroy() {
        this.lifecycleHelper.destroy();
        super.onDestroy();
    }
    
    /**
     * Home closes the screen, and every item returns true, handled or not.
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
