/*
 * Plain holder for one page's line array and the file that page belongs to.
 */
package com.elnoren.reader.epub.nativeapi;

/** The text lines of one drawn page of file fileId. */
public class PageTextInfo {

    public int fileId;
    public TextLineInfo[] lineArr;
}
