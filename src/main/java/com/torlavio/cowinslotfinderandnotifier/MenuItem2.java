/*
 * Holds one menu entry: a title, a drawable resource id, an integer action code and a path;
 * setPath returns the item so calls can chain.
 */
package com.torlavio.cowinslotfinderandnotifier;

public class MenuItem2 {
	private String title;
	private int iconRes;
	public String path;

	public MenuItem2 setPath(String path) {
		this.path = path;
		return this;
	}

	public String getPath() {
		return path;
	}

	private int action;

	public void setAction(int action) {
		this.action = action;
	}

	public int getAction() {
		return action;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}
}
