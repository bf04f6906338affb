/*
 * Runs Google Drive work as an AsyncTask with a connected GoogleApiClient. The constructor builds
 * the client with the Drive and Plus APIs and the file scope, tied to the account name saved in
 * the cloud preferences if there is one. doInBackground registers connection callbacks, connects,
 * and blocks on a one-count latch until the client either connects or fails. Only if the client is
 * then connected does it call the subclass's runInBackground, and it disconnects afterwards. A
 * successful connection writes the account name back to the same preferences, so later tasks
 * connect to that account.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.plus.Plus;

import java.util.concurrent.CountDownLatch;

public abstract class BaseDriveTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	private GoogleApiClient client;
	private Context context;
	private SharedPreferences prefs;
	private int resolutionRequestCode = 0;
	private boolean interactive;
	private String accountName;

	public BaseDriveTask(Context context, boolean interactive) {
		this.context = context;
		this.interactive = interactive;
		prefs = context.getSharedPreferences(
				context.getString(R.string.CloudPref), Context.MODE_PRIVATE);
		accountName = prefs.getString(context.getString(R.string.AccountName),
				"");
		// An empty name, which is the default when nothing is stored, builds the client without a
		// fixed account.
		if (!(accountName.matches(""))) {
			client = new GoogleApiClient.Builder(context)
					.addApi(Drive.API)
					.addApi(Plus.API).addScope(Drive.SCOPE_FILE).setAccountName(accountName).build();

		} else {
			client = new GoogleApiClient.Builder(context)
					.addApi(Drive.API)
					.addApi(Plus.API).addScope(Drive.SCOPE_FILE).build();
		}
	}

	protected GoogleApiClient getClient() {
		return client;
	}

	@Override
	protected final Result doInBackground(Params... params) {
		Log.d("TAG", "in background");
		// One-element holder so the result can be set inside the try block below; because of
		// erasure, the cast to Result[] does not fail at run time.
		final Result[] result = (Result[]) new Object[] { null };
		final CountDownLatch latch = new CountDownLatch(1);

		client.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

			@Override
			public void onConnected(Bundle bundle) {
				// Counting down here wakes doInBackground, which then finds the client connected.
				latch.countDown();
				SharedPreferences.Editor editor = context.getSharedPreferences(
						context.getString(R.string.CloudPref),
						Context.MODE_PRIVATE).edit();
				editor.putString(context.getString(R.string.AccountName),
						Plus.AccountApi.getAccountName(client));
				editor.putBoolean(
						context.getString(R.string.isCloudLoggedIn), true);
				editor.putInt(context.getString(R.string.CloudType), 2);

				editor.apply();

			}

			@Override
			public void onConnectionSuspended(int cause) {

			}
		});
		client.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

			@Override
			public void onConnectionFailed(ConnectionResult connectionResult) {
				Log.i("TAG", "GoogleApiClient connection failed: "
						+ connectionResult.toString());
				// Release the waiting background thread; it checks the connection state itself
				latch.countDown();
				if (!interactive) {
					if (!connectionResult.hasResolution()) {
						GoogleApiAvailability.getInstance().getErrorDialog((Activity) context,
								connectionResult.getErrorCode(), 0).show();
						return;

					}
					try {
						connectionResult.startResolutionForResult((Activity) context,
								resolutionRequestCode);
					} catch (IntentSender.SendIntentException e) {
						Log.e("TAG",
								"Exception while starting resolution activity",
								e);
						return;
					}

				}

			}
		});
		client.connect();

		try {
			// If the wait is interrupted, the client is disconnected, null is returned and
			// runInBackground never runs.
			latch.await();
		} catch (InterruptedException e) {
			client.disconnect();
			return result[0];
		}

		// After a failure the latch is also released, but the client is not connected, so
		// runInBackground is skipped and null is returned.
		if (client.isConnected()) {

			try {
				result[0] = runInBackground(params);
			} finally {

				// Runs even if runInBackground throws, so the connection is closed either way.
				client.disconnect();
			}
		}
		return result[0];
	}

	/**
	 * Called on the background thread while the client is connected, so implementations may block
	 * on await calls made with getClient().
	 */
	protected abstract Result runInBackground(Params... params);

}
