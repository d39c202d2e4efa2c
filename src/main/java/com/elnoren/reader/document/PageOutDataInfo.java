/*
 * A plain holder for the two results of one page, filled and read through the fields.
 */
package com.elnoren.reader.document;

/**
 * What the engine puts out for one page: its image and, for EPUB/TXT, its words.
 */
public class PageOutDataInfo {
    public BitmapData bitmapData;
    public PageWordsInfo pageWordsInfo;
}
