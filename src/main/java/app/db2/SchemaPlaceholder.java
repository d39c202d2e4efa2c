/*
 * Empty type used only as the parameter of TableSchema's one-argument constructor.
 */
package app.db2;

public class SchemaPlaceholder {
}
