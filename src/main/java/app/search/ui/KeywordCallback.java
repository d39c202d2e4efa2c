/*
 * Lets the history fragment put a chosen keyword into the host's search box.
 */
package app.search.ui;

public interface KeywordCallback {

	public void applyKeyword(String keyword);
}
