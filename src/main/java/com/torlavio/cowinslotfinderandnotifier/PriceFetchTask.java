package com.torlavio.cowinslotfinderandnotifier;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

/**
 * Loads the sessions of a stored record's centre from today on and lists them on
 * RecordHistoryActivity's history list, as CenterListTask lists a district's.
 */
public class PriceFetchTask extends CenterListTask {

    private Context appContext;
    CowinSessionInfo record;

    /**
     * Constructor
     *
     * @param activity The screen whose history list is filled
     * @param record   The stored record whose centre is looked up
     */
    public PriceFetchTask(Activity activity, CowinSessionInfo record) {
        // A minimum age of 0 keeps every session of the centre.
        super(activity, null, 0, (ListView) activity.findViewById(R.id.listViewHistory));
        appContext = activity.getApplicationContext();
        this.record = record;
    }

    @Override
    String requestUrl(String dateStr) {
        // The centre id and today's date fill the calendarByCenter template.
        return String.format(appContext.getString(R.string.calendarByCenter), record.getCenterId(), dateStr);
    }
}
