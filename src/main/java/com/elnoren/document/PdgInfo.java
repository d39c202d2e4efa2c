/*
 * A mutable holder with public fields for a book's page layout.
 */
package com.elnoren.document;

import java.util.HashMap;

/**
 * Pages of a pdg book: the page count of each page type, and the first and last page number.
 */
public class PdgInfo {
    /**
     * Starts as an empty map, never null, so callers can put page type to count entries directly.
     */
    public HashMap<Integer, Integer> pageInfo = new HashMap<Integer, Integer>();
    public int startPage;
    public int endPage;
}
