package com.torlavio.cowinslotfinderandnotifier;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Uploads the file at each session's stored address to the Dropbox app folder, then updates that
 * session's database record. The Dropbox twin of UploadToDriveTask.
 */
public class UploadTask extends AsyncTask<Void, Void, DropboxAPI.Entry> {

	private DropboxAPI<AndroidAuthSession> dropboxApi;
	private ArrayList<CowinSessionInfo> files;
	private Context context;
	private boolean showToast;

	public UploadTask(Context context, DropboxAPI<AndroidAuthSession> dropboxApi,
			boolean showToast, ArrayList<CowinSessionInfo> files) {
		this.context = context;
		this.dropboxApi = dropboxApi;
		this.showToast = showToast;
		this.files = files;
	}

	/**
	 * Returns the entry of the last uploaded file, and null when the list is empty or an upload
	 * fails.
	 */
	protected DropboxAPI.Entry uploadFiles() {
		DropboxAPI.Entry entry = null;
		String address = "";
		for (CowinSessionInfo result : files) {
			address = result.getAddress();
			File file = new File(address);

			InputStream inputStream;
			try {
				inputStream = new FileInputStream(file);
				entry = dropboxApi.putFileOverwrite("/" + file.getName(), inputStream,
						file.length(), null);
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A file that cannot be read is skipped, and the remaining files are still
				// uploaded.
				continue;
			} catch (DropboxException e) {
				e.printStackTrace();
				return null;
			}

			DatabaseHelper dbHelper = new DatabaseHelper(context);
			result.setUploadedTo(1);// Uploaded to Dropbox

			// As the Drive task does: the district name field stores where the file went, and the
			// block name field stores the entry's size text.
			result.setDistrictName(entry.path);
			result.setBlockName(entry.size);
			dbHelper.updateCompanyRecord(result);
		}
		return entry;
	}

	@Override
	protected DropboxAPI.Entry doInBackground(Void... params) {
		return uploadFiles();
	}

	@Override
	protected void onPostExecute(DropboxAPI.Entry result) {
		if (showToast) {
			UploadToDriveTask.showUploadResult(context, result, files);
		}
	}
}
