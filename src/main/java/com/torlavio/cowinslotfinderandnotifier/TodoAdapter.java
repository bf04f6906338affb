package com.torlavio.cowinslotfinderandnotifier;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class TodoAdapter extends ArrayAdapter {
        private Context context;
        private LayoutInflater inflater;
        /**
         * The same list object is passed to super, so ArrayAdapter's clear and add edit it and
         * getCount follows.
         */
        private ArrayList<TodoItem> items;

        /**
         * Built once by getFilter, so its snapshot is the list as it stood on that first call.
         */
        private Filter filter;
        private int layoutResId;

        public TodoAdapter(Context context, int layoutId,
                           ArrayList<TodoItem> items) {
            super(context, layoutId, items);
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(context);
            this.layoutResId = layoutId;

        }

        public TodoItem itemAt(int pos) {
            return items.get(pos);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new TodoFilter(items);
            }
            return filter;
        }

        @Override
        public Object getItem(int pos) {
            return itemAt(pos);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when none is recycled; otherwise every view below is
                // overwritten for the new item.
                convertView = inflater.inflate(layoutResId, parent, false);
            }
            // Any exception while binding is swallowed, leaving the rest of the row as it was.
            try {
                TextView textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
                textViewTitle.setText(items.get(position).getTitle());

                TextView textViewDesc = (TextView) convertView.findViewById(R.id.textViewDesc);
                textViewDesc.setText(items.get(position).getDescription());

                TextView textViewTime = (TextView) convertView.findViewById(R.id.textViewDateTime);
                textViewTime.setText(items.get(position).getDateTime());

                ImageView statusImage = (ImageView) convertView.findViewById(R.id.imageviewStatus);
                // A null status is shown in black. Cancel gives red, Done green and In_Progress
                // yellow.
                if (items.get(position).getStatus() == null) {
                    statusImage.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlack));
                } else {
                    // matches treats the resource text as a regular expression that must cover the
                    // whole status. A status equal to none of the three leaves the background
                    // colour as it was.
                    if (items.get(position).getStatus().matches(context.getString(R.string.Cancel))) {
                        statusImage.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));
                    } else if (items.get(position).getStatus().matches(context.getString(R.string.Done))) {
                        statusImage.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreen));
                    } else if (items.get(position).getStatus().matches(context.getString(R.string.In_Progress))) {
                        statusImage.setBackgroundColor(ContextCompat.getColor(context, R.color.colorYellow));
                    }
                }

            } catch (Exception e) {

            }

            return convertView;
        }

        /**
         * Filters the list of to-do items by the given <code>CharSequence</code>
         */
        private class TodoFilter<T> extends Filter {
            /**
             * A copy kept apart from the adapter's list, so clearing that list in publishResults
             * does not empty it.
             */
            private ArrayList<TodoItem> items = new ArrayList<TodoItem>();

            public TodoFilter(ArrayList<TodoItem> objects) {
                synchronized (this) {
                    items.addAll(objects);
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                String prefixString = prefix.toString().toLowerCase();
                FilterResults results = new FilterResults();
                // An empty query returns the full snapshot and restores every item.
                if (prefixString != null && prefixString.length() > 0) {
                    ArrayList<TodoItem> filtered = new ArrayList<TodoItem>();
                    for (TodoItem item : items) {
                        // The description is tested before the title; either containing the query
                        // keeps the item, so "Buy" keeps a title of "buy milk".
                        if (item.getDescription().toLowerCase().contains(prefixString.toLowerCase()) ||
                                item.getTitle().toLowerCase().contains(prefixString.toLowerCase())) {
                            filtered.add(item);
                        }
                    }
                    results.count = filtered.size();
                    results.values = filtered;
                } else {
                    synchronized (this) {
                        results.values = items;
                        results.count = items.size();
                    }
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // On the UI thread the adapter's list is cleared and refilled from the result,
                // then the list view is told to rebuild.
                ArrayList<TodoItem> filtered = (ArrayList<TodoItem>) results.values;
                notifyDataSetChanged();
                clear();
                if (filtered != null) {
                    for (int i = 0; i < filtered.size(); i++)
                        add(filtered.get(i));
                }
                notifyDataSetInvalidated();
            }
        }
    }
