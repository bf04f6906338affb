/*
 * Shows starred entries in a list and filters them from an action-bar search view: every change to
 * the query text calls RecordActions.filterStarred with the list, and the home button closes the
 * screen. An ad helper follows the pause, resume and destroy callbacks.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.SearchManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;

public class StarredActivity extends AppCompatActivity
{
    private AdManager adHelper;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starred);

        adHelper = new AdManager(this);
        // Kept in a field so the search listener can hand it to the filter.
        listView = (ListView) findViewById(R.id.listViewStarred);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.save, menu);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search_Save)
                .getActionView();

        // Links the search view to this activity's searchable configuration, so a submitted query
        // goes through the system search framework.
        searchView.setSearchableInfo( searchManager
                .getSearchableInfo(getComponentName()));

        searchView.setQueryHint(getString(R.string.searchStarred));

        searchView.setIconifiedByDefault(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {


            @Override
            public boolean onQueryTextChange(String newText)
            {
                RecordActions.filterStarred(listView, StarredActivity.this, newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Returning false leaves SearchView's default handling in place, so a submit still
                // dispatches the search.
                return false;
            }

        });

        return true;
    }

    @Override
    protected void onDestroy()
    {
        adHelper.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                this.finish();
                break;
        }

        // Every item is reported as handled, so none reach the superclass.
        return true;
    }

    @Override
    protected void onPause()
    {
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
