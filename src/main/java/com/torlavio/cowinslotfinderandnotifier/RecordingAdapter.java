/*
 * Binds each CowinSessionInfo to a row showing an address icon, the vaccine or centre name, the
 * date with fee type, remarks and a star button. The star button flips the record's starred flag,
 * writes it through DatabaseHelper and refreshes the list. Selection state lives in a
 * SparseBooleanArray keyed by position, which callers read back; getView does not draw it. The
 * filter keeps a copy of the list taken on the first getFilter call and, on each result, empties
 * the shared list and refills it with the matches.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.content.Context;
import android.os.Build;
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

/**
 * Rows of CowinSessionInfo with multi-select state and a filter on remarks. The list is
 * shared with ArrayAdapter, so removing from recordings also removes the adapter item.
 */
public class RecordingAdapter extends ArrayAdapter {

    private ArrayList<CowinSessionInfo> recordings;
    private LayoutInflater inflater;
    private int layoutResId;
    private RecordingFilter recordingFilter;
    /**
     * Keys are row positions, not records, so after a removal or a filter a key points at whatever
     * record now sits at that position; only selected positions are stored.
     */
    private SparseBooleanArray selectedPositions;
    private Context context;

    public RecordingAdapter(Context context, int layoutResId, ArrayList<CowinSessionInfo> recordings) {
        super(context, layoutResId, recordings);
        this.context = context;
        this.recordings = recordings;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        this.selectedPositions = new SparseBooleanArray();
    }

    public CowinSessionInfo getRecording(int position) {
        return recordings.get(position);
    }

    public void clearSelection() {
        // Unlike setSelected, this does not call notifyDataSetChanged.
        selectedPositions.clear();
    }

    public void setSelected(int position, boolean selection) {
        if (selection) {
            // Only true is stored; deselecting deletes the key, so size() on the returned array
            // equals the number of selected rows.
            selectedPositions.put(position, selection);
        } else {
            selectedPositions.delete(position);
        }
        notifyDataSetChanged();
    }

