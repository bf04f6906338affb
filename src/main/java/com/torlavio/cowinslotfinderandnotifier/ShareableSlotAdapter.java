/*
 * Backs a list view with SlotRecord rows: each row shows the record's title, description, publish
 * time and label in a recycled row layout, and has a share button that sends the record as plain
 * text through a chooser. getView reads items by position from the same list handed to
 * ArrayAdapter, so removeItem, clear and add all change what getCount reports. getFilter builds
 * one ItemFilter on first use, and that filter keeps its own copy of the list. Its matching runs
 * on Filter's worker thread, and publishResults then refills the adapter's list on the UI thread.
 * Rows with an empty title are removed as they are drawn.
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

public class ShareableSlotAdapter extends ArrayAdapter {
        private Context context;
        private LayoutInflater inflater;
        /**
         * The same list object is passed to super, so ArrayAdapter's clear and add and this
         * class's removeItem all edit it, and getCount follows.
         */
        private ArrayList<SlotRecord> items;

        /**
         * Created by the first getFilter call and reused afterwards, so its snapshot of items is
         * the one taken at that moment.
         */
        private Filter filter;
        private int layoutResId;
        private SparseBooleanArray checkedStates;

        public ShareableSlotAdapter(Context context, int layoutId,
                           ArrayList<SlotRecord> items) {
            super(context, layoutId, items);
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(context);
            this.layoutResId = layoutId;

            checkedStates = new SparseBooleanArray();
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside 0 to getCount minus 1; getItem
         * goes through here.
         */
        public SlotRecord itemAt(int pos) {
            return items.get(pos);
        }

        @Override
        public void remove(Object object) {
            // Sends ArrayAdapter's remove through removeItem; an object that is not a SlotRecord
            // fails the cast with ClassCastException.
            removeItem((SlotRecord) object);
        }

        public void removeItem(SlotRecord obj){
            // List.remove drops the first element equal to obj and does nothing if there is none;
            // the notify that follows runs either way.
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
                filter = new ItemFilter(items);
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
                // A row is inflated only when the list view has none to recycle. Otherwise every
                // field below must be overwritten or blanked, or the earlier item's values stay on
                // screen.
                convertView = inflater.inflate(layoutResId, parent, false);
            }
            // Any exception while binding is swallowed, and the row keeps whatever it held before.
            try {
                ImageView icon = (ImageView) convertView.findViewById(R.id.imageCallType);
                // An isNew of 0 shows ic_new, and every other value shows ic_check.
                if(items.get(position).getIsNew()==0){
                    icon.setImageResource(R.drawable.ic_new);}
                else{
                    icon.setImageResource(R.drawable.ic_check);}
                //set dp
                ImageView dp = (ImageView) convertView.findViewById(R.id.imageViewContactInBox);
                dp.setImageResource(R.drawable.news_blue);

                TextView name = (TextView) convertView.findViewById(R.id.textView4);
                // matches with an empty pattern is true only for the empty string, so a title of
                // "" takes the removal branch below. A null title throws, and the outer catch ends
                // the binding.
                if (!items.get(position).getTitle().matches("")) {
                    // API 24 and later use the overload that takes a mode flag; older releases
                    // have only the one-argument fromHtml. toString drops the markup and trim cuts
                    // the surrounding whitespace, so "<b>Site</b> " shows as "Site".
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
                        // The label is shown only if it is non-null, non-empty and not equal to the
                        // text of R.string.null1. Otherwise the three price fields are blanked so
                        // a recycled row shows nothing stale.
                        if (items.get(position).getLabel() != null && !items.get(position).getLabel().equals("") && !items.get(position).getLabel().equals(context.getString(R.string.null1))) {
                            currentPrice.setText(items.get(position).getLabel());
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

                    // A new listener is set on every bind, so a recycled row's button uses this
                    // position and not the one it was first drawn for.
                    ImageButton shareButton = (ImageButton) convertView
                            .findViewById(R.id.imageButtonStarred);
                    shareButton.setImageResource(R.drawable.ic_share_blue);
                    shareButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType(context.getString(R.string.text_plain));
                            // position is read when the button is clicked, so the share uses
                            // whatever item sits at that index at that time.
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, items.get(position).getTitle());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // The body is the title, a line break, the description as plain
                                // text, then the info text and link from resources.
                                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, items.get(position).getTitle() + context.getString(R.string.newline)
                                        + Html.fromHtml(items.get(position).getDescription(), Html.FROM_HTML_MODE_LEGACY).toString().trim() + context.getString(R.string.ForMoreInfo)
                                        + context.getString(R.string.link));
                            } else {
                                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, items.get(position).getTitle() + context.getString(R.string.newline)
                                        + Html.fromHtml(items.get(position).getDescription()).toString().trim() + context.getString(R.string.ForMoreInfo) + context.getString(R.string.link));
                            }
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not
                            // an Activity, such as an application context.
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
        private class ItemFilter<T> extends Filter {
            /**
             * A snapshot separate from the adapter's list, so when publishResults clears that
             * list, this copy stays whole for later queries.
             */
            private ArrayList<SlotRecord> items = new ArrayList<SlotRecord>();

            public ItemFilter(ArrayList<SlotRecord> objects) {
                // Locks on the filter itself, the same lock the empty-query branch takes on the
                // worker thread.
                synchronized (this) {
                    items.addAll(objects);
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                String prefixString = prefix.toString().toLowerCase();
                FilterResults results = new FilterResults();
                // An empty query returns the whole snapshot as the result, which brings back every
                // item after an earlier narrowing.
                if (prefixString != null && prefixString.length() > 0) {
                    ArrayList<SlotRecord> filtered = new ArrayList<SlotRecord>();
                    for (SlotRecord item : items) {
                        // An item is kept when its link or its description contains the query,
                        // ignoring case.
                        if (item.getTitle() != null && item.getLink().toLowerCase().contains(prefixString.toLowerCase()) ||
                                item.getDescription() != null && item.getDescription().toLowerCase().contains(prefixString.toLowerCase())) {
                            filtered.add(item);
                        }
                    }
                    // For the query "ab", a description "Lab slot" contains "ab" and is counted
                    // here.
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
                // Runs on the UI thread. The adapter's list is cleared and refilled from the
                // result one add at a time; a null result leaves it empty.
                ArrayList<SlotRecord> filtered = (ArrayList<SlotRecord>) results.values;
                notifyDataSetChanged();
                clear();
                if (filtered != null) {
                    for (int i = 0; i < filtered.size(); i++)
                        add(filtered.get(i));
                }
                // After the refill, the list view is told to rebuild its rows from the new
                // contents.
                notifyDataSetInvalidated();
            }
        }
    }
