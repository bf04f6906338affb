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

/**
 * Uploads the file at each session's stored address to the Drive root folder, then updates that
 * session's database record.
 */
public class UploadToDriveTask extends BaseDriveTask {

	private ArrayList<CowinSessionInfo> files;
	private Context context2;
	private boolean showToast = true;
	
	/**
	 * toast is optional and only its first value is read; showToast stays true when it is left
	 * out.
	 */
	public UploadToDriveTask(Context context, ArrayList<CowinSessionInfo> files,
			boolean interactive, boolean... toast) {
		super(context, interactive);
		this.context2 = context;
		this.files = files;
		if (toast.length > 0) {
			showToast = toast[0];
		}
	}

	/**
	 * paths is never read; the files given to the constructor are uploaded instead. Returns the
	 * metadata of the last uploaded file, and null when the list is empty or any early return is
	 * taken.
	 */
	protected Metadata uploadFiles(String... paths) {
		Metadata metadata = null;
		String address = "";
		DriveResource.MetadataResult p = null;
		for (CowinSessionInfo result : files) {
			

			DriveApi.DriveContentsResult driveContentsResult = Drive.DriveApi
					.newDriveContents(getClient()).await();
			if (!driveContentsResult.getStatus().isSuccess()) {

				return metadata;
			}
			address = result.getAddress();
			File recordingfile = new File(address);

			DriveContents driveContents = driveContentsResult.getDriveContents();
			OutputStream outputStream = driveContents.getOutputStream();

			InputStream inputStream;
			try {
				inputStream = new FileInputStream(recordingfile);

				byte[] buf = new byte[1024];
				int len;
				int i = 0;
				// Copies in 1024-byte chunks until read returns -1 at end of file.
				while ((len = inputStream.read(buf)) > 0) {
					i++;
					outputStream.write(buf, 0, len);

				}
				

				inputStream.close();
				outputStream.flush();
				outputStream.close();

			} catch (IOException e) {
				
				e.printStackTrace();
				
				// A file that cannot be read is skipped, and the remaining files are still
				// uploaded.
				continue;
			}

			MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
					.setTitle(recordingfile.getName()).setMimeType("application/x-sqlite3")
					.build();
			DriveFolder rFolder = Drive.DriveApi.getRootFolder(getClient());
			
			DriveFolder.DriveFileResult driveFileResult = rFolder.createFile(
					getClient(), metadataChangeSet, driveContents).await();
			if (!driveFileResult.getStatus().isSuccess()) {

				return metadata;
			}
			DriveFile driveFile = driveFileResult.getDriveFile();

			p = driveFile.getMetadata(getClient()).await();
			if (!p.getStatus().isSuccess()) {

				return metadata;
			}
			// The record is updated only after file creation and the metadata read have both
			// passed their checks.
			DatabaseHelper dbHelper = new DatabaseHelper(context2);
			result.setCapacity(2);// Uploaded to Google Drive
			
			// The district name field stores the folder text plus the file name, and the block
			// name field stores the metadata text.
			result.setDistrictName(rFolder +"/"+ recordingfile.getName());
			result.setBlockName(p.getMetadata().toString());
			dbHelper.updateCompanyRecord(result);

			
		}

		if (p != null) {
			metadata = p.getMetadata();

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
			showUploadResult(context2, result, files);
		}
	}

	/**
	 * The toast after an upload, shared with UploadTask
	 */
	static void showUploadResult(Context context2, Object result, ArrayList<CowinSessionInfo> files) {
		// With a null result, a null file list shows the upload error text and any other list
		// shows the no-file text.
		if (result == null) {
			if (files == null) {

				RecordActions.showToast(
						context2.getString(R.string.ErrorUpload), context2);

			} else {
				RecordActions.showToast(
						context2.getString(R.string.No_file), context2);
			}

		} else {

			RecordActions.showToast(context2.getString(R.string.File_Successfully_uploaded), context2);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((Metadata) result);
	}

}
