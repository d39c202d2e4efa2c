/*
 * Single-method callback that delivers one string result to its receiver.
 */
package app.scholarship.search;

public interface StringCallback {
    void onResult(String result);
}
