/*
 * An empty interface that declares no methods or constants.
 */
package app.ui.widget;

public interface Callback {
}
