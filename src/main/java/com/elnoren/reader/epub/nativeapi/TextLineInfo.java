/*
 * Holds one laid-out line. The first-word and last-word lookups need a non-null, non-empty
 * wordArr.
 */
package com.elnoren.reader.epub.nativeapi;

/** One line of a page: its index on the page, its box and its words. */
public class TextLineInfo {

    public int index;
    public int y;
    public int width;
    public int height;
    public WordInfo[] wordArr;

    public WordInfo firstWordInfo() {
        return wordArr[0];
    }

    public WordInfo lastWordInfo() {
        return wordArr[wordArr.length - 1];
    }
}
