/*
 * Builds the Setting rows for the main and cloud settings screens; each row's id is the key
 * SettingsAdapter uses to pick the preference behind its switch. Rows are returned in display
 * order, and a non-empty header starts a new group above its row. Both methods keep the
 * preferences they read in one static field, which is reassigned on every call.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

//Class to build a list of settings items for different setting activities
public class SettingsBuilder {
    /**
     * Shared by both static methods and overwritten at each call, so it holds whichever
     * preferences file was read last.
     */
    private static SharedPreferences sharedPreferences;

    public static List<Setting> buildMainSettings(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        List<Setting> settings = new ArrayList<>();
        Setting settingTemp = new Setting();

        // Ids 2 and 13 are checkable and have matching branches in SettingsAdapter, which reads
        // their state from preferences; the setChecked values here are not read there.
        settingTemp.setId(2);

        settingTemp.setTitle(context.getString(R.string.Enable_Notifications));

        settingTemp.setDetail(context.getString(R.string.Enable_Notifications_Det));

        settingTemp.setCheckable(true);
        settingTemp.setChecked(false);

        settingTemp.setHeader(context.getString(R.string.Notification_Settings));

        settings.add(settingTemp);

        settingTemp = new Setting();

        settingTemp.setId(13);

        settingTemp.setTitle(context.getString(R.string.Enable_Notification_with_Sound));

        settingTemp.setDetail(context.getString(R.string.Enable_Notification_with_Sound_Det));

        settingTemp.setCheckable(true);
        settingTemp.setChecked(false);

        settingTemp.setHeader("");

        settings.add(settingTemp);

        settingTemp = new Setting();

        // Id 14 is a display-only row: it is not checkable, so its switch is hidden.
        settingTemp.setId(14);

        settingTemp.setTitle(context.getString(R.string.AppVer));

        // Shows the stored AppVersion string, or an empty detail when none has been stored.
        settingTemp.setDetail(sharedPreferences.getString(context.getString(R.string.AppVersion),""));

        settingTemp.setCheckable(false);
        settingTemp.setChecked(false);

        settingTemp.setHeader(context.getString(R.string.AboutApp));

        settings.add(settingTemp);

        return settings;
    }

    /**
     * cloudType 1 or 2 adds one login row: odd ids 31/33 offer login, even ids 32/34 offer logout
     * when loggedIn is true. Any other cloudType gives only the three common rows.
     */
    public static List<Setting> buildCloudSettings(Context context, int cloudType, boolean loggedIn) {
        sharedPreferences = context.getSharedPreferences(context.getString(R.string.CloudPref), Context.MODE_PRIVATE);

        List<Setting> settings = new ArrayList<>();
        //cloudType 1=Dropbox 2=GoogleDrive
        if (cloudType == 1) {
            if (loggedIn) {
                Setting settingTemp = new Setting();
                settingTemp.setId(32);
                settingTemp.setTitle(context.getString(R.string.Cloud_Login));
                settingTemp.setDetail(context.getString(R.string.Logout_From_DropBox));
                settingTemp.setCheckable(false);
                settingTemp.setChecked(false);
                settingTemp.setHeader("");
                settings.add(settingTemp);
            } else {
                Setting settingTemp = new Setting();
                settingTemp.setId(31);
                settingTemp.setTitle(context.getString(R.string.Cloud_Login));
                settingTemp.setDetail(context.getString(R.string.Login_To_DropBox));
                settingTemp.setCheckable(false);
                settingTemp.setChecked(false);
                settingTemp.setHeader("");
                settings.add(settingTemp);
            }
        } else if (cloudType == 2) {
            //Drive Auth
            if (loggedIn) {
                Setting settingTemp = new Setting();
                settingTemp.setId(34);
                settingTemp.setTitle(context.getString(R.string.Cloud_Login));
                settingTemp.setDetail(context.getString(R.string.Logout_From_Google_Drive));
                settingTemp.setCheckable(false);
                settingTemp.setChecked(false);
                settingTemp.setHeader("");
                settings.add(settingTemp);
            } else {
                Setting settingTemp = new Setting();
                settingTemp.setId(33);
                settingTemp.setTitle(context.getString(R.string.Cloud_Login));
                settingTemp.setDetail(context.getString(R.string.Login_To_Google_Drive));
                settingTemp.setCheckable(false);
                settingTemp.setChecked(false);
                settingTemp.setHeader("");
                settings.add(settingTemp);
            }
        }

        // The three common rows follow any login row in the order 35, 36, 37; id 35 is checkable,
        // and its state is read by the adapter from CloudUploadSetting.
        Setting settingTemp = new Setting();
        settingTemp.setId(35);
        settingTemp.setTitle(context.getString(R.string.Mobile_Data_warning));
        settingTemp.setDetail(context.getString(R.string.Mobile_Data_warning_MSG));
        settingTemp.setCheckable(true);
        settingTemp.setChecked(false);
        settingTemp.setHeader("");
        settings.add(settingTemp);

        settingTemp = new Setting();

        settingTemp.setId(36);

        settingTemp.setTitle(context.getString(R.string.When_to_synchronise_call_recordings));

        // WhenToSync is read from CloudUploadSetting, the same file SettingsAdapter uses for ids
        // 35 and 37.
        sharedPreferences = context.getSharedPreferences(context.getString(R.string.CloudUploadSetting), Context.MODE_PRIVATE);
        int sync = sharedPreferences.getInt(context.getString(R.string.WhenToSync), 0);

        // 0 gives Wifi, 1 gives MobileOnly and 2 gives WifiMobile; a missing key reads as 0. Any
        // other stored value leaves the detail null, which the TextView shows as empty text.
        switch (sync) {
            case 0:
                settingTemp.setDetail(context.getString(R.string.Wifi));
                break;
            case 1:
                settingTemp.setDetail(context.getString(R.string.MobileOnly));
                break;
            case 2:
                settingTemp.setDetail(context.getString(R.string.WifiMobile));
                break;
        }

        // Not checkable, so the adapter hides this row's switch and the true passed to setChecked
        // has no visible effect.
        settingTemp.setCheckable(false);
        settingTemp.setChecked(true);
        settingTemp.setHeader("");
        settings.add(settingTemp);

        settingTemp = new Setting();
        settingTemp.setId(37);
        settingTemp.setTitle(context.getString(R.string.Enable_Auto_synchronise));
        settingTemp.setDetail(context.getString(R.string.Enable_Auto_synchronise_MSG));
        // Id 37 is checkable; the adapter reads its state from CloudUploadSetting and shows it as
        // on when the key has never been stored.
        settingTemp.setCheckable(true);
        settingTemp.setChecked(false);
        settingTemp.setHeader("");
        settings.add(settingTemp);

        return settings;
    }
}
