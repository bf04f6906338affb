/*
 * Static helpers that back the app's list screens and dialogs, working on session records, to-do
 * items and slot records. Most methods load rows through DatabaseHelper into a ListView adapter,
 * or show an AlertDialog whose buttons update a record or to-do item and then rebuild or adjust
 * the list. Other methods start activities or system intents, passing values under extra keys read
 * from string resources. A tap in showRecordHistoryList leads to showRecordOptions, which picks a
 * helper from the clicked menu title; the adapterCode argument tells those helpers which adapter
 * type the ListView holds. Two static fields hold state between calls: the folder picker's current
 * path, and a Handler that scheduleFiredCheck posts to and cancelPendingCallbacks clears. Many
 * methods cast the Context to Activity, so they need an Activity context.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;


public class RecordActions {


    /**
     * Created when the class is initialised, so it posts to the looper of the thread that first
     * loads RecordActions. scheduleFiredCheck queues its delayed check here, and
     * cancelPendingCallbacks clears everything queued on it, not only those checks.
     */
    static final android.os.Handler handler = new android.os.Handler();
     /**
      * Navigation state for showFolderPicker. It is static so that the dialog's anonymous
      * listeners can read and replace it. Each call to showFolderPicker reseeds it from
      * preferences, and it is written back to preferences only when Select is pressed.
      */
     static String currentDirectory = "";

    //region Reco




    public static void showTodoList(Context context, ListView listView) {
        final DatabaseHelper db = new DatabaseHelper(context);
        TodoAdapter todoAdapter = new TodoAdapter(context, R.layout.todolistlayout, (ArrayList<TodoItem>) db.getAllTodos());
        listView.setAdapter(todoAdapter);
    }




    /**
     * Moves a centre name from the ignore list to the record-contact list. Any ignore entry with
     * the same name is deleted first, and then a new Contact carrying the name is added.
     */
    public static void saveTodoFromRecord(final Context context, CowinSessionInfo recording) {
        final DatabaseHelper db = new DatabaseHelper(context);
        ActionEntry number = db.getIgnoreContact(recording.getCenterName());
        if (number != null) {
            db.deleteIgnoreContact(number);
        }

        Contact recordContact = new Contact();
        // The id is the highest stored id plus one; for example, a last id of 7 gives 8. Existing
        // names are not checked, so two calls add two contacts with the same name.
        recordContact.setId((db.getLastRecordContactId()) + 1);
        recordContact.setName(recording.getCenterName());
        db.addRecordContact(recordContact);

    }

    /**
     * Queues a check that runs 10 seconds later on the shared handler. The check reads lastFired
     * and, if that time is set and either cancel is false or at least 4 minutes (240000 ms) have
     * passed, calls recService.scheduleRecord. Otherwise it clears every pending callback. For
     * example, with cancel true and lastFired 3 minutes old, the check cancels; with lastFired 0
     * (never stored), it always cancels. The try only covers building and posting the Runnable;
     * exceptions inside run happen later on the handler's thread.
     */
    public static void scheduleFiredCheck(final Context context, final Boolean cancel, final RecordServiceConnector recService) {
        try {
            Runnable callBack = new Runnable() {

                @Override
                public void run() {

                    Calendar calendar = Calendar.getInstance();
                    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // lastFired holds epoch milliseconds; the 0 default covers a missing
                    // preference and counts as "never fired".
                    if (sharedPreferences.getLong(context.getString(R.string.lastFired), 0) != 0
                            && (!cancel || calendar.getTimeInMillis() - sharedPreferences.getLong(context.getString(R.string.lastFired), 0) >= 4 * 60 * 1000)) {
                        Log.d("path", "Calendar: 1");
                        Log.d("path", "Calendar: 2");
                        if (recService != null) {
                            // The calendar holds the time when the callback runs, not when it was
                            // posted, so the two differ by at least the 10-second delay.
                            recService.scheduleRecord(calendar);
                        }
                    } else {
                        // Removes all queued work on the shared handler, including checks posted
                        // by earlier calls that have not run yet.
                        cancelPendingCallbacks();
                    }
                }
            };
            // 10000 ms is a 10-second delay before the check runs.
            RecordActions.handler.postDelayed(callBack, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Shows a folder browser that starts at the stored importPath. If no path is stored, it starts
     * at the external storage root plus "/" plus the app name plus "/". Up, item taps and the
     * initial load each rebuild the list adapter from MenuItemFactory.getFolderItems and relabel
     * the current path. Only Select stores the path; closing the dialog another way leaves the
     * preference unchanged.
     */
    public static void showFolderPicker(final Context context, String mainTitle) {
       final SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(context);
        currentDirectory = preferences.getString(context.getString(R.string.importPath),Environment.getExternalStorageDirectory().toString()+"/"+context.getString(R.string.app_name)+"/");


        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(mainTitle);
        // The context must be an Activity, or this cast throws ClassCastException before the
        // dialog is shown.
        LayoutInflater inflater = ((Activity) (context)).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.folder_layout, null);
        alertDialog.setView(dialogView);

        final TextView textViewCurrentFolder = (TextView) dialogView.findViewById(R.id.textViewCurentDir);
        textViewCurrentFolder.setText(currentDirectory);
        final ListView listView = (ListView) dialogView.findViewById(R.id.listViewFolder);

        final ImageButton buttonUp = (ImageButton) dialogView.findViewById(R.id.imageButtonUp);
        buttonUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves up one level by splitting on "/" and rejoining every part except the first
                // (empty) one and the last one. For example, "/storage/emulated/0/App/" splits
                // into "", storage, emulated, 0, App and rebuilds as "/storage/emulated/0/". At
                // "/" the split gives no parts, so the path stays "/", and "/storage/" becomes
                // "/".
                String presentPath =currentDirectory;
                String[] spliter=presentPath.split("/");
                String newCurrentDir = "";
                for(int i=1;i<(spliter.length)-1;i++)
                {
                    newCurrentDir = newCurrentDir+ "/"+ spliter[i];
                }
                // Adds a trailing slash so the new path has the same form as the default path.
                newCurrentDir=newCurrentDir + "/";
                Log.d("dir",newCurrentDir);
                currentDirectory=newCurrentDir;

                // The list is rebuilt from the new path; it is not changed in place.
                FolderListAdapter adapter=new FolderListAdapter(context, R.layout.folder_content_layout, (ArrayList<MenuItem2>) MenuItemFactory.getFolderItems(currentDirectory));
                listView.setAdapter(adapter);
                textViewCurrentFolder.setText(currentDirectory);
            }
        });

        ImageButton buttonSelect = (ImageButton) dialogView.findViewById(R.id.imageButtonSelect);
        buttonSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only place the browsed path is saved. apply() writes it in the
                // background, and the next showFolderPicker call reads it back.
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putString(context.getString(R.string.importPath), currentDirectory);
                editor.apply();
                alertDialog.dismiss();
            }
        });
        ImageButton buttonAdd = (ImageButton) dialogView.findViewById(R.id.imageButtonAdd);

        // The add-folder button stays hidden, so this picker only browses and selects.
        buttonAdd.setVisibility(View.GONE);



        FolderListAdapter adapter = new FolderListAdapter(context, R.layout.folder_content_layout, (ArrayList<MenuItem2>) MenuItemFactory.getFolderItems(currentDirectory));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem2 clickedmenuItem = (MenuItem2) parent.getItemAtPosition(position);
                // The next listing comes from the path of the tapped entry, so the Up button works
                // on whatever form getPath returns.
                currentDirectory = clickedmenuItem.getPath();

                FolderListAdapter adapter = new FolderListAdapter(context, R.layout.folder_content_layout, (ArrayList<MenuItem2>) MenuItemFactory.getFolderItems(currentDirectory));
                listView.setAdapter(adapter);
                Log.d("path", "onItemClick: "+currentDirectory);
                textViewCurrentFolder.setText(currentDirectory);
            }
        });


        alertDialog.show();
    }



    /**
     * Asks the user to allow the app's permissions. Tapping outside the dialog does not close it,
     * but the back key still can. On API 23 and above, Yes requests the four permissions with
     * request code 1; the result is delivered to the Activity's onRequestPermissionsResult. On
     * older versions, Yes does nothing further. No closes the activity and ends the process.
     */
    public static void showPermissionRequest(final Context context, final String mainTitle, String subTitle) {

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(mainTitle);
        alertDialog.setMessage(subTitle);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(Dialog.BUTTON_POSITIVE, context.getString(R.string.Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Runtime permission requests exist only from Android M; on older versions,
                // permissions are granted at install time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    String[] PERMISSIONS = {
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.INTERNET,
                            Manifest.permission.WAKE_LOCK,
                            Manifest.permission.MODIFY_AUDIO_SETTINGS

                    };

                    // requestPermissions returns at once and the result comes later. Code 1 lets
                    // the Activity tell this result apart from the WRITE_CONTACTS requests, which
                    // use code 0.
                    ActivityCompat.requestPermissions(((Activity) context),
                            PERMISSIONS,
                            1
                    );
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // This is read right after the request is sent, so it holds the value stored
                    // before this request's result arrives. When it is true, the activity is
                    // finished with a toast.
                    Boolean never = sharedPreferences.getBoolean(context.getString(R.string.NeverAskAgainPermission), false);
                    if (never) {
                        Toast.makeText(context, context.getString(R.string.PermissionRequiredNotifyForNeverAsk), Toast.LENGTH_LONG).show();
                        ((Activity) context).finish();
                    }
                }
            }
        });
        alertDialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ((Activity) context).finish();

                // Ends the whole process after finishing the activity, so no other screen stays
                // alive.
                System.exit(0);
            }
        });

        alertDialog.show();


    }


    /**
     * Offers three status choices for a to-do item. In Progress and Done write that status string
     * to the item, save it and reload the list. Cancel opens a confirmation dialog and does not
     * change the status itself. The status stored is the resource text in the current locale, so
     * after a language change new statuses are stored in the other language.
     */
    public static void showProgressDialog(final Context context, String mainTitle, String subTitle, final TodoItem todoItem, final ListView listView) {
        final DatabaseHelper db = new DatabaseHelper(context);


        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(mainTitle);
        alertDialog.setMessage(subTitle);

        alertDialog.setButton(Dialog.BUTTON_NEUTRAL, context.getString(R.string.In_Progress), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                todoItem.setStatus(context.getString(R.string.In_Progress));
                db.updateTodo(todoItem);
                showTodoList(context, listView);
            }
        });
        alertDialog.setButton(Dialog.BUTTON_POSITIVE, context.getString(R.string.Done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                todoItem.setStatus(context.getString(R.string.Done));
                db.updateTodo(todoItem);
                showTodoList(context, listView);
            }
        });
        alertDialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cancel status, the alarm removal and the list reload all happen in
                // showCancelTaskDialog, and only if the user confirms.
                showCancelTaskDialog(context, context.getString(R.string.ConfirmCancel), context.getString(R.string.ConfirmCancelMSG), todoItem, listView);
            }
        });

        alertDialog.show();


    }

    /**
     * Shows the edit menu items for a to-do item. Edit opens the editor screen, and Change Status
     * opens showProgressDialog with the same item and list.
     */
    public static void showTaskOptions(final Context context, String mainTitle, String subTitle, Boolean fromInbox, final TodoItem todoItem, final ListView listView) {
        final DatabaseHelper db = new DatabaseHelper(context);

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(mainTitle);
        LayoutInflater inflater = ((Activity) (context)).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.optionslayout, null);
        alertDialog.setView(dialogView);
        ListView optionsList = (ListView) dialogView.findViewById(R.id.listOptions);
        ArrayList<MenuItem2> menuItem2List = (ArrayList<MenuItem2>) MenuItemFactory.getEditMenuItems(context);


        MenuItemAdapter menuItemAdapter = new MenuItemAdapter(context, R.layout.optiondetlayout, menuItem2List);

        optionsList.setAdapter(menuItemAdapter);

        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MenuItem2 clickedmenuItem = (MenuItem2) adapterView.getItemAtPosition(i);
                String clickedoption = clickedmenuItem.getTitle();
                // The menu closes before the next dialog or activity opens, so only one dialog is
                // on screen at a time.
                alertDialog.dismiss();
                // String.matches treats the resource text as a regular expression that must match
                // the whole title. A title matches its own option only while that text has no
                // regex metacharacters.
                if (clickedoption.matches(context.getString(R.string.Edit))) {
                    editTodo(todoItem, context);
                } else if (clickedoption.matches(context.getString(R.string.ChangeStatus))) {
                    showProgressDialog(context, context.getString(R.string.TaskStatus), context.getString(R.string.TaskStatusMSG), todoItem, listView);
                }

            }
        });


        alertDialog.show();
    }


    /**
     * Yes deletes the record and shows the Deleted toast through deleteRecord; No only closes the
     * dialog. The record, list and adapterCode are passed to deleteRecord unchanged.
     */
    public static void confirmDeleteRecord(final Context context, String mainTitle, String subTitle, Boolean callBack, final CowinSessionInfo record, final ListView listView, final int adapterCode) {
        final DatabaseHelper db = new DatabaseHelper(context);

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(mainTitle);
        alertDialog.setMessage(subTitle);
        alertDialog.setButton(Dialog.BUTTON_POSITIVE, context.getString(R.string.Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                RecordActions.deleteRecord(record, context, listView, adapterCode, true);
            }
        });
        alertDialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        alertDialog.show();
    }


    /**
     * Builds a menu for one session record and runs the helper that matches the tapped title. The
     * whole body is in a try that catches and drops every exception, so a failure while building
     * the dialog, such as a non-Activity context, shows nothing. The listener runs later, outside
     * this try. adapterCode and listView are passed on to saveRecord and deleteRecord so they can
     * update the list.
     */
    public static void showRecordOptions(final Context context, String mainTitle, String subTitle, Boolean callBack, final CowinSessionInfo record, final ListView listView, final int adapterCode, final boolean isPlayingInc) {
        try {


            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle(mainTitle);
            LayoutInflater inflater = ((Activity) (context)).getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.optionslayout, null);
            alertDialog.setView(dialogView);
            ListView optionsList = (ListView) dialogView.findViewById(R.id.listOptions);

            MenuItemAdapter menuItemAdapter = null;

            // Saved 1 is the value saveRecord writes. Saved records get the playback items; all
            // others get the file items.
            if (record.getSaved() == 1) {
                // isPlayingInc is passed to the factory for both menu kinds; saved records get
                // playback items.
                ArrayList<MenuItem2> menuItem2List = (ArrayList<MenuItem2>) MenuItemFactory.getPlaybackActionItems(context, (record), isPlayingInc);
                menuItemAdapter = new MenuItemAdapter(context, R.layout.optiondetlayout, menuItem2List);
            } else {
                ArrayList<MenuItem2> menuItem2List = (ArrayList<MenuItem2>) MenuItemFactory.getFileActionItems(context, (record), isPlayingInc);
                menuItemAdapter = new MenuItemAdapter(context, R.layout.optiondetlayout, menuItem2List);
            }
            optionsList.setAdapter(menuItemAdapter);

            // ListView Item Click Listener
            optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Options are told apart by their displayed title, not by position or id.
                    MenuItem2 clickedmenuItem = (MenuItem2) adapterView.getItemAtPosition(i);
                    String clickedoption = clickedmenuItem.getTitle();
                    alertDialog.dismiss();

                    // The titles are compared in order and only the first match runs, so two
                    // options with the same text would always go to the earlier branch.
                    if (clickedoption.matches(context.getString(R.string.ViewAttach))) {
                        openAttachment(record, context);
                    } else if (clickedoption.matches(context.getString(R.string.Save))) {


                        // Marks the record saved in the database and refreshes the list; the next
                        // time the menu opens, it offers the playback items.
                        saveRecord(record, context, listView, adapterCode);
                    } else if (clickedoption.matches(context.getString(R.string.Delete))) {
                        // Any exception while showing the confirmation is caught and dropped, so
                        // the menu just closes.
                        try {
                            confirmDeleteRecord(context, context.getString(R.string.Delete_record), context.getString(R.string.Delete_call_recordMSG), false, record, listView, adapterCode);
                        } catch (Exception e) {
                        }

                    } else if (clickedoption.matches(context.getString(R.string.More))) {
                        openMedia(record, context);
                    } else if (clickedoption.matches(context.getString(R.string.share))) {
                        shareRecord(context, record);
                    } else if (clickedoption.matches(context.getString(R.string.Open_Contact))) {
                        openContactByPhone(record, context);
                    } else if (clickedoption.matches(context.getString(R.string.Modify_Contact)) || clickedoption.matches(context.getString(R.string.Add_Contact))) {
                        // Both titles lead to editContact, which decides between editing and
                        // creating based on whether a contact with this number is found.
                        RecordActions.editContact(record, context);
                    } else if (clickedoption.matches(context.getString(R.string.AddEdit_Remarks))) {
                        // The centre name stands in the mobile extra, as in createContact.
                        Intent intent = new Intent(context, AddRemarksActivity.class);
                        intent.putExtra(context.getString(R.string.compRecordId), record.getCenterId());
                        intent.putExtra(context.getString(R.string.mobile), record.getCenterName());
                        intent.putExtra(context.getString(R.string.remarks), record.getRemarks());
                        context.startActivity(intent);
                    } else if (clickedoption.matches(context.getString(R.string.addignorefilterList))) {
                        // This option and Upload to Cloud show the upgrade prompt and do nothing
                        // else.
                        RecordActions.showUpgradeDialog(context, context.getString(R.string.upgrade), context.getString(R.string.upgradeAlert));
                    } else if (clickedoption.matches(context.getString(R.string.addfilterList))) {
                        // Removes the centre from the ignore list and adds it to the record
                        // contacts.
                        RecordActions.saveTodoFromRecord(context, record);
                    } else if (clickedoption.matches(context.getString(R.string.UploadToCloud))) {
                        RecordActions.showUpgradeDialog(context, context.getString(R.string.upgrade), context.getString(R.string.upgradeAlert));
                    } else  if(clickedoption.matches(context.getString(R.string.RecordHistory))){
                        // Opens the history screen for this record's centre id.
                        RecordActions.openRecordHistory(context,record);
                    }

                }
            });


            alertDialog.show();
        } catch (Exception e) {

        }
    }


    /**
     * Confirms and then deletes several records. Each record goes through deleteRecord with the
     * per-record toast turned off, and one DeletedSuccessfully toast follows. Exceptions while
     * building the dialog are caught and dropped; the Yes handler runs later, outside that try.
     */
    public static void confirmDeleteRecords(final Context context, String mainTitle, String subTitle, final List<CowinSessionInfo> list, final ListView listView, final int adapterCode) {

        try {


            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

            alertDialog.setTitle(mainTitle);
            alertDialog.setMessage(subTitle);
            alertDialog.setButton(Dialog.BUTTON_POSITIVE, context.getString(R.string.Yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // With adapterCode 2, each delete also removes the record from the
                    // RecordingAdapter. The loop walks the caller's list, so it does not change
                    // during the loop as long as that list is not the adapter's own list.
                    for (CowinSessionInfo record : list) {
                        RecordActions.deleteRecord(record, context, listView, adapterCode, false);
                    }
                    showToast(context.getString(R.string.DeletedSuccessfully), context);
                }
            });
            alertDialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.No), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                }
            });
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Changes the app's language only when the first flag is true. With no flags, it shows the
     * AppLangNotify toast; with a false first flag, it does nothing. An empty varargs call gives
     * an empty array, not null. The null branch is reached only when a caller passes null on
     * purpose. Locale.setDefault also changes how SimpleDateFormat reads month names in
     * showCancelTaskDialog.
     */
    public static void setAppLocale(final Context context, String localeCode, boolean... changeAppLocale) {
        if (changeAppLocale != null) {
            if (changeAppLocale.length > 0) {
                if (changeAppLocale[0]) {
                    Locale locale;
                    // The SysDefault entry stands for the device language, taken from the system
                    // configuration instead of a code.
                    if (localeCode.equals(context.getString(R.string.SysDefault))) {
                        locale = Resources.getSystem().getConfiguration().locale;
                    } else {

                        // The code is used as a language only, with no country; for example, "fr"
                        // gives French.
                        locale = new Locale(localeCode);
                    }
                    Locale.setDefault(locale);

                    Configuration config = new Configuration();
                    config.locale = locale;
                    // The new locale is applied to the application context's resources, so later
                    // getString calls on that context return the new language.
                    context.getApplicationContext().getResources().updateConfiguration(config, context.getApplicationContext().getResources().getDisplayMetrics());
                }
            } else {
                showToast(context.getString(R.string.AppLangNotify), context);
            }
        }
    }


    /**
     * Fills the list with SlotRecord rows. Tapping a row calls markBusinessNewsAsNew on its id and
     * then opens its detail screen.
     */
    public static void showRecosInbox(final ListView listView, final Context context) {
        final DatabaseHelper db = new DatabaseHelper(context);
        ShareableSlotAdapter recoAdapter = new ShareableSlotAdapter(context, R.layout.recosinboxlayout, (ArrayList<SlotRecord>) db.getAllBusinessNews());
        listView.setAdapter(recoAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SlotRecord clicked = (SlotRecord) adapterView.getItemAtPosition(i);
                db.markBusinessNewsAsNew(clicked.getId());
                RecordActions.openNewsDetail(clicked, context);
            }
        });

    }

    public static void filterRecosInbox(ListView listView, Context context, String query) {


    }

    //endregion


    public static void showToast(String message, Context context) {
        android.widget.Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void editTodo(final TodoItem todoItem, final Context context) {

        Intent intentTodo = new Intent(context, AddTodoActivity.class);

        intentTodo.putExtra(context.getString(R.string.isEdit), true);
        intentTodo.putExtra(context.getString(R.string.ToDoid), todoItem.getId());
        context.startActivity(intentTodo);
    }

    /**
     * Opens MoreNewsAct for one slot record. If starting it fails, the exception is caught and
     * nothing is shown.
     */
    public static void openNewsDetail(SlotRecord slotRecord, Context context) {
        Intent intent = null;
        try {
            intent = new Intent(context, MoreNewsAct.class);

            // The extra under the newsLink key carries the record's link.
            intent.putExtra(context.getString(R.string.newsLink), slotRecord.getLink());
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }


    /**
     * Uses the centre name as the phone number for PhoneLookup and opens the first matching
     * contact in the contacts viewer. If nothing matches, nothing happens. Any exception, such as
     * a missing permission on the query, leads to a WRITE_CONTACTS request with code 0 instead of
     * opening a contact.
     */
    public static void openContactByPhone(CowinSessionInfo recording, Context context) {

        try {

            // The number is URL-encoded before it is added to the filter URI, so spaces or symbols
            // do not break the path.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(recording.getCenterName()));
            String[] projection = new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY};
            Cursor pickerCursor = context.getContentResolver().query(uri, projection, null, null, null);

            if (pickerCursor != null) {
                if (pickerCursor.moveToFirst()) {
                    int lookupKeyIdx = pickerCursor.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY);
                    int idIdx = pickerCursor.getColumnIndex(ContactsContract.PhoneLookup._ID);
                    String lookupKey = pickerCursor.getString(lookupKeyIdx);
                    long contactId = pickerCursor.getLong(idIdx);
                    // A lookup URI combines the row id with the lookup key, so the contact can
                    // still be found if its row id changes.
                    Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
                    Intent contactPickerIntent = new Intent(Intent.ACTION_VIEW);
                    contactPickerIntent.setData(lookupUri);
                    context.startActivity(contactPickerIntent);
                }
                // The cursor is closed whether or not a row was found.
                pickerCursor.close();
            }
        } catch (Exception e) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_CONTACTS},
                    0);
        }
    }


    public static void saveRecord(final CowinSessionInfo record, final Context context, final ListView listView, final int adapterCode) {
        // Saved 1 marks the record as saved (see showRecordOptions). It is written to the
        // database before the list is touched.
        record.setSaved(1);
        new DatabaseHelper(context).updateCompanyRecord(record);

        // adapterCode names the ListView's adapter type: 1 for AvailabilityAdapter and 2 for
        // RecordingAdapter. Any other value skips the list step. If the code does not match the
        // adapter actually set, the cast throws ClassCastException.
        if (adapterCode == 1) {
            AvailabilityAdapter records = ((AvailabilityAdapter) listView.getAdapter());

        } else if (adapterCode == 2) {
            RecordingAdapter records = ((RecordingAdapter) listView.getAdapter());
            // The list is not reloaded; the saved state appears only if the adapter holds this
            // same record object.
            records.notifyDataSetChanged();
        }

        Toast.makeText(context, context.getString(R.string.RecordSaved), Toast.LENGTH_LONG).show();
    }

    /**
     * Deletes the record from the database first, then, for adapterCode 2, removes it from the
     * RecordingAdapter so the row disappears without a reload. showDeletedToast is false for bulk
     * deletes so they show only one toast.
     */
    public static void deleteRecord(final CowinSessionInfo record, final Context context, final ListView listView, final int adapterCode, final Boolean showDeletedToast) {
        final DatabaseHelper db = new DatabaseHelper(context);

        db.deleteCompanyRecord(record);
        if (adapterCode == 1) {
            AvailabilityAdapter records = ((AvailabilityAdapter) listView.getAdapter());
        } else if (adapterCode == 2) {
            RecordingAdapter records = ((RecordingAdapter) listView.getAdapter());
            records.removeRecording(record);
        }
        if (showDeletedToast) {
            Toast.makeText(context, context.getString(R.string.Deleted), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Reads the enabled_notification_listeners secure setting, a colon-separated list of flattened
     * component names such as "pkg/.Service:other/.Svc". Returns true as soon as any entry's
     * package equals this app's package. Entries that cannot be parsed are skipped, and a null or
     * empty setting returns false.
     */
    public static boolean isNotificationListenerEnabled(Context context) {

        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),

                "enabled_notification_listeners");

        if (!TextUtils.isEmpty(flat)) {

            final String[] names = flat.split(":");

            for (int i = 0; i < names.length; i++) {

                final ComponentName cn = ComponentName.unflattenFromString(names[i]);

                if (cn != null) {

                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }

        }

        return false;
    }

    /**
     * Returns the installed versionName and also stores it in preferences under AppVersion. If the
     * package lookup fails, it returns an empty string and stores nothing.
     */
    public static String getAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(context.getString(R.string.AppVersion), pInfo.versionName);
            editor.apply();
            version = pInfo.versionName;
        } catch (Exception e) {
        }

        return version;
    }

    /**
     * A null token removes every queued callback and message on the shared handler.
     */
    private static void cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The history screen gets only the centre id, under the compRecordId key.
     */
    public static void openRecordHistory(final Context context, CowinSessionInfo rec) {
        Intent intent = new Intent(context, RecordHistoryActivity.class);
        intent.putExtra(context.getResources().getString(R.string.compRecordId), rec.getCenterId());
        context.startActivity(intent);
    }

    /**
     * Yes opens the pro-version link; No only closes the dialog.
     */
    public static void showUpgradeDialog(final Context context, String mainTitle, String subTitle) {

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(mainTitle);
        alertDialog.setMessage(subTitle);
        alertDialog.setButton(Dialog.BUTTON_POSITIVE, context.getString(R.string.Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                openProVersionLink(context);
            }
        });
        alertDialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        alertDialog.show();


    }

    /**
     * Yes writes the Cancel status, saves it, reloads the list and then removes any pending
     * reminder alarm; No only closes the dialog. The status is saved before the alarm step, so if
     * parsing fails the exception is caught and printed, the status stays Cancel and the alarm
     * remains set.
     */
    public static void showCancelTaskDialog(final Context context, String mainTitle, String subTitle, final TodoItem todoItem, final ListView listView) {

        final DatabaseHelper db = new DatabaseHelper(context);


        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(mainTitle);
        alertDialog.setMessage(subTitle);
        alertDialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setButton(Dialog.BUTTON_POSITIVE, context.getString(R.string.Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                todoItem.setStatus(context.getString(R.string.Cancel));
                db.updateTodo(todoItem);
                showTodoList(context, listView);
                int remindType = todoItem.getReminderOn();
                try {
                    // Only a reminder that is on reaches the alarm cancel; otherwise only the
                    // status change made above is kept.
                    if (remindType == 1) {

                        Calendar calendar = Calendar.getInstance();


                        if (todoItem.getDateTime() != null) {
                            SimpleDateFormat simpleDateFormat;
                            // Clock format 24 selects the 24-hour pattern; any other value expects a
                            // 12-hour time with an AM/PM marker. Both patterns read month names
                            // and the marker in the default locale, so a stored date parses only
                            // while that default matches the one it was written in. setAppLocale
                            // changes that default.
                            if (todoItem.getClockFormat() == 24) {
                                simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
                            } else {
                                simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
                            }
                            calendar.setTime(simpleDateFormat.parse(todoItem.getDateTime()));
                            // The alarm offset is in minutes before the due time. For example, a
                            // task due at 10:30 with an offset of 15 subtracts 900000 ms and gives
                            // 10:15.
                            Long time = calendar.getTimeInMillis() - (todoItem.getAlarmOffset() * 60000L);
                            calendar.setTime(new Date(time));
                            Intent intent = new Intent(context, NotifyService.class);
                            intent.putExtra(context.getString(R.string.INTENT_NOTIFY), true);
                            intent.putExtra(context.getString(R.string.todolistID), todoItem.getId());
                            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                            // AlarmManager.cancel finds alarms by PendingIntent equality. That
                            // compares the target component and request code (here NotifyService
                            // and the to-do id) but not the extras, so it matches the
                            // PendingIntent made when the reminder was set with the same id.
                            PendingIntent pendingIntent = PendingIntent.getService(context, todoItem.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            alarmManager.cancel(pendingIntent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        alertDialog.show();


    }

    /**
     * Shows every stored session record. A tap opens showRecordOptions with adapterCode 2, and a
     * long press enters multi-select. In multi-select, Delete collects the selected records and
     * asks for confirmation, while Share and Upload show the upgrade prompt. The adapter keeps its
     * own selection set, which toggleSelection updates and clearSelection empties when the mode
     * ends.
     */
    public static void showRecordHistoryList(ListView listView, final Context context) {
        final DatabaseHelper dbHandler = new DatabaseHelper(context);
        final RecordingAdapter adapter = new RecordingAdapter(context, R.layout.activity_remarks, (ArrayList<CowinSessionInfo>) dbHandler.getAllCompanyRecords());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                CowinSessionInfo clickedObj = (CowinSessionInfo) parent.getItemAtPosition(position);
                showRecordOptions(context, context.getString(R.string.Options) + ": " + clickedObj.getCenterName(), "", false, clickedObj, listView, 2, false);
            }

        });

        {

            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Checks the pressed row. Returning false leaves the long press unconsumed.
                    listView.setItemChecked(position, true);
                    return false;
                }
            });
            listView.setMultiChoiceModeListener(new ListView.MultiChoiceModeListener() {

                @Override
                public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                    // Inflate a menu resource providing context menu items
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.multi_select_saverec, menu);
                    return true;
                }

                @Override
                public void onItemCheckedStateChanged(android.view.ActionMode mode, int position,
                                                      long id, boolean checked) {
                    // Here you can do something when items are selected/de-selected,
                    // such as update the title in the CAB
                    mode.setTitle(listView.getCheckedItemCount() + " " + context.getString(R.string.Selected));
                    // Keeps the adapter's selection in step with the ListView's checked state. The
                    // title count comes from the ListView, e.g. "3 Selected".
                    adapter.toggleSelection(position);
                }

                @Override
                public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                    // Respond to clicks on the actions in the CAB
                    boolean success = false;

                    if (item.getItemId() == R.id.action_multi_delete) {
                        // SparseBooleanArray maps list positions to a selected flag. Only entries
                        // with true are used, and keyAt gives the position. For example, {2:true,
                        // 5:false, 7:true} collects the records at positions 2 and 7.
                        SparseBooleanArray selected = adapter.
                                getSelectedPositions();
                        int selectedCount = selected.size();

                        List<CowinSessionInfo> recordList = new ArrayList<>();
                        for (int i = 0; i < selectedCount; i++) {
                            if (selected.valueAt(i)) {
                                recordList.add((CowinSessionInfo) listView.getItemAtPosition(selected.keyAt(i)));
                            }
                        }
                        DatabaseHelper db = new DatabaseHelper(context);

                        // The dialog only opens here; the records are deleted later if the user
                        // taps Yes. Ending the action mode clears the adapter's selection, but
                        // recordList has already been built.
                        confirmDeleteRecords(context, context.getString(R.string.Delete_record), context.getString(R.string.Delete_call_recordMSG), recordList, listView, 2);

                        mode.finish();
                        success = true;
                    } else if (item.getItemId() == R.id.action_multi_share || item.getItemId() == R.id.action_multi_upload) {
                        mode.finish();
                        RecordActions.showUpgradeDialog(context, context.getString(R.string.upgrade), context.getString(R.string.upgradeAlert));
                        success = true;
                    }
                    return success;
                }

                @Override
                public void onDestroyActionMode(android.view.ActionMode mode) {
                    // Here you can make any necessary updates to the activity when
                    // the CAB is removed. By default, selected items are deselected/unchecked.
                    adapter.clearSelection();
                }

                @Override
                public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                    // Here you can perform updates to the CAB due to
                    // an invalidate() request
                    return false;
                }
            });

        }
    }

    /**
     * Rebuilds the slot-record adapter from a fresh read and then applies its Filter with the
     * query. Filter.filter runs the filtering in the background and shows the result later, not
     * before this method returns.
     */
    public static void filterRecords(ListView listView, Context context, String query) {
        final DatabaseHelper db = new DatabaseHelper(context);
        ShareableSlotAdapter adapter = new ShareableSlotAdapter(context, R.layout.recosinboxlayout, (ArrayList<SlotRecord>) db.getAllBusinessNews());
        listView.setAdapter(adapter);
        if (adapter != null) {
            adapter.getFilter().filter(query);
        }
    }

    /**
     * The media screen gets only the centre id, under the compRecordId key.
     */
    public static void openMedia(CowinSessionInfo record, Context context) {
        Intent intent = new Intent(context, MediaActivity.class);

        intent.putExtra(context.getString(R.string.compRecordId), record.getCenterId());
        context.startActivity(intent);

    }

    /**
     * Opens the settings screen; nothing from the record is passed in the intent.
     */
    public static void openSettings(CowinSessionInfo record, Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }


    /**
     * Opens the linkpro resource URL in whichever app handles ACTION_VIEW for it.
     */
    public static void openProVersionLink(Context context) {
        String url = context.getString(R.string.linkpro);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(i);
        } catch (Exception e) {
            Uri webpage = Uri.parse(context.getString(R.string.linkpro));
            Intent intentWeb = new Intent(Intent.ACTION_VIEW, webpage);
            context.startActivity(intentWeb);
        }

    }

    /**
     * Copies a plain-text summary: the state name, a newline, the district name with HTML removed
     * and trimmed, then the ForMoreInfo text and the link. API 24 and above use the fromHtml call
     * that takes a mode flag; older versions use the single-argument form. If no clipboard service
     * is returned, nothing is copied.
     */
    public static void copyRecordToClipboard(Context context, CowinSessionInfo record) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            clipData = ClipData.newPlainText(context.getString(R.string.copied), ((record.getStateName() + context.getString(R.string.newline) + Html.fromHtml(record.getDistrictName(), Html.FROM_HTML_MODE_LEGACY).toString().trim() + context.getString(R.string.ForMoreInfo) + context.getString(R.string.link))));
        } else {
            clipData = ClipData.newPlainText(context.getString(R.string.copied), ((record.getStateName() + context.getString(R.string.newline) + Html.fromHtml(record.getDistrictName()).toString().trim() + context.getString(R.string.ForMoreInfo) + context.getString(R.string.link))));
        }

        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
        }
    }


    /**
     * A message dialog with one OK button that only closes it; tapping outside does not close it.
     */
    public static void showInfoDialog(final Context context, String mainTitle, String subTitle) {

        final DatabaseHelper db = new DatabaseHelper(context);


        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setTitle(mainTitle);
        alertDialog.setMessage(subTitle);
        alertDialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        alertDialog.show();
    }

    /**
     * Reloads all session records into a new RecordingAdapter and applies its Filter with the
     * query.
     */
    public static void filterRemarks(ListView listView, Context context, String query) {
        final DatabaseHelper db = new DatabaseHelper(context);
        RecordingAdapter adapter = new RecordingAdapter(context, R.layout.activity_remarks, (ArrayList<CowinSessionInfo>) db.getAllCompanyRecords());
        listView.setAdapter(adapter);

        if (adapter != null) {

            adapter.getFilter().filter(query);
        }
    }


    /**
     * A null address does not equal "", so it also opens WebViewActivity. Only an empty string
     * shows the No Attachment toast.
     */
    public static void openAttachment(CowinSessionInfo record, Context context) {

        if (!"".equals(record.getAddress())) {
            Intent intent = new Intent(context, WebViewActivity.class);

            intent.putExtra(context.getString(R.string.compRecordId), record.getCenterId());
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "No Attachment", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shares the same text that copyRecordToClipboard builds, with the state name as the subject,
     * through a chooser titled with the via string.
     */
    public static void shareRecord(Context context, CowinSessionInfo record) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(context.getString(R.string.text_plain));
        intent.putExtra(Intent.EXTRA_SUBJECT, (record.getStateName()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(Intent.EXTRA_TEXT, ((record.getStateName() + context.getString(R.string.newline) + Html.fromHtml(record.getDistrictName(), Html.FROM_HTML_MODE_LEGACY).toString().trim() + context.getString(R.string.ForMoreInfo) + context.getString(R.string.link))));
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, ((record.getStateName() + context.getString(R.string.newline) + Html.fromHtml(record.getDistrictName()).toString().trim() + context.getString(R.string.ForMoreInfo) + context.getString(R.string.link))));

        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.via)));
    }


    /**
     * The single OK button finishes the activity; tapping outside does not close the dialog.
     */
    public static void showFinishDialog(final Context context, String mainTitle, String subTitle) {


        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setTitle(mainTitle);
        alertDialog.setMessage(subTitle);
        alertDialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ((Activity) context).finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Uses the isStarred column to choose which rows to show.
     */
    public static void filterStarred(ListView listView, Context context, String query) {
        filterFlagged(listView, context, "isStarred", query);
    }

    /**
     * Uses the isSaved column to choose which rows to show.
     */
    public static void filterSaved(ListView listView, Context context, String query) {
        filterFlagged(listView, context, "isSaved", query);
    }

    // Lists the stored records whose flag column is 1, filtered on their remarks like filterRemarks.
    private static void filterFlagged(ListView listView, Context context, String flagColumn, String query) {
        final DatabaseHelper db = new DatabaseHelper(context);
        RecordingAdapter adapter = new RecordingAdapter(context, R.layout.activity_remarks, (ArrayList<CowinSessionInfo>) db.getFlaggedCompanyRecords(flagColumn));
        listView.setAdapter(adapter);
        // The filter runs on the adapter just set, so it only narrows the flagged rows.
        adapter.getFilter().filter(query);
    }


    /**
     * Opens the contacts app's insert screen with the centre name filled in as the phone number.
     * Without WRITE_CONTACTS, it requests that permission with code 0 and returns without opening
     * anything, so the user has to choose the option again after granting it.
     */
    public static void createContact(CowinSessionInfo record, Context context) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            intent.putExtra(ContactsContract.Intents.Insert.PHONE, (record.getCenterName()));
            context.startActivity(intent);

        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_CONTACTS},
                    0);

        }
    }

    /**
     * A message dialog with one OK button that only closes it; tapping outside does not close it.
     */
    public static void showMessageDialog(final Context context, String mainTitle, String subTitle) {


        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setTitle(mainTitle);
        alertDialog.setMessage(subTitle);
        alertDialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();


    }

    public static void filterTodoList(ListView listView, Context context, String query) {

        final DatabaseHelper db = new DatabaseHelper(context);
        TodoAdapter adapter = new TodoAdapter(context, R.layout.todolistlayout, (ArrayList<TodoItem>) db.getAllTodos());
        listView.setAdapter(adapter);

        if (adapter != null) {

            adapter.getFilter().filter(query);
        }

    }

    /**
     * Looks up the centre name as a phone number. If a contact is found, it opens the contact's
     * edit screen, but only when WRITE_CONTACTS is granted; without it, nothing opens. If no
     * contact is found, createContact is called. Any exception from the lookup leads to a
     * WRITE_CONTACTS request with code 0.
     */
    public static void editContact(CowinSessionInfo recording, Context context) {

        try {

            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,

                    Uri.encode(recording.getCenterName()));

            String[] projection = new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY};

            Cursor pickerCursor = context.getContentResolver().query(uri, projection, null, null, null);

            if (pickerCursor != null) {

                if (pickerCursor.moveToFirst()) {

                    int lookupKeyIdx = pickerCursor.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY);
                    int idIdx = pickerCursor.getColumnIndex(ContactsContract.PhoneLookup._ID);
                    String lookupKey = pickerCursor.getString(lookupKeyIdx);
                    long contactId = pickerCursor.getLong(idIdx);
                    Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setDataAndType(lookupUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        // An extra whose key comes from the finishActivityonSaveCompleted resource
                        // is sent with the value true alongside the edit intent.
                        intent.putExtra((context.getString(R.string.finishActivityonSaveCompleted)), true);
                        context.startActivity(intent);
                    }

                } else {

                    // With no match, this becomes an insert with the number filled in, which
                    // createContact also checks against the permission.
                    RecordActions.createContact(recording, context);

                }
                // The cursor is closed after either branch.
                pickerCursor.close();
            }
        } catch (Exception e) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_CONTACTS},
                    0);
        }
    }
}
