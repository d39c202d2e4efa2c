/*
 * Plain holder for one word's pixel box, its place in the book as contentId and offset, and its
 * line; toWord returns the text.
 */
package com.elnoren.reader.epub.nativeapi;

/** One laid-out word (a CJK character or a run of Latin letters) of a page, in page pixels. */
public class WordInfo {

    public int x;
    public int y;
    public int width;
    public int height;
    public int contentId;
    public int offset;
    public int lineIndex;
    public String word;

    public String toWord() {
        return word;
    }
}
