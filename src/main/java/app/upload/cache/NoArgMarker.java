/*
 * Declares an empty class with no fields, methods or constructors.
 */
package app.upload.cache;

public class NoArgMarker{}
