/*
 * Callback contract for start and stop notifications, delivered through onStart and onStop.
 */
package app.bookstore.home;

public interface StateListener {

    void onStart();

    void onStop();
}
