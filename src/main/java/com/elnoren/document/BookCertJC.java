/*
 * Holds one book certificate's fields as plain strings and ints. Each getter and setter stores or
 * returns the value unchanged. Nothing is validated or converted, so dates stay in whatever text
 * form the caller set, and the permission, time, encryption and binding flags are kept exactly as
 * given.
 */
package com.elnoren.document;

/**
 * A book certificate as the certificate XML gives it.
 */
public class BookCertJC {
    /**
     * Expiry and creation dates are kept as text; no member here parses or compares them, so two
     * dates can only be compared as strings unless a caller converts them.
     */
    private String certExpdate;
    private String userName;
    private String userId;
    private String createDate;
    private String ssid;
    /**
     * The key is held as a string like the other text fields and is read back unchanged through
     * getBookKey.
     */
    private String bookKey;
    private String auth;
    private String reserve;
    /**
     * Permission, time, encryption and binding values are plain ints with no range check; one that
     * is never set reads as 0, Java's default for an int field.
     */
    private int copyPermission;
    private int printPermission;
    private int downloadPermission;
    private int spreadPermission;
    private int availableTime;
    private int encrypt;
    private int binddingType;

    public String getCertExpdate() {
        return certExpdate;
    }

    public void setCertExpdate(String certExpdate) {
        this.certExpdate = certExpdate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBookKey() {
        return bookKey;
    }

    public void setBookKey(String bookKey) {
        this.bookKey = bookKey;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public int getCopyPermission() {
        return copyPermission;
    }

    public void setCopyPermission(int copyPermission) {
        this.copyPermission = copyPermission;
    }

    public int getPrintPermission() {
        return printPermission;
    }

    public void setPrintPermission(int printPermission) {
        this.printPermission = printPermission;
    }

    public int getDownloadPermission() {
        return downloadPermission;
    }

    public void setDownloadPermission(int downloadPermission) {
        this.downloadPermission = downloadPermission;
    }

    public int getSpreadPermission() {
        return spreadPermission;
    }

    public void setSpreadPermission(int spreadPermission) {
        this.spreadPermission = spreadPermission;
    }

    public int getAvailableTime() {
        return availableTime;
    }

    public void setAvailableTime(int availableTime) {
        this.availableTime = availableTime;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public int getBinddingType() {
        return binddingType;
    }

    public void setBinddingType(int binddingType) {
        this.binddingType = binddingType;
    }
}
