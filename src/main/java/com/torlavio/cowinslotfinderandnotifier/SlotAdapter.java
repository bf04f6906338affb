/*
 * Backs a list view with Slot rows: each row shows the title and description as plain text from
 * HTML, the publish time and the price, and has a share button that sends the slot through a
 * chooser. getView and getCount read the same list that ArrayAdapter holds, so removeItem and the
 * filter's clear and add change what is displayed. getFilter builds one SlotFilter on first use,
 * from a copy of the list at that moment. The filter matches on a worker thread and refills the
 * adapter's list on the UI thread. Rows with an empty title are removed while they are drawn.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SlotAdapter extends ArrayAdapter {
        private Context context;
        private LayoutInflater inflater;
        /**
         * The same list object is given to super, so ArrayAdapter's clear and add and removeItem
         * here all edit it.
         */
        private ArrayList<Slot> items;

        /**
         * Built lazily by getFilter and kept, so later queries all search the snapshot it took
         * when first built.
         */
        private Filter filter;
        private int layoutResId;
        private SparseBooleanArray checkedStates;

        public SlotAdapter(Context context, int layoutId,
                           ArrayList<Slot> items) {
            super(context, layoutId, items);
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(context);
            this.layoutResId = layoutId;

            checkedStates = new SparseBooleanArray();
        }

        public Slot itemAt(int pos) {
            return items.get(pos);
        }

        @Override
        public void remove(Object object) {
            // Sends ArrayAdapter's remove through removeItem; a non-Slot argument fails the cast
            // with ClassCastException.
            removeItem((Slot) object);
        }

        public void removeItem(Slot obj){
            // Drops the first element equal to obj, or nothing if there is none, and then notifies
            // the list view either way.
            items.remove(obj);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new SlotFilter(items);
            }
            return filter;
        }

        @Override
        public Object getItem(int pos) {
            return itemAt(pos);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when none is recycled, so every view below must be set or
            // blanked to hide the previous item's data.
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parent, false);
            }
            // Any failure while binding is swallowed, leaving the row part-filled with its old
            // contents.
            try {
                ImageView icon = (ImageView) convertView.findViewById(R.id.imageCallType);
                //set dp
                ImageView dp = (ImageView) convertView.findViewById(R.id.imageViewContactInBox);
                dp.setImageResource(R.drawable.stock_recos__blue);

                TextView name = (TextView) convertView.findViewById(R.id.textView4);
                // The empty-pattern match is true only for the empty string. Such a title goes to
                // removal, and a null title throws into the outer catch.
                if (!items.get(position).getTitle().matches("")) {
                    // API 24 and later take the mode flag; older releases use the one-argument
                    // form. toString drops the markup and trim cuts the padding, so
                    // "<i>Slot</i>\n" shows as "Slot".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        name.setText(Html.fromHtml(items.get(position).getTitle(), Html.FROM_HTML_MODE_LEGACY).toString().trim());
                    } else {
                        name.setText(Html.fromHtml(items.get(position).getTitle()).toString().trim());
                    }
                    try {
                        name.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    } catch (Exception er) {
                    }
                    TextView contact = (TextView) convertView.findViewById(R.id.textContact);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        contact.setText(Html.fromHtml(items.get(position).getDescription(), Html.FROM_HTML_MODE_LEGACY).toString().trim());
                    } else {
                        contact.setText(Html.fromHtml(items.get(position).getDescription()).toString().trim());
                    }
                    TextView duration = (TextView) convertView.findViewById(R.id.textDuration);
                    try {
                        duration.setText(items.get(position).getPublishTime());
                    } catch (Exception e) {
                    }

                    try {
                        TextView currentPrice = (TextView) convertView.findViewById(R.id.textViewCurrentPrice);
                        // The price is shown only when it is non-null, non-empty and different
                        // from the null1 string. Otherwise all three price views are cleared, so a
                        // recycled row shows none of its earlier figures.
                        if (items.get(position).getPrice() != null && !items.get(position).getPrice().equals("") && !items.get(position).getPrice().equals(context.getString(R.string.null1))) {
                            currentPrice.setText(items.get(position).getPrice());
                            currentPrice.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                        } else {
                            currentPrice.setText("");
                            TextView currentPriceIncrease = (TextView) convertView.findViewById(R.id.textViewCurrentPriceIncrease);
                            currentPriceIncrease.setText("");
                            TextView currentPriceIncreasePer = (TextView) convertView.findViewById(R.id.textViewCurrentPriceIncreasePer);
                            currentPriceIncreasePer.setText("");
                        }
                    } catch (Exception e) {
                    }

                    ImageButton shareButton = (ImageButton) convertView
                            .findViewById(R.id.imageButtonStarred);
                    shareButton.setImageResource(R.drawable.ic_share_blue);
                    // The listener is replaced on each bind, so a recycled button acts for the
                    // current position. That position is read again when clicked.
                    shareButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType(context.getString(R.string.text_plain));
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, items.get(position).getTitle());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, items.get(position).getTitle() + context.getString(R.string.newline)
                                        + Html.fromHtml(items.get(position).getDescription(), Html.FROM_HTML_MODE_LEGACY).toString().trim() + context.getString(R.string.ForMoreInfo)
                                        + context.getString(R.string.link));
                            } else {
                                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, items.get(position).getTitle() + context.getString(R.string.newline)
                                        + Html.fromHtml(items.get(position).getDescription()).toString().trim() + context.getString(R.string.ForMoreInfo) + context.getString(R.string.link));
                            }
                            // FLAG_ACTIVITY_NEW_TASK lets the chooser start when context is not an
                            // Activity.
                            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.via)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    });
                } else {
                    try {
                        // Dropped through removeItem, so the list view is told of the change.
                        removeItem(items.get(position));
                    } catch (Exception e) {
                    }
                }
            } catch (Exception ek) {

            }


            return convertView;
        }

        /**
         * Filters the list of slots by the given <code>CharSequence</code>
         */
        private class SlotFilter<T> extends Filter {
            /**
             * A copy separate from the adapter's list, so it survives the clear in publishResults
             * and can restore every item later.
             */
            private ArrayList<Slot> items = new ArrayList<Slot>();

            public SlotFilter(ArrayList<Slot> objects) {
                // Takes the same lock on the filter as the empty-query branch, which runs on
                // Filter's worker thread.
                synchronized (this) {
                    items.addAll(objects);
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                String prefixString = prefix.toString().toLowerCase();
                FilterResults results = new FilterResults();
                // An empty query returns the whole snapshot, which restores the full list after a
                // narrower search.
                if (prefixString != null && prefixString.length() > 0) {
                    ArrayList<Slot> filtered = new ArrayList<Slot>();
                    for (Slot item : items) {
                        // A case-insensitive substring match on title, description or price. Each null
                        // check guards the getter in its own clause, so null fields simply don't
                        // match.
                        if (item.getTitle() != null && item.getTitle().toLowerCase().contains(prefixString.toLowerCase()) ||
                                item.getDescription() != null && item.getDescription().toLowerCase().contains(prefixString.toLowerCase()) ||
                                item.getPrice() != null && item.getPrice().toLowerCase().contains(prefixString.toLowerCase())) {
                            filtered.add(item);
                        }
                    }
                    // For the query "Cov", lowercased to "cov", a title "COVAX Centre" matches and
                    // is counted.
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
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Runs on the UI thread. The adapter's list is cleared, then refilled with the
                // result's items one add at a time; a null result leaves it empty.
                ArrayList<Slot> filtered = (ArrayList<Slot>) results.values;
                notifyDataSetChanged();
                clear();
                if (filtered != null) {
                    for (int i = 0; i < filtered.size(); i++)
                        add(filtered.get(i));
                }
                // Makes the list view rebuild its rows from the refilled list.
                notifyDataSetInvalidated();
            }
        }
    }
