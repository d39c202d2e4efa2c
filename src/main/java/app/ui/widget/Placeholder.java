/*
 * An empty class with only a public no-argument constructor, holding no state or behavior.
 */
package app.ui.widget;

public class Placeholder {

  public Placeholder() {
  }
}
