package com.torlavio.cowinslotfinderandnotifier;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class TODOActivity extends AppCompatActivity
{
    private AdManager adHelper;
    private ListView listView;

    /**
     * Adding happens in another activity; this list picks up the new item in onResume when the
     * user comes back.
     */
    private void openAddTodo()
    {
        Intent i = new Intent(this, AddTodoActivity.class);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo);

        adHelper = new AdManager(this);
        adHelper.loadBannerAtBottom(this, R.id.TodoAct_id, R.string.ad_unit_id_todo);

        listView = findViewById(R.id.listView);

        DatabaseHelper db = new DatabaseHelper(this);
        List<TodoItem> todoList = db.getAllTodos();
        // The cast requires getAllTodos to return an ArrayList; any other List type throws
        // ClassCastException. onResume runs right after onCreate, so on first launch the list is
        // built twice.
        TodoAdapter todoAdapter = new TodoAdapter(this, R.layout.todolistlayout, (ArrayList<TodoItem>) todoList);

        listView.setAdapter(todoAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                TodoItem task = (TodoItem)parent.getItemAtPosition(position);

                if (task.getStatus() != null)
                {
                    // String.matches treats the resource text as a regular expression that must
                    // match the whole status.
                    if (task.getStatus().matches(getString(R.string.Done)))
                        Toast.makeText(TODOActivity.this, getString(R.string.TaskCompleted), Toast.LENGTH_SHORT).show();
                    else if (task.getStatus().matches(getString(R.string.Cancel)))
                        Toast.makeText(TODOActivity.this, getString(R.string.TaskCanceled), Toast.LENGTH_SHORT).show();
                    else
                        RecordActions.showTaskOptions(TODOActivity.this, getString(R.string.Options), "", false, task, listView);
                }
                else
                {
                    RecordActions.showTaskOptions(TODOActivity.this, getString(R.string.Options), "", false, task, listView);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.todo, menu);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search_Todo)
                .getActionView();

        searchView.setSearchableInfo( searchManager
                .getSearchableInfo(getComponentName()));

        searchView.setQueryHint(getString(R.string.searchTodo));

        searchView.setIconifiedByDefault(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {


            @Override
            public boolean onQueryTextChange(String newText)
            {
                RecordActions.filterTodoList(listView, TODOActivity.this, newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Returning false keeps SearchView's default submit handling.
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
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_todo)
        {
            openAddTodo();
            return true;
        }

        // Only the add item is handled here; others go to the superclass.
        return super.onOptionsItemSelected(item);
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
        // The first visible row is read before the adapter is replaced and restored afterwards, so
        // the reload does not scroll back to the top.
        int currentPosition = listView.getFirstVisiblePosition();
        DatabaseHelper db = new DatabaseHelper(TODOActivity.this);
        List<TodoItem> todoList = db.getAllTodos();
        TodoAdapter todoAdapter = new TodoAdapter(TODOActivity.this, R.layout.todolistlayout, (ArrayList<TodoItem>) todoList);
        listView.setAdapter(todoAdapter);
        listView.setSelection(currentPosition);
        adHelper.resume();
    }
}
