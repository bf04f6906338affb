/*
 * Lets the user build a list of contacts from typed names, remove them by tapping, and keep an age
 * value that is saved to default shared preferences as it is typed. The launching intent's
 * activity-type extra sets the static mode, and only mode 2 loads, adds to or deletes from the
 * list. Adding and deleting both go through DatabaseHelper and then call populateList, which
 * rebuilds the adapter from every stored contact, so the list follows the database. The ad banner
 * is paused, resumed and destroyed along with the activity.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class AddContactActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Static, so it outlives this instance; populateList reads it, so onCreate must find it before
     * the first populateList call.
     */
    static ListView contactListView;

    /**
     * Static and shared by every instance of the activity; onCreate overwrites it from the intent
     * with a default of 0, and adding, listing and deleting act only when it is 2.
     */
    static int mode = 0;

    DatabaseHelper keywordDatabase;

    AutoCompleteTextView keywordInput;

    AdManager adHelper;

    private void populateList() {
        // Builds a fresh adapter over every stored contact on each call instead of updating the
        // old one, reading through the keywordDatabase field.
        ContactAdapter contactAdapter = new ContactAdapter(AddContactActivity.this, R.layout.add_contact_layout, (ArrayList<Contact>) keywordDatabase.getAllRecordContacts());
        contactListView.setAdapter(contactAdapter);
    }

    private void saveKeyword() {
        // A missing, empty or whitespace-only entry is refused with a toast; for example "   "
        // trims to empty and is refused.
        if (keywordInput == null || keywordInput.length() == 0 || keywordInput.getText() == null || keywordInput.getText().toString().trim() == "" || String.valueOf(keywordInput.getText()).trim().isEmpty()) {
            RecordActions.showToast(getString(R.string.pleaseEnterKey), this);
        } else {
            DatabaseHelper keywordDatabase = new DatabaseHelper(this);
            String keyword = keywordInput.getText().toString().trim();
            // The input is cleared once read and before the mode check, so it empties even when
            // mode is not 2.
            keywordInput.setText("");
            switch (mode) {
                case 2:
                    Contact recordContact = new Contact();
                    // The new id is one past the last stored id, e.g. a last id of 4 gives 5.
                    recordContact.setId(keywordDatabase.getLastRecordContactId() + 1);
                    recordContact.setName(keyword);
                    keywordDatabase.addRecordContact(recordContact);
                    populateList();
                    break;
            }
        }
    }

    public void showDeleteDialog(final Context context, String title, String message, final Object contact) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // Yes deletes the passed item, cast to Contact, only in mode 2, then reloads the list; No
        // does nothing beyond closing the dialog.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DatabaseHelper db = new DatabaseHelper(context);
                switch (mode) {
                    case 2:
                        db.deleteRecordContact(((Contact) (contact)));
                        populateList();
                        break;
                }
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.No), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        adHelper = new AdManager(this);
        adHelper.loadBannerAtTop(this, R.id.addkeyword, R.string.ad_unit_id_keyword);
        keywordInput = (AutoCompleteTextView) findViewById(R.id.edit10);
        String[] keywords = getResources().getStringArray(R.array.key_array);
        ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, keywords);
        keywordInput.setAdapter(autoCompleteAdapter);
        // Suggestions from key_array appear once three characters are typed.
        keywordInput.setThreshold(3);
        final TextView ageInput = (TextView) findViewById(R.id.editAgeSub);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // 0 stands for no saved age, so it is shown as an empty field rather than "0".
        final int age = preferences.getInt(getString(R.string.age), 0);
        if (age > 0) {
            ageInput.setText(String.valueOf(preferences.getInt(getString(R.string.age), 0)));
        } else {
            ageInput.setText("");
        }
        ageInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Clearing the field stores 0, the same value that onCreate shows as empty.
                if (ageInput.getText() == null||(ageInput.getText() != null && ageInput.getText().toString().equals(""))) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AddContactActivity.this).edit();
                    editor.putInt(getString(R.string.age), 0);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AddContactActivity.this).edit();
                    // Text that is not an int, such as a number above 2147483647, stores 0.
                    try {
                        editor.putInt(getString(R.string.age), Integer.valueOf(ageInput.getText().toString()));
                    } catch (NumberFormatException e) {
                        editor.putInt(getString(R.string.age), 0);
                    }
                    editor.apply();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        Button submitKey = (Button) findViewById(R.id.button2);
        submitKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveKeyword();
            }
        });
        // populateList needs both contactListView and keywordDatabase, so the mode is read and
        // both are assigned before the list is filled.
        mode = getIntent().getIntExtra(getString(R.string.ActivityType), 0);
        contactListView = (ListView) findViewById(R.id.listViewAddContact);
        keywordDatabase = new DatabaseHelper(this);
        switch (mode) {
            case 2:
                setTitle(getString(R.string.keyword_filter_to_record));
                populateList();
                break;
        }
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is passed to the dialog as the contact to delete.
                showDeleteDialog(AddContactActivity.this, getString(R.string.DeleteContact), getString(R.string.Delete_call_recordMSG), parent.getItemAtPosition(position));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The ad helper is destroyed before super.onDestroy, and it is resumed only after
        // super.onResume.
        adHelper.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adHelper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adHelper.resume();
    }
}
