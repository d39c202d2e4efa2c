/*
 * An empty holder class that declares no constants or members.
 */
package app.base;

public class AppConstants {
}
