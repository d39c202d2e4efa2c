/*
 * Pairs a category's uuid with its name in public, unchecked fields.
 */
package com.elnoren.document;

/**
 * A shelf category, keyed by uuid.
 */
public class Classify {
    public String uuid;
    public String name;
}
