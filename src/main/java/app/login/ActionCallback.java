/*
 * Untyped callback; caller and implementer must agree on argument count, order and types.
 */
package app.login;

public interface ActionCallback {

	void invoke(Object... args);

}
