/*
 * Empty marker interface with no methods of its own.
 */
package app.reader.epub.ui;

public interface ReaderMarker {

}
