package com.elnoren.reader.document;

/**
 * A page of a book as the reader engine addresses it: its number (from 1) and its page type.
 */
public class PageInfo {
    public int pageNo;
    public int pageType;
}
