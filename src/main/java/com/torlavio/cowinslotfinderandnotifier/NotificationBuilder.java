/*
 * Plain data holder for one session row: each setter stores its argument as is and each getter
 * returns it, with no checks or derived values, so ints read 0 and strings null until set.
 */
package com.torlavio.cowinslotfinderandnotifier;

/**
 * One session row of a slot search. CenterSearchTask and CenterListTask fill it and
 * AvailabilityAdapter shows it.
 */
public class NotificationBuilder {
    /**
     * The date stays the text it was given; nothing here parses or orders it.
     */
    private String sessionDate;
    /**
     * Capacity and age limit are kept exactly as given, zero or negative included; any filtering
     * on them is up to the code that fills or reads the row.
     */
    private int availableCapacity;
    private int minAgeLimit;
    private String vaccine;
    private String centerName;
    private String address;
    private String feeType;

    public String getSessionDate() {
        return sessionDate;
    }

    public void setSessionDate(String sessionDate) {
        this.sessionDate = sessionDate;
    }

    public int getAvailableCapacity() {
        return availableCapacity;
    }

    public void setAvailableCapacity(int availableCapacity) {
        this.availableCapacity = availableCapacity;
    }

    public int getMinAgeLimit() {
        return minAgeLimit;
    }

    public void setMinAgeLimit(int minAgeLimit) {
        this.minAgeLimit = minAgeLimit;
    }

    public String getVaccine() {
        return vaccine;
    }

    public void setVaccine(String vaccine) {
        this.vaccine = vaccine;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }
}
