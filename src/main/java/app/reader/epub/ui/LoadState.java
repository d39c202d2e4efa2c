/*
 * Phases of a load: not started, in progress, succeeded, or failed.
 */
package app.reader.epub.ui;

public enum LoadState {
    IDLE, LOADING, SUCCESS, ERROR
}
