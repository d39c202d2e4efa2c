/*
 * Empty public class that declares no fields, constructors or methods.
 */
package app.collections.db;

public class SchemaMarker {
}
