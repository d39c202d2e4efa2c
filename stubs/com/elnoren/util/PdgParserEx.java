package com.elnoren.util;

import com.elnoren.reader.document.BookCertInfo;

/**
 * Stand-in for the reader engine's native PDG/PDZ parser (JNI), which is not built here. It reads
 * no metadata and no certificate, so a pdz/pdzx book is imported with its file name as title.
 */
public class PdgParserEx {

    /** The book's metadata XML; the stand-in has none. */
    public String getMetaDataEx(String filePath) {
        return null;
    }

    /** The book's certificate XML for a page key and device path; the stand-in has none. */
    public String getCert(String filePath, String pageKey, String physicsPath) {
        return null;
    }

    /** Decrypts the book into an EPUB at destPath; the stand-in writes nothing. */
    public void getOutputFile(String filePath, String destPath, String bookKey) {
    }

    /** The open book's metadata XML; the stand-in has none. */
    public String getMetaData() {
        return null;
    }

    /** The open book's page counts by page type (index 0: the first body page); none here. */
    public int[] getPageInfo() {
        return null;
    }

    /** The user binding a PDG page file carries; the stand-in reads none. */
    public String getBindingInfo(String pageFile) {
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

    /** The certificate of an encrypted book; the stand-in has none. */
    public BookCertInfo getCertEx(String filePath, String code, String did, String dType, String suite, String className) {
        return null;
    }

    /** Decrypts an encrypted book into a PDF at destPath; the stand-in writes nothing. */
    public void getOutputFileEx(String filePath, String destPath, String bookKey) {
    }

    /** The book type its file name tells: 1 PDG, 2 PDZ, 5 PDZX, 0 otherwise (the engine reads the header). */
    public int getBookType(String filePath) {
        String name = filePath.toLowerCase();
        if (name.endsWith(".pdzx")) {
            return 5;
        } else if (name.endsWith(".pdz")) {
            return 2;
        } else if (name.endsWith(".pdg")) {
            return 1;
        }
        return 0;
    }

    private String userKey;
    private String deviceId;
    private String userName;
}
