/*
 * Renders Setting rows with a title, a detail, an optional switch and an optional group header.
 * For checkable rows the switch state is read from stored preferences by the row's id at every
 * bind, not from the Setting object. No listener is attached here, so the switch only mirrors
 * those stored values. updateDetail changes one row's detail text and refreshes the list.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SettingsAdapter extends ArrayAdapter {

    private ArrayList<Setting> settings;
    private LayoutInflater inflater;
    private int layoutResId;
    private Context context;

    public SettingsAdapter(Context context, int layoutResId, ArrayList<Setting> settings) {
        super(context, layoutResId, settings);
        this.context = context;
        this.settings = settings;
        inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
    }

    public Setting getSetting(int position) {
        return settings.get(position);
    }

    public void updateDetail(String detail, int index) {
        // index is a list position, not a Setting id; an index out of range throws
        // IndexOutOfBoundsException.
        settings.get(index).setDetail(detail);
        notifyDataSetChanged();
    }

    public int getCount() {
        return settings.size();
    }

    public Object getItem(int position) {
        return getSetting(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;

        // Rows are recycled, so every field below is set again on each bind, except the switch
        // state for ids that match no branch.
        if (convertView == null) {
            view = inflater.inflate(layoutResId, parent, false);
        } else {
            view = convertView;
        }

        // Any exception while binding is swallowed, so a failing row keeps the values it had from
        // inflation or from its last bind.
        try {
            TextView textSettingName = (TextView) view.findViewById(R.id.textViewSettingsTitle);
            textSettingName.setText(settings.get(position).getTitle());
            TextView textSettingDet = view.findViewById(R.id.textViewSettingsDet);
            textSettingDet.setText(settings.get(position).getDetail());
            SwitchCompat switchCheckbox = view.findViewById(R.id.checkBoxSettings);
            // A checkable row whose id matches none of the branches below keeps whatever checked
            // state the recycled switch last had.
            if (settings.get(position).isCheckable()) {
                switchCheckbox.setVisibility(View.VISIBLE);
                if (settings.get(position).getId() == 1) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // When the key has never been stored, ids 1, 12 and 19 default to off and the
                    // rest of the ids below default to on.
                    switchCheckbox.setChecked(sharedPreferences.getBoolean(context.getString(R.string.isLoginEnabled), false));
                }
                if (settings.get(position).getId() == 2) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    switchCheckbox.setChecked(sharedPreferences.getBoolean(context.getString(R.string.isAlertNotificationOn), true));
                }
                if (settings.get(position).getId() == 11) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    switchCheckbox.setChecked(sharedPreferences.getBoolean(context.getString(R.string.notifyCallNotRecording), true));
                }
                if (settings.get(position).getId() == 12) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    switchCheckbox.setChecked(sharedPreferences.getBoolean(context.getString(R.string.isUseExternalPlayer), false));
                }
                //Cloud setting: mobile data warning
                if (settings.get(position).getId() == 35) {
                    // Ids 35 and 37 read from the CloudUploadSetting file, not the default
                    // preferences.
                    SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.CloudUploadSetting), Context.MODE_PRIVATE);
                    switchCheckbox.setChecked(sharedPreferences.getBoolean(context.getString(R.string.enableMobileDataWarn), true));
                }
                //Cloud setting: auto sync
                if (settings.get(position).getId() == 37) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.CloudUploadSetting), Context.MODE_PRIVATE);
                    switchCheckbox.setChecked(sharedPreferences.getBoolean(context.getString(R.string.enableAutoSync), true));
                }
                if (settings.get(position).getId() == 13) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    switchCheckbox.setChecked(sharedPreferences.getBoolean(context.getString(R.string.notificationWithSound), true));
                }
                if (settings.get(position).getId() == 15) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    switchCheckbox.setChecked(sharedPreferences.getBoolean(context.getString(R.string.EnableRecordedFileName), true));
                }
                if (settings.get(position).getId() == 19) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    switchCheckbox.setChecked(sharedPreferences.getBoolean(context.getString(R.string.WhatsAppRecordingOnOff), false));
                }
                if (settings.get(position).getId() == 20) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    switchCheckbox.setChecked(sharedPreferences.getBoolean(context.getString(R.string.IncreaseVolumePref), true));
                }
            } else {
                // GONE also removes the switch's space from the layout, so the title and detail
                // use the full width.
                switchCheckbox.setVisibility(View.GONE);
            }
            TextView textSettingHeader = view.findViewById(R.id.textViewHeader);
            // An empty header hides the header view; a null header throws, the catch swallows it,
            // and the header visibility stays as the recycled view had it.
            if (!settings.get(position).getHeader().matches("")) {
                textSettingHeader.setText(settings.get(position).getHeader());
                textSettingHeader.setVisibility(View.VISIBLE);
            } else {
                textSettingHeader.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        return view;
    }
}
