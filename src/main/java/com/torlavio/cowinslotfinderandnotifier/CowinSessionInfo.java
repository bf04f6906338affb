/*
 * Plain data holder for one vaccination session record: center, location names, date, vaccine,
 * fee, age and slot details, plus the integers saved, starred and uploadedTo. Values are set
 * through the full constructor or through setters, some of which return this for chaining while
 * others return nothing. Two text values are normalized: a null or empty fee type or time slot
 * becomes a single space.
 */
package com.torlavio.cowinslotfinderandnotifier;

public class CowinSessionInfo {

    private int centerId;
    /**
     * Text fields start as empty strings, so a record built with the no-arg constructor returns ""
     * rather than null until a setter stores something else.
     */
    private String centerName = "";
    private String address = "";
    /**
     * Integer fields are 0 until set.
     */
    private int saved;
    private String sessionDate = "";
    private String vaccineName = "";
    private String feeType = "";
    private int minAge;
    private String remarks = "";
    private String timeSlot = "";
    private int uploadedTo;

    private String stateName = "";
    private String districtName = "";
    private String blockName = "";

    private String sessionId = "";
    private int starred;
    private String ageGroup = "";
    private String centerCode = "";
    private String feeAmount = "";

    public CowinSessionInfo() {
    }

    /**
     * Argument order differs from the field order: starred comes before sessionId, and
     * feeAmount before centerCode.
     */
    public CowinSessionInfo(int centerId, String centerName, String address, int saved, String sessionDate, String vaccineName, String feeType, int minAge, String remarks, String timeSlot, int uploadedTo, String stateName, String districtName, String blockName, int starred, String sessionId, String ageGroup, String feeAmount, String centerCode) {
        // Values are stored exactly as given; unlike setFeeType, nothing is normalized here, so a
        // null or empty feeType stays as passed, while timeSlot is still fixed up when read
        // through getTimeSlot.
        this.centerId = centerId;
        this.centerName = centerName;
        this.address = address;
        this.saved = saved;
        this.sessionDate = sessionDate;
        this.vaccineName = vaccineName;
        this.feeType = feeType;
        this.minAge = minAge;
        this.remarks = remarks;
        this.timeSlot = timeSlot;
        this.uploadedTo = uploadedTo;
        this.stateName = stateName;
        this.districtName = districtName;
        this.blockName = blockName;
        this.starred = starred;
        this.sessionId = sessionId;
        this.ageGroup = ageGroup;
        this.feeAmount = feeAmount;
        this.centerCode = centerCode;
    }

    /**
     * Setters that return this allow chaining, e.g. new
     * CowinSessionInfo().setSessionId(id).setAgeGroup(group); the void setters cannot take part in
     * such a chain.
     */
    public CowinSessionInfo setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setStarred(int starred) {
        this.starred = starred;
    }

    public CowinSessionInfo setUploadedTo(int uploadedTo){
        this.uploadedTo = uploadedTo;
        return this;
    }

    public CowinSessionInfo setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
        return this;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public CowinSessionInfo setCenterCode(String centerCode) {
        this.centerCode = centerCode;
        return this;
    }

    public String getCenterCode() {
        return centerCode;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public CowinSessionInfo setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
        return this;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public void setSaved(int saved) {
        this.saved = saved;
    }

    public int getStarred() {
        return starred;
    }

    public CowinSessionInfo setStateName(String stateName) {
        this.stateName = stateName;
        return this;
    }

    public void setCenterId(int centerId) {
        this.centerId = centerId;
    }

    public CowinSessionInfo setBlockName(String blockName) {
        this.blockName = blockName;
        return this;
    }

    public String getStateName() {
        return stateName;
    }

    public int getUploadedTo() {
        return uploadedTo;
    }

    public CowinSessionInfo setDistrictName(String districtName) {
        this.districtName = districtName;
        return this;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setSessionDate(String sessionDate) {
        this.sessionDate = sessionDate;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setVaccineName(String vaccineName) {
        this.vaccineName = vaccineName;
    }

    public String getSessionDate() {
        return sessionDate;
    }

    public void setFeeType(String feeType) {
        // Null or empty input is stored as a single space, so setFeeType("") makes getFeeType
        // return " ".
        this.feeType = feeType != null && !feeType.isEmpty() ?  feeType : " ";
    }

    public String getVaccineName() {
        return vaccineName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public String getTimeSlot() {
        // Replaces a null or empty slot with a single space and keeps it in the field, so this
        // getter changes the object on its first such read.
        if(timeSlot == null || timeSlot.isEmpty()){
            timeSlot = " ";
        }
        return timeSlot;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getMinAge() {
        return minAge;
    }

    public int getSaved() {
        return saved;
    }

    public int getCenterId() {
        return centerId;
    }

    public String getCenterName() {
        return centerName;
    }

    public String getAddress() {
        return address;
    }
}
