/*
 * Declares an empty class with no fields or methods.
 */
package app.http.async.pool;

public class SharedPoolHolder {
}
