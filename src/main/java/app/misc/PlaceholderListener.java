/*
 * Empty interface that declares no methods.
 */
package app.misc;

public interface PlaceholderListener {
}
