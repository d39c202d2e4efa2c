/*
 * Holds four ints, for the last, minimum, maximum and current values, all starting at 0 and open
 * to direct writes. The setters store values exactly as given, so nothing keeps current between
 * min and max or min below max.
 */
package app.document.bridge;

/**
 * 记录 last值, min值, max值, current值
 */
public class QuadValues {
    public int lastValue = 0;
    public int minValue = 0;
    public int maxValue = 0;
    public int currentValue = 0;

    public int getMaxValue() {
        return maxValue;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setLastValue(int lastValue) {
        this.lastValue = lastValue;
    }
}