    public void removeRecording(CowinSessionInfo cowinSessionInfo) {
        recordings.remove(cowinSessionInfo);
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedPositions() {
        return selectedPositions;
    }

    public void toggleSelection(int position) {
        // get returns false for an absent key, so the first toggle of a position selects it and
        // the second deletes it again.
        setSelected(position, !selectedPositions.get(position));
    }

    @Override
    public int getCount() {
        return recordings.size();
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and reused, so its copy of the records is the list as it
        // stood on the first call; records added or removed afterwards are not in that copy.
        if (recordingFilter == null) {
            recordingFilter = new RecordingFilter(recordings);
        }
        return recordingFilter;
    }


    @Override
    public Object getItem(int position) {
        return getRecording(position);
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        View view = null;

        if (convertView == null) {
            view = inflater.inflate(layoutResId, parent, false);

        } else {
            view = convertView;
        }

        try {
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView4);

            // Only an empty-string address gives the red icon; a null address is not equal to ""
            // and gets the green one.
            if (!"".equals(recordings.get(position).getAddress())) {
                imageView.setImageResource(R.drawable.ic_attachment_green);
            } else {
                imageView.setImageResource(R.drawable.ic_attachment_red);
            }
            TextView textRecordName = (TextView) view.findViewById(R.id.textView6);
            String vaccineName = recordings.get(position).getVaccineName();
            // A null or empty vaccine name falls back to the centre name. Otherwise the name is
            // parsed as HTML and only its trimmed plain text is shown, using the overload with
            // flags on N and above.
            if (vaccineName == null || vaccineName.isEmpty()) {
                textRecordName.setText(recordings.get(position).getCenterName());
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textRecordName.setText(Html.fromHtml(vaccineName, Html.FROM_HTML_MODE_LEGACY).toString().trim());
                } else {
                    textRecordName.setText(Html.fromHtml(vaccineName).toString().trim());
                }
            }
            TextView textDateFee = (TextView) view.findViewById(R.id.textView7);
            // Date and fee type are separated by three spaces.
            textDateFee.setText(recordings.get(position).getSessionDate() + "   " + recordings.get(position).getFeeType());
            TextView textRemarks = (TextView) view.findViewById(R.id.textView8);

            // matches("") is true only for an empty string; a null remarks value throws, and the
            // catch below leaves the rest of the row as inflated or recycled.
            if (recordings.get(position).getRemarks().matches("")) {
                textRemarks.setText(context.getString(R.string.NoRemarks));
            } else {
                textRemarks.setText(context.getString(R.string.Remarks) + ": " + recordings.get(position).getRemarks());
            }

            final ImageButton imageButtonRemark = (ImageButton) view.findViewById(R.id.imageButtonStarredrem);
            if (recordings.get(position).getStarred() == 1) {
                imageButtonRemark.setImageResource(R.drawable.ic_starred);
            } else {
                imageButtonRemark.setImageResource(R.drawable.ic_rate);
            }

            // A new listener is set on each bind and captures this call's position, so a recycled
            // button always acts on the row it currently shows.
            imageButtonRemark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatabaseHelper databaseHelper = new DatabaseHelper(context);
                    // The flag toggles between 1 and 0 and is written to the database before the
                    // icon changes; notifyDataSetChanged then rebinds all rows from the updated
                    // records.
                    if (recordings.get(position).getStarred() == 1) {
                        recordings.get(position).setStarred(0);
                        databaseHelper.updateCompanyRecord(recordings.get(position));
                        imageButtonRemark.setImageResource(R.drawable.ic_rate);
                    } else {
                        recordings.get(position).setStarred(1);
                        databaseHelper.updateCompanyRecord(recordings.get(position));
                        imageButtonRemark.setImageResource(R.drawable.ic_starred);
                    }
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
        }
        return view;
    }

    @Override
    public void remove(Object object) {
        // ArrayAdapter.remove is routed through removeRecording; passing anything other than a
        // CowinSessionInfo throws ClassCastException.
        removeRecording((CowinSessionInfo) object);
    }

    private class RecordingFilter<T> extends Filter {
        private ArrayList<CowinSessionInfo> originalRecording;

        public RecordingFilter(ArrayList<CowinSessionInfo> objects) {
            synchronized (this) {
                // Copying the records keeps the filter's list intact when publishResults later
                // clears and refills the shared list.
                originalRecording = new ArrayList<CowinSessionInfo>();
                originalRecording.addAll(objects);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test on remarks: the constraint "Dose"
            // becomes "dose" and matches the remarks "Second dose open".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // An empty constraint returns the whole copy, which restores every record held when
            // the filter was created.
            if (filterString != null && filterString.length() > 0) {
                ArrayList<CowinSessionInfo> filteredRecording = new ArrayList<>();
                for (CowinSessionInfo recording : originalRecording) {
                    if (recording.getRemarks().toLowerCase().contains(filterString.toLowerCase())) {
                        filteredRecording.add(recording);
                    }
                }

                results.count = filteredRecording.size();
                results.values = filteredRecording;
            } else {
                synchronized (this) {
                    results.values = originalRecording;
                    results.count = originalRecording.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults
                results) {

            ArrayList<CowinSessionInfo> filteredList = (ArrayList<CowinSessionInfo>) results.values;
            notifyDataSetChanged();
            // performFiltering runs on a worker thread and this method runs on the UI thread.
            // clear() empties recordings itself, because ArrayAdapter holds the same list, and
            // then each match is added back in order.
            clear();
            if (filteredList != null) {
                for (int i = 0; i < filteredList.size(); i++) {
                    add(filteredList.get(i));
                }
            }
            // Invalidating after the rebuild makes the attached views refresh from the new
            // contents.
            notifyDataSetInvalidated();
        }

    }
}
