/*
 * Empty interface used as the argument type of UploadEventListener's action callbacks.
 */
package app.upload2;

public interface UploadAction {
}
