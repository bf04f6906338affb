/*
 * Adapts a list of MenuItem2 entries to list rows, putting each item's title into the row's
 * folder-name TextView and reusing recycled row views.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FolderListAdapter extends ArrayAdapter {

	private LayoutInflater inflater;
	private int layoutResId;
	private ArrayList<MenuItem2> items;

	@SuppressWarnings("unchecked")
	public FolderListAdapter(Context context, int layoutResource,
			ArrayList<MenuItem2> items) {
		super(context, layoutResource, items);
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		layoutResId = layoutResource;
	}

	public MenuItem2 getItemAt(int index) {
		return items.get(index);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	private Context context;

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		view = convertView;
		if (view == null) {
			// Passing false for attachToRoot lets the parent supply layout params without adding
			// the row to it, since the list adds the row itself.
			view = inflater.inflate(layoutResId, parent, false);
		}
		// Any exception, such as a layout without that TextView id, is swallowed and the row is
		// returned unfilled.
		try {

			TextView textView = (TextView) view
					.findViewById(R.id.textViewFolderName);
			textView.setText(items.get(position).getTitle());
		} catch (Exception e) {

		}

		return view;
	}
}
