/*
 * Holds one string, the record, set through setRecord or the public field.
 */
package com.elnoren.reader.document;

/**
 * The reading record of an EPUB/TXT book (the first word record of the page last read).
 */
public class BookPagesInfo {
    public String record;

    public void setRecord(String record) {
        this.record = record;
    }
}
