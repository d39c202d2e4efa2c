/*
 * Plain holder for the title and author of an opened book.
 */
package com.elnoren.reader.epub.nativeapi;

/** What the engine read from an opened book's package file. */
public class EpubInfo {

    public String title;
    public String author;
}
