/*
 * Declares an empty public class with no fields or methods.
 */
package app.feedback.view;

public class PlaceholderOne {
}
