package com.elnoren.util;

/**
 * Stand-in for the reader engine's native PDZ page parser (JNI), which is not built here. It reads
 * no certificate and opens no book.
 */
public class pdzParser {

    /** The book's certificate for a user key and device path; the stand-in has none. */
    public String getCert(String filePath, String userKey, String physicsPath) {
        return null;
    }

    /** Opens the book for reading; the stand-in opens nothing and reports no error. */
    public void StartPdf(String filePath, String userName, String key, int[] errorCode, int[] result, String did) {
    }

    /** The open book's metadata XML; the stand-in has none. */
    public String getMetaData() {
        return null;
    }

    /** The open book's page counts by page type; none here. */
    public int[] getPageInfo() {
        return null;
    }

    /** The page counts an InfoRule.dat file lists; the stand-in reads none. */
    public int[] getPdgPageInfo(String ruleFile) {
        return null;
    }

    /** The file name of a page in an online PDZ book; the stand-in knows none. */
    public String getPdgFileName(String ruleFile, int pageType, int pageNo) {
        return null;
    }

    public void setBindingInfo(String userKey) {
        this.userKey = userKey;
    }

    public void setDid(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** Closes the book StartPdf opened. */
    public void EndPdf() {
    }

    private String userKey;
    private String deviceId;
    private String userName;
}
