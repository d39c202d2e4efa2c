/*
 * A single public field holding the title; nothing else is kept.
 */
package com.elnoren.reader.document;

/**
 * A catalogue entry of a book: the chapter title a page belongs to.
 */
public class bookCatelog {
    public String title;
}
