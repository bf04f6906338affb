package com.torlavio.cowinslotfinderandnotifier;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Runs in one of two modes, chosen by the INTENT_NOTIFY extra: a reminder for one stored task, or
 * a persistent low-importance foreground notice.
 */
public class NotifyService extends Service {
	
	private final IBinder binder = new NotifyBinder();
	public class NotifyBinder extends Binder {
        
    }
	/**
	 * Static, so at most one options dialog exists across calls. Each call closes the previous one
	 * and builds a fresh dialog for its own task; a choice sets it back to null.
	 */
	static AlertDialog optionsDialog;
	
	private static int notificationId = 129;

	// Set once this service holds the persistent foreground notice, which a reminder must not end.
	private boolean foregroundNoticeShown;
	
	/**
	 * The notice uses the notiPerma channel with its sound cleared. Tapping it fires an empty
	 * Intent.
	 */
	private void showForegroundNotice(Context context){
		Intent intent = new Intent();		// Intent to fire when notification is clicked
		PendingIntent pendingIntent = PendingIntent.getActivity
				(context, 0, intent, 0);
		String title = context.getString(R.string.app_name);
		String chan=context.getString(R.string.notiPerma);

		// Importance stays 0 below API 24. The channel is only created on API 26 and above, where
		// IMPORTANCE_LOW is always set.
		int importance=0;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			importance=NotificationManager.IMPORTANCE_LOW;
		}
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {		// If device is running API 26 or above and building notification channels required :
			NotificationChannel channel = new NotificationChannel(chan, title, importance);
			channel.setSound(null,null);
			manager.createNotificationChannel(channel);
		}
		android.support.v4.app.NotificationCompat.Builder builder;
		if(Build.VERSION.SDK_INT <Build.VERSION_CODES.O) {	// If device is not running on API 26 or above using compat builder
			builder = new android.support.v4.app.NotificationCompat.Builder(context);
		}else{
			builder=new android.support.v4.app.NotificationCompat.Builder(context, chan);	// Initiate the builder object

			builder.setChannelId(chan);
		}
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			builder.setSmallIcon(R.drawable.smallappicon);	// Set application icon to be shown on notification
			builder.setColor(Color.rgb(247,67,110));
		}else{
			builder.setSmallIcon(R.drawable.appicon);			// If api is below lollipop show the full logo
		}
		builder.setWhen(0L);
		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		builder.setPriority(NotificationCompat.PRIORITY_HIGH);
		builder.setContentIntent(pendingIntent);		              // Set the intent to fire when tapped
		builder.setAutoCancel(false);
		builder.setOngoing(true);
		startForeground(1, builder.build());	// Build notification and start service as foreground service
		foregroundNoticeShown = true;
		}
	
	/**
	 * The lookup goes through the application context, so any kind of caller context works.
	 */
	public static void cancelNotification(Context context, int notifyId) {
		NotificationManager notificationManager = (NotificationManager)
				context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notifyId);
	}
	
	/**
	 * time is in minutes. For example, 10 gives now plus 600,000 ms. The 1000L factor makes the
	 * product a long.
	 */
	public static void snoozeNotification(Context context, int id, int time){
		Calendar cal = Calendar.getInstance();
		long nextNotifyTime = cal.getTimeInMillis() + (time * 60 * 1000L);
		cal.setTime(new Date(nextNotifyTime));
		NotifyScheduler scheduler = new NotifyScheduler(context.getApplicationContext(), cal, id, false);
		scheduler.run();
		RecordActions.showToast(context.getString(R.string.snoozed), context.getApplicationContext());
	}
	
	/**
	 * This is called from a broadcast receiver with no activity, so the dialog is an overlay
	 * window. On API 23 and above without overlay permission, only a toast asking the user to
	 * enable it is shown.
	 */
	public static void showOptionsDialog(final Context context, String title, final int id){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
			Toast.makeText(context, context.getString(R.string.app_name)+
					":"+context.getString(R.string.EnableOverlay), Toast.LENGTH_LONG).show();
		}else{
			// Closes the notification shade and other system dialogs so the overlay is not hidden
			// behind them.
			context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			// A dialog closed with back or an outside tap is still set, and a shown dialog takes no
			// new view, so it is closed and replaced.
			if(optionsDialog!=null) {
				optionsDialog.dismiss();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			optionsDialog = builder.create();
			optionsDialog.setTitle(title);
			// API 26 and above require TYPE_APPLICATION_OVERLAY. Older versions use
			// TYPE_SYSTEM_ALERT.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
				optionsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			}else{
				optionsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			@SuppressLint("InflateParams") View v = inflater.inflate(R.layout.optionslayout,
					null);

			optionsDialog.setView(v);

			ListView list = v.findViewById(R.id.listOptions);

			MenuItemAdapter adapter = new MenuItemAdapter(context, R.layout.optiondetlayout,
					(ArrayList) MenuItemFactory.getSnoozeItems(context));

			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id1) {
					MenuItem2 item = (MenuItem2) parent.getItemAtPosition(position);
					int choice = item.getAction();
					// The notification is cancelled and the dialog cleared before the switch. An
					// option id outside 1–5 therefore dismisses without snoozing.
					cancelNotification(context, id);
					optionsDialog.dismiss();
					optionsDialog=null;
					// Option ids 1 to 5 map to 5, 10, 15, 20 and 30 minutes.
					switch (choice) {
						case 1:
							snoozeNotification(context, id, 5);
							break;
						case 2:
							snoozeNotification(context, id, 10);
							break;
						case 3:
							snoozeNotification(context, id, 15);
							break;
						case 4:
							snoozeNotification(context, id, 20);
							break;
						case 5:
							snoozeNotification(context, id, 30);
							break;
					}
				}
			});
			optionsDialog.show();
		}
	}

	/**
	 * Handles the snooze and dismiss actions of a reminder. The task id falls back to 0 if the
	 * extra is missing. matches() treats the action resource as a regular expression, and the two
	 * checks are independent ifs.
	 */
	public static class Task_Reminder_Action extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			int id = intent.getIntExtra(context.getString(R.string.todolistID), 0);
			if(action.matches(context.getString(R.string.com_torlavio_task_snooze))) {

				showOptionsDialog(context, context.getString(R.string.Options), id);

			}if(action.matches(context.getString(R.string.com_torlavio_task_dismiss))){

				cancelNotification(context, id);
			}
		}

	}
	/**
	 * Using the task id as the request code keeps each task's PendingIntents distinct.
	 * FLAG_UPDATE_CURRENT replaces the extras of an existing one. Snooze and dismiss share the
	 * request code but differ by action, so they remain separate.
	 */
	private void showTaskReminder(String title, String body,
								 int id){
		Intent intent = new Intent(this, LoginActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity
				(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		String channelName = getString(R.string.app_name);
		// All task reminders share one channel whose id is the app_name string.
		String chan=getString(R.string.app_name);
		int importance=0;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			importance=NotificationManager.IMPORTANCE_MAX;
		}
		NotificationManager notificationManager =(NotificationManager)
				getSystemService(Context.NOTIFICATION_SERVICE);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {		// If device is running API 26 or above and building notification channels required :
			NotificationChannel channel = new NotificationChannel(chan, channelName, importance);
			notificationManager.createNotificationChannel(channel);
		}
		android.support.v4.app.NotificationCompat.Builder builder;
		if(Build.VERSION.SDK_INT <Build.VERSION_CODES.O) {	// If device is not running on API 26 or above using compat builder
			builder = new android.support.v4.app.NotificationCompat.Builder(this);
		}else{
			builder=new android.support.v4.app.NotificationCompat.Builder(this, chan);		// Initiate the builder object
			builder.setChannelId(chan);
		}
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			builder.setSmallIcon(R.drawable.smallappicon);	// Set application icon to be shown on notification
			builder.setColor(Color.rgb(247,67,110));
		}else{
			builder.setSmallIcon(R.drawable.appicon);			// If api is below lollipop show the full logo
		}
		builder.setWhen(0L);
		builder.setContentTitle(title);
		builder.setContentText(body);
		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		builder.setPriority(NotificationCompat.PRIORITY_MAX);

		Intent snoozeIntent = new Intent(this, Task_Reminder_Action.class);
		snoozeIntent.setAction(getString(R.string.com_torlavio_task_snooze));
		snoozeIntent.putExtra(getString(R.string.todolistID), id);
		PendingIntent pendingSnoozeIntent = PendingIntent.getBroadcast(this, id,
				snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.addAction(R.drawable.ic_alarm_snooze_white,
				getString(R.string.snooze), pendingSnoozeIntent);
		Intent dismissIntent = new Intent(this, Task_Reminder_Action.class);
		dismissIntent.setAction(getString(R.string.com_torlavio_task_dismiss));
		dismissIntent.putExtra(getString(R.string.todolistID), id);
		PendingIntent pendingDismissIntent = PendingIntent.getBroadcast(this, id,
				dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.addAction(R.drawable.ic_delete_white, getString(R.string.dismiss),
				pendingDismissIntent);

		builder.setAutoCancel(true);
		builder.setContentIntent(pendingIntent);	    // Set the pending intent to fire when tapped
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Sound is on when the preference has never been set.
		boolean sound=sharedPref.getBoolean(getString(R.string.notificationWithSound), true);

		if(sound) {		// Check whether user has enabled sound for notifications
			builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)); // If yes, add sound to builder
		}
		Notification notification = builder.build();	// Build notification
		notificationManager.notify(id, notification);	// Push notification
		// The service stops after posting, unless it also holds the foreground notice, which is
		// stopped from outside. The notification stays visible.
		if (!foregroundNoticeShown) {
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With START_NOT_STICKY below, the system does not restart this service with a null intent
		// after killing it.
		final boolean isNotification = intent.getBooleanExtra(
				getString(R.string.INTENT_NOTIFY), false);

		if(isNotification){
			int id = intent.getIntExtra(getString(R.string.todolistID), 0);
			DatabaseHelper db= new DatabaseHelper(this);
			TodoItem record = db.getTodo(id);
			// If the id matches no task, nothing is posted and stopSelf is not called.
			if(record != null){
				Log.d("todonoti", "onStartCommand: " +id);
				String title = getString(R.string.Your_Task)+": " + record.getTitle();
				String body = record.getDescription();

				showTaskReminder(title, body, id);
			}

		}else{
			showForegroundNotice(this);
		}
		return START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy() { 
	    // Removes the foreground notice along with the service.
	    stopForeground(true);
	    super.onDestroy();
	} 
	
	 
}
