/*
 * Declares an empty class with no fields, constructors or methods.
 */
package app.contentcenter.ui;

public class Placeholder {
}
