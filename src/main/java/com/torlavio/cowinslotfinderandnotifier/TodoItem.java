package com.torlavio.cowinslotfinderandnotifier;

/**
 * Plain holder for one to-do entry. Int fields stay 0 and strings stay null until set.
 */
public class TodoItem {
    // Private attributes
    private String title;
    private String description;
    private String dateTime;
    private int reminderOn;
    private int id;
    private int alarmOffset;
    private String status;
    private int clockFormat;
    private int repeatCount;

    // Getters and Setters
    public int getId() {
        return id;
    }
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {

        return status;
    }

    public void setAlarmOffset(int alarmOffset) {
        this.alarmOffset = alarmOffset;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public int getRepeatCount() {

        return repeatCount;
    }

    public void setReminderOn(int reminderOn) {
        this.reminderOn = reminderOn;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public int getAlarmOffset() {
        return alarmOffset;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
    public int getReminderOn() {
        return reminderOn;
    }
    public void setClockFormat(int clockFormat) {
        this.clockFormat = clockFormat;
    }
    public String getTitle() {
        return title;
    }
    public String getDescription() {
        return description;
    }
    public String getDateTime() {
        return dateTime;
    }
    public int getClockFormat() {
        return clockFormat;
    }
}
