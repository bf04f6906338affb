package com.torlavio.cowinslotfinderandnotifier;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter with one NotificationBuilder per row. It has no filter of its own and no share
 * button.
 */
public class AvailabilityAdapter extends ArrayAdapter {
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<NotificationBuilder> items;

        private int layoutResId;
        private SparseBooleanArray checkedStates;

        public AvailabilityAdapter(Context context, int layoutId,
                                   ArrayList<NotificationBuilder> items) {
            super(context, layoutId, items);
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(context);
            this.layoutResId = layoutId;

            checkedStates = new SparseBooleanArray();
        }

        public NotificationBuilder itemAt(int pos) {
            return items.get(pos);
        }

        @Override
        public void remove(Object object) {
            removeItem((NotificationBuilder) object);
        }

        public void removeItem(NotificationBuilder obj){
            items.remove(obj);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            return itemAt(pos);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a field that isn't set again keeps the previous row's text.
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parent, false);
            }
            try {
                ImageView icon = (ImageView) convertView.findViewById(R.id.imageCallType);
                // An available capacity above 0 gets the green icon and green text, and 0 or below
                // gets red. The same capacity is printed as the count after the AVl label.
                if(items.get(position).getAvailableCapacity()>0){
                    icon.setImageResource(R.drawable.ic_event_available_green);}
                else{
                    icon.setImageResource(R.drawable.ic_event_available_red);}
                //set dp
                ImageView dp = (ImageView) convertView.findViewById(R.id.imageViewContactInBox);
                dp.setImageResource(R.drawable.appiconlistview);

                TextView name = (TextView) convertView.findViewById(R.id.textView4);
                // Centre name and address are each trimmed and joined by a newline. Both must be
                // non-null, or the outer catch skips the rest of the row.
                name.setText(items.get(position).getCenterName().trim() + "\n" + items.get(position).getAddress().trim());

                TextView vaccine = (TextView) convertView.findViewById(R.id.textContact);
                vaccine.setText(context.getString(R.string.VacType) + " " + items.get(position).getVaccine());

                TextView availability = (TextView) convertView.findViewById(R.id.textDuration);
                try {
                    // With an available capacity of 3, the line reads the avlDate label, the session
                    // date, a comma, the AVl label, then 3.
                    availability.setText(context.getString(R.string.avlDate) + " " + items.get(position).getSessionDate() + ", " + context.getString(R.string.AVl) + " " + items.get(position).getAvailableCapacity());
                    if (items.get(position).getAvailableCapacity() > 0) {
                        availability.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
                    } else {
                        availability.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                    }
                } catch (Exception e) {
                }

                try {
                    TextView feeAndAge = (TextView) convertView.findViewById(R.id.textViewCurrentPrice);
                    // Written only when the fee type is non-null and non-empty; otherwise cleared, so a
                    // recycled row keeps no earlier item's line.
                    if (items.get(position).getFeeType() != null && !items.get(position).getFeeType().equals("")) {
                        feeAndAge.setText(context.getString(R.string.BSE) + " " + items.get(position).getFeeType() + ", " + context.getString(R.string.minAge) + " " + items.get(position).getMinAgeLimit());

                    } else {
                        feeAndAge.setText("");
                    }
                } catch (Exception e) {
                }
            } catch (Exception e) {

            }


            return convertView;
        }


    }
