/*
 * Uploads the file behind each CowinSessionInfo to the Drive root folder, inside BaseDriveTask's
 * connected background step. For each session it creates new Drive contents, copies the local file
 * at the session's address into them, creates the Drive file, fetches its metadata and saves the
 * upload details into the session's database record. It returns the last file's metadata, or null,
 * and onPostExecute turns that result into a toast unless toasts are switched off.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.content.Context;

import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UploadToDriveTask extends BaseDriveTask {

	private ArrayList<CowinSessionInfo> files;
	private Context context;
	private boolean showToast = true;
	
	public UploadToDriveTask(Context context, ArrayList<CowinSessionInfo> files,
			boolean interactive, boolean... toast) {
		super(context, interactive);
		this.context = context;
		this.files = files;
		// The optional trailing flag turns the toast off when false; any further values are
		// ignored.
		if (toast.length > 0) {
			showToast = toast[0];
		}
	}

	protected Metadata uploadFiles(String... paths) {
		Metadata metadata = null;
		String address = "";
		DriveResource.MetadataResult metadataResult = null;
		// Each step blocks with await on the background thread. A failed Drive status returns at
		// once, and because metadata is only set after the loop, the method returns null. For
		// example, with three files and a failed create on the second, the first record is already
		// updated, yet the toast reports No_file.
		for (CowinSessionInfo result : files) {
			

			DriveApi.DriveContentsResult driveContentsResult = Drive.DriveApi
					.newDriveContents(getClient()).await();
			if (!driveContentsResult.getStatus().isSuccess()) {

				return metadata;
			}
			address = result.getAddress();
			File file = new File(address);

			DriveContents driveContents = driveContentsResult.getDriveContents();
			OutputStream outputStream = driveContents.getOutputStream();

			InputStream inputStream;
			try {
				inputStream = new FileInputStream(file);

				byte[] buf = new byte[1024];
				int len;
				int i = 0;
				while ((len = inputStream.read(buf)) > 0) {
					i++;
					outputStream.write(buf, 0, len);

				}
				

				inputStream.close();
				outputStream.flush();
				outputStream.close();

			} catch (IOException e) {
				
				e.printStackTrace();
				
				// A missing or unreadable file skips only this session: no Drive file is created
				// for it and its record stays as it was.
				continue;
			}

			MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
					.setTitle(file.getName()).setMimeType("application/x-sqlite3")
					.build();
			DriveFolder rootFolder = Drive.DriveApi.getRootFolder(getClient());
			
			DriveFolder.DriveFileResult driveFileResult = rootFolder.createFile(
					getClient(), metadataChangeSet, driveContents).await();
			if (!driveFileResult.getStatus().isSuccess()) {

				return metadata;
			}
			DriveFile driveFile = driveFileResult.getDriveFile();

			metadataResult = driveFile.getMetadata(getClient()).await();
			if (!metadataResult.getStatus().isSuccess()) {

				return metadata;
			}
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			result.setUploadedTo(2);// Uploaded to Google Drive
			
			// Before the record is saved, it stores the folder's string form joined with the file
			// name, and the metadata's string form.
			result.setDistrictName(rootFolder +"/"+ file.getName());
			result.setBlockName(metadataResult.getMetadata().toString());
			dbHelper.updateCompanyRecord(result);

			
		}

		// This is non-null only when at least one file reached the metadata step; an empty list
		// yields null.
		if (metadataResult != null) {
			metadata = metadataResult.getMetadata();

		}
		return metadata;

	}

	@Override
	protected Object runInBackground(Object[] params) {
		return uploadFiles();
	}

	protected void showResult(Metadata result) {
		super.onPostExecute(result);

		if (showToast) {
			showUploadResult(context, result, files);
		}
	}

	/**
	 * The toast after an upload, shared with UploadTask
	 */
	static void showUploadResult(Context context, Object result, ArrayList<CowinSessionInfo> files) {
		// A null result shows an upload error when files is null, and No_file otherwise.
		if (result == null) {
			if (files == null) {

				RecordActions.showToast(
						context.getString(R.string.ErrorUpload), context);

			} else {
				RecordActions.showToast(
						context.getString(R.string.No_file), context);
			}

		} else {

			RecordActions.showToast(context.getString(R.string.File_Successfully_uploaded), context);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((Metadata) result);
	}

}
