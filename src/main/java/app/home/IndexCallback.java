/*
 * Single-method callback reporting a new integer index.
 */
package app.home;

public interface IndexCallback {
    void onIndexChanged(int index);
}
