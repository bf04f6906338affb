/*
 * Adapts a list of MenuItem2 entries to rows that show each item's icon in an ImageButton and its
 * title in a TextView, reusing recycled row views.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuItemAdapter extends ArrayAdapter {

	private LayoutInflater inflater;
	private int layoutResId;
	private ArrayList<MenuItem2> items;

	@SuppressWarnings("unchecked")
	public MenuItemAdapter(Context context, int layoutResource,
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
		// Unlike the folder adapter, a null list throws here, so a list must be passed.
		return items.size();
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
			view = inflater.inflate(layoutResId, parent, false);
		}
		// Any exception, such as a layout missing one of these ids, is swallowed and the row is
		// returned unfilled.
		try {
			ImageButton imageButton = (ImageButton) view
					.findViewById(R.id.imageButton3);
			// A focusable button inside a list row takes focus from the row, which stops the
			// list's item clicks from firing.
			imageButton.setFocusable(false);
			imageButton.setImageResource(items.get(position).getIconRes());

			TextView textView = (TextView) view
					.findViewById(R.id.textView);
			textView.setText(items.get(position).getTitle());
		} catch (Exception e) {

		}

		return view;
	}
}
