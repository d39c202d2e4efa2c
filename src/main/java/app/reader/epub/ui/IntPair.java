/*
 * Mutable holder of two ints with public fields and getters. The no-argument constructor leaves
 * both values at zero.
 */
package app.reader.epub.ui;

public class IntPair {
  public int first;
  public int second;

  public IntPair() {
  }

  public int getFirst() {
    return first;
  }

  public int getSecond() {
    return second;
  }

  public IntPair(int first, int second) {
    this.first = first;
    this.second = second;
  }
}
