/*
 * Holds only the first word's record, read through the getter or the field.
 */
package com.elnoren.reader.document;

/**
 * The words laid out on an EPUB/TXT page; the record of its first word marks the reading position.
 */
public class PageWordsInfo {
    public String firstWordRecord;

    public String getFirstWordRecord() {
        return firstWordRecord;
    }
}
