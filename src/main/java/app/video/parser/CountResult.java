/*
 * Holds a search's reported result count, left at -1 when nothing was parsed.
 */
package app.video.parser;

/**
 * The number of results a video search reports; -1 when the server gave no answer.
 */
public class CountResult {
    public int count = -1;

    public int getCount() {
        return count;
    }
}
