/*
 * Empty interface; it declares no methods for implementers to provide.
 */
package app.mark.sync;

public interface ReaderCallback {
}
