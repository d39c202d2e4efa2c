/*
 * Declares an empty public class with no members in this package.
 */
package app.school.dao;

public class SchemaMarker {
}
