/*
 * Builds lists of MenuItem2 entries for menus. The edit, cloud storage and snooze lists number
 * their items with action codes from 1 in list order. The file and playback action lists set no
 * action code, so every item keeps 0 and callers must tell them apart by position or title. The
 * length of those two lists depends on the history flag, the session's address and whether the
 * database holds an ignore entry for the center name. getFolderItems instead lists the
 * subdirectories of a path on disk.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MenuItemFactory {

	/**
	 * Two items: Edit with action 1 and Change Status with action 2.
	 */
	public static List<MenuItem2> getEditMenuItems(Context context) {
		List<MenuItem2> items = new ArrayList<MenuItem2>();
		MenuItem2 item;
		item = new MenuItem2();
		item.setAction(1);
		item.setTitle(context.getString(R.string.Edit));
		// get icons from drawable
		item.setIconRes(R.drawable.ic_edit);
		items.add(item);

		item = new MenuItem2();
		item.setAction(2);
		item.setTitle(context.getString(R.string.ChangeStatus));
		// get icons from drawable
		item.setIconRes(R.drawable.ic_change);
		items.add(item);
		return items;
	}

	/**
	 * The items come in this order: More, Save, Record History unless isHistory is set, View
	 * Attach unless the address is the empty string, Share, Delete, Remarks, and then one
	 * ignore-list toggle. For example, isHistory false with a file path as the address gives 8
	 * items, while isHistory true with an empty address gives 6, so every position after Save can
	 * shift.
	 */
	public static List<MenuItem2> getFileActionItems(Context context,
			CowinSessionInfo result, boolean isHistory) {
		List<MenuItem2> items = new ArrayList<MenuItem2>();
		MenuItem2 item;

		item = new MenuItem2();
		item.setTitle(context.getString(R.string.More));
		item.setIconRes(R.drawable.moreapps);
		items.add(item);

		item = new MenuItem2();
		item.setTitle(context.getString(R.string.Save));
		item.setIconRes(R.drawable.ic_save);
		items.add(item);

		if (!isHistory) {
			item = new MenuItem2();
			item.setTitle(context.getString(R.string.RecordHistory));
			item.setIconRes(R.drawable.ic_history);
			items.add(item);
		}

		// Comparing from the literal avoids a NullPointerException; a null address counts as
		// present and shows the attachment item.
		if (!"".equals(result.getAddress())) {
			item = new MenuItem2();
			item.setTitle(context.getString(R.string.ViewAttach));
			item.setIconRes(R.drawable.ic_attachment_black);
			items.add(item);
		}

		item = new MenuItem2();
		item.setTitle(context.getString(R.string.share));
		item.setIconRes(R.drawable.ic_share);
		items.add(item);

		item = new MenuItem2();
		item.setTitle(context.getString(R.string.Delete));
		item.setIconRes(R.drawable.ic_delete);
		items.add(item);

		item = new MenuItem2();
		item.setTitle(context.getString(R.string.AddEdit_Remarks));
		item.setIconRes(R.drawable.ic_note_add);
		items.add(item);
		
		// When the lookup by center name returns null, the addignorefilterList entry is offered;
		// when an entry exists, addfilterList is offered instead.
		DatabaseHelper helper = new DatabaseHelper(context);
		ActionEntry ignoreEntry = helper.getIgnoreContact(result.getCenterName());
		if (ignoreEntry == null) {
			item = new MenuItem2();
			item.setTitle(context.getString(R.string.addignorefilterList));
			item.setIconRes(R.drawable.ic_dont_record);
			items.add(item);
		} else {
			item = new MenuItem2();
			item.setTitle(context.getString(R.string.addfilterList));
			item.setIconRes(R.drawable.ic_record_call);
			items.add(item);
		}

		return items;
	}

	public static List<MenuItem2> getFolderItems(String path) {
		List<MenuItem2> items = new ArrayList<MenuItem2>();
		MenuItem2 currentItem;
		File folder = new File(path);
		// mkdir creates only the final folder of the path and has no effect if that folder already
		// exists.
		folder.mkdir();

		// listFiles returns null when the path is not a readable directory, and the method then
		// returns null rather than an empty list, so callers must check for null.
		if (folder.listFiles() == null) {
			items = null;
		} else

			for (File file : folder.listFiles()) {
				// Only subdirectories become items, in whatever order listFiles returns them, and
				// each stored path ends in a slash.
				if (file.isDirectory()) {
					// get icons from drawable
					currentItem = new MenuItem2();
					currentItem.setTitle(file.getName());
					currentItem.setPath(file.getAbsolutePath() + "/");
					currentItem.setIconRes(R.drawable.ic_folder);
					items.add(currentItem);
				}
			}
		return items;
	}

	/**
	 * Dropbox gets action 1 and Google Drive gets action 2.
	 */
	public static List<MenuItem2> getCloudStorageItems(Context context) {
		List<MenuItem2> items = new ArrayList<MenuItem2>();
		MenuItem2 item;
		item = new MenuItem2();
		item.setAction(1);
		item.setTitle(context.getString(R.string.DropBox));
		// get icons from drawable
		item.setIconRes(R.drawable.dropbox);
		items.add(item);

		item = new MenuItem2();
		item.setAction(2);
		item.setTitle(context.getString(R.string.Google_Drive));
		// get icons from drawable
		item.setIconRes(R.drawable.drive);
		items.add(item);

		return items;
	}

	/**
	 * Uses the same conditions as the file action list, but has no Save item and shows a play icon
	 * on the first item, so it holds 5 to 7 items.
	 */
	public static List<MenuItem2> getPlaybackActionItems(Context context,
			CowinSessionInfo result, boolean isHistory) {

		List<MenuItem2> items = new ArrayList<MenuItem2>();
		MenuItem2 item;
		item = new MenuItem2();
		item.setTitle(context.getString(R.string.More));
		item.setIconRes(R.drawable.ic_play);
		items.add(item);

		if (!isHistory) {
			item = new MenuItem2();
			item.setTitle(context.getString(R.string.RecordHistory));
			item.setIconRes(R.drawable.ic_history);
			items.add(item);
		}
		if (!"".equals(result.getAddress())) {
			item = new MenuItem2();
			item.setTitle(context.getString(R.string.ViewAttach));
			item.setIconRes(R.drawable.ic_attachment_black);
			items.add(item);
		}
		item = new MenuItem2();
		item.setTitle(context.getString(R.string.share));
		item.setIconRes(R.drawable.ic_share);
		items.add(item);

		item = new MenuItem2();
		item.setTitle(context.getString(R.string.Delete));
		item.setIconRes(R.drawable.ic_delete);
		items.add(item);

		item = new MenuItem2();
		item.setTitle(context.getString(R.string.AddEdit_Remarks));
		item.setIconRes(R.drawable.ic_note_add);
		items.add(item);

		DatabaseHelper helper = new DatabaseHelper(context);
		ActionEntry ignoreEntry = helper.getIgnoreContact(result.getCenterName());
		if (ignoreEntry == null) {
			item = new MenuItem2();
			item.setTitle(context.getString(R.string.addignorefilterList));
			item.setIconRes(R.drawable.ic_dont_record);
			items.add(item);
		} else {
			item = new MenuItem2();
			item.setTitle(context.getString(R.string.addfilterList));
			item.setIconRes(R.drawable.ic_record_call);
			items.add(item);
		}
		return items;
	}

	/**
	 * Five choices get actions 1 to 5 in list order; no icon is set, so each iconRes stays 0.
	 */
	public static List<MenuItem2> getSnoozeItems(Context context) {
		List<MenuItem2> items = new ArrayList<MenuItem2>();
		MenuItem2 item;
		item = new MenuItem2();
		item.setAction(1);
		item.setTitle(context.getString(R.string.snoozefor5min));
		items.add(item);

		item = new MenuItem2();
		item.setAction(2);
		item.setTitle(context.getString(R.string.snoozefor10min));
		items.add(item);

		item = new MenuItem2();
		item.setAction(3);
		item.setTitle(context.getString(R.string.snoozefor15min));
		items.add(item);

		item = new MenuItem2();
		item.setAction(4);
		item.setTitle(context.getString(R.string.snoozefor20min));
		items.add(item);

		item = new MenuItem2();
		item.setAction(5);
		item.setTitle(context.getString(R.string.snoozefor30min));
		items.add(item);

		return items;
	}
}
