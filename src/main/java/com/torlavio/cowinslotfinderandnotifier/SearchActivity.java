/*
 * Hosts a search screen whose list is filtered through the adapter's filter from three sources: a
 * search intent's query, each keystroke in the edit text, and clicks on two radio buttons that
 * reset the filter mode before re-filtering with the current text. Filtering happens only while
 * the adapter field is non-null. An ad helper created in onCreate follows the activity's pause,
 * resume and destroy callbacks.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;

public class SearchActivity extends AppCompatActivity
{

    /**
     * Created in onCreate; the pause, resume and destroy callbacks all call it and rely on it
     * being set.
     */
    private AdManager adHelper;
    private AvailabilityAdapter adapter;
    private ListView listView;
    private TextWatcher searchWatcher;

    private void resetSavedFilter()
    {
    }

    private void resetFilter()
    {
    }

    /**
     * Emptying the text fires the text watcher, so when an adapter is set the list is re-filtered
     * with an empty query, as if every character had been deleted.
     */
    private void clearSearchText()
    {
        EditText editText = findViewById(R.id.editText);
        editText.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        adHelper = new AdManager(this);

        // Get the intent
        Intent intent = getIntent();
        listView = findViewById(R.id.listView4);

        // Verify the action and get the query

        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            String query = intent.getStringExtra(SearchManager.QUERY);

            resetFilter();

            // With a search intent and an adapter present, the query is applied and onCreate
            // returns here, so the clear button, text watcher and radio listeners are not attached
            // for this launch.
            if (adapter != null)
            {
                adapter.getFilter().filter(query);
                return;
            }
        }

        ImageButton clearButton = findViewById(R.id.imageButton2);
        // Attach an event handler to the Clear button
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                clearSearchText();
            }
        });

        // Final so the radio listeners can read the current text when they re-filter.
        final EditText editText = findViewById(R.id.editText);

        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (adapter != null)
                    adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };

        editText.addTextChangedListener(searchWatcher);

        // Each radio click first resets the filter mode, then re-applies whatever is in the edit
        // text, so switching mode keeps the typed query.
        RadioButton rbButton1 = findViewById(R.id.radioButton);
        rbButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                resetFilter();

                if (adapter != null)
                    adapter.getFilter().filter(editText.getText());
            }
        });

        RadioButton rbButton2 = findViewById(R.id.radioButton2);

        // When the isSavedAct extra is true, the second button starts checked and its mode is
        // applied; setChecked does not fire the click listener, so resetSavedFilter is called
        // directly.
        if (getIntent().getBooleanExtra(getString(R.string.isSavedAct), false))
        {
            rbButton2.setChecked(true);

            resetSavedFilter();
        }

        rbButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                resetSavedFilter();

                if (adapter != null)
                    adapter.getFilter().filter(editText.getText());
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // The ad helper is released before the superclass tears the activity down.
        adHelper.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // Ads pause before the activity pauses and resume only after it has resumed.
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
