package com.torlavio.cowinslotfinderandnotifier;

/**
 * One news row, as FeedLoader reads it from the feed and DatabaseHelper keeps it in BusinessNews:
 * the title in status, the link in time, the description in price, the publish time in
 * stationName, and the isNew column in minutesBefore. Int fields stay 0 and strings stay null
 * until set.
 */
public class SlotRecord {
    private int stationId;
    private String status;
    private String date;
    private String time;
    private String price;
    private String stationName;
    private int minutesBefore;

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public int getMinutesBefore() {
        return minutesBefore;
    }

    public void setMinutesBefore(int minutesBefore) {
        this.minutesBefore = minutesBefore;
    }
}
