/*
 * Sets up a list of saved entries with a search field in the action bar. The search field uses the
 * shared R.menu.save menu with a hint for saved entries. onCreate itself puts nothing into the
 * list; rows are supplied by RecordActions.filterSaved, which runs each time the query text
 * changes. AdManager is created in onCreate and follows the pause, resume and destroy callbacks.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.SearchManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;

public class SaveActivity extends AppCompatActivity {
    private AdManager lifecycleHelper;
    private ListView savedList;

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_save);
        this.lifecycleHelper = new AdManager(this);
        this.savedList = findViewById(R.id.listView2);
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.save, menu);
        final SearchManager searchManager = (SearchManager)this.getSystemService(SEARCH_SERVICE);
        final SearchView searchView = (SearchView)menu.findItem(R.id.action_search_Save).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setQueryHint(this.getString(R.string.searchSaved));
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Runs on each change of the query, including clearing it, and leaves the default
            // handling in place by returning false.
            public boolean onQueryTextChange(final String text) {
                RecordActions.filterSaved(SaveActivity.this.savedList, SaveActivity.this, text);
                return false;
            }
            
            public boolean onQueryTextSubmit(final String query) {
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
     * Every item, including home, is passed to the superclass handling.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * The ad helper pauses before the superclass pauses the activity.
     */
    protected void onPause() {
        this.lifecycleHelper.pause();
        super.onPause();
    }
    
    protected void onResume() {
        super.onResume();
        this.lifecycleHelper.resume();
    }
}
