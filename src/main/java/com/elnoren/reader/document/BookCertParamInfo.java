/*
 * A write-only holder: the four values can only be set, with no checks. The ints start at 0 and
 * the name at null.
 */
package com.elnoren.reader.document;

/**
 * The parameters of a book certificate: version, user name, login type and unit.
 */
public class BookCertParamInfo {
    private int version;
    private String userName;
    private int type;
    private int unit;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
