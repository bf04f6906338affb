/*
 * Holds the fields of one row in a settings list. id picks which stored preference SettingsAdapter
 * reads for the switch. header must not be null, because the adapter calls matches on it; an empty
 * header hides the header row.
 */
package com.torlavio.cowinslotfinderandnotifier;

//Class to store setting details
public class Setting {
    private int id;
    private String title;
    private String detail;
    private boolean checkable;
    private boolean checked;
    private String header;

    public Setting() {
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getHeader() {
        return header;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public String getDetail() {
        return detail;
    }

    public int getId() {
        return id;
    }
}
