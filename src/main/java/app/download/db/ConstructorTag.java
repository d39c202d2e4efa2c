/*
 * Empty marker type whose only use is selecting a TableSchema constructor.
 */
package app.download.db;

public class ConstructorTag {

}
