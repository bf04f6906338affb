/*
 * Shows one contact name per list row, binding each row from the list given to the constructor,
 * which ArrayAdapter also holds.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ContactAdapter extends ArrayAdapter {

    private ArrayList<Contact> contacts;
    private LayoutInflater inflater;
    private int layoutResId;
    private Context context;

    public ContactAdapter(Context context, int layoutResId, ArrayList<Contact> contacts) {
        super(context, layoutResId, contacts);
        this.context = context;
        this.contacts = contacts;
        inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
    }

    public Contact getContact(int position) {
        return contacts.get(position);
    }

    public int getCount() {
        return contacts.size();
    }

    public Object getItem(int position) {
        return getContact(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;

        // A recycled row is reused as it is; only a null convertView inflates a new one, with
        // attachToRoot false so the ListView adds the row itself.
        if (convertView == null) {
            view = inflater.inflate(layoutResId, parent, false);
        }
        else {
            view = convertView;
        }

        // Any exception during binding, such as a layout without textViewContactName, is ignored
        // and the row is returned unbound.
        try {
            TextView textContactName = view.findViewById(R.id.textViewContactName);
            textContactName.setText(contacts.get(position).getName());
        } catch (Exception e) {
        }
        return view;
    }
}
