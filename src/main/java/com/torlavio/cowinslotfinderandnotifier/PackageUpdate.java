/*
 * Runs on ACTION_MY_PACKAGE_REPLACED, which the system sends after this app is updated. Unless the
 * automaticAlert preference is false (it defaults to true), it restarts DataFetchService and
 * NotifyService and reruns FetchScheduler and AllSlotsScheduler. Other broadcast actions are
 * ignored.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class PackageUpdate extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			boolean enabled = sharedPref.getBoolean(context.getString(R.string.automaticAlert), true);

			if(enabled){
				// From API 26, startForegroundService is used. Each start has its own try, so a
				// failure to start one service does not skip the other or the schedulers.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					try{
						context.startForegroundService(new Intent(context, DataFetchService.class));
					}catch (Exception e){
					}
					try{
						context.startForegroundService(new Intent(context, NotifyService.class));
					} catch( Exception e){
					}
				}else{
					try{
					    context.startService(new Intent(context, DataFetchService.class));
					}catch (Exception e){
					}
					try{
						context.startService(new Intent(context, NotifyService.class));
					} catch( Exception e){
					}
				}
				// Both schedulers run whether or not the service starts above succeeded.
				FetchScheduler fetchScheduler = new FetchScheduler(context);
				fetchScheduler.run();
				AllSlotsScheduler allSlotsScheduler = new AllSlotsScheduler(context);
				allSlotsScheduler.run();
			}	
		}	
	}
}
