/*
 * Value object for a calculation progress event. It holds a fixed event code and message, plus a
 * percent that can be changed after the event is created.
 */
package app.reader.epub.ui;

public class CalcEvent {
    public final int event;
    public final String message;
    public float percent;

    public CalcEvent(int event, String message) {
        this.event = event;
        this.message = message;
    }

    /**
     * Uses code -1 with no message, which isFinished does not count as done.
     */
    public static CalcEvent empty() {
        return new CalcEvent(-1, null);
    }

    public int getEvent() {
        return event;
    }

    public String getMessage() {
        return message;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * Only event code 3 counts as finished.
     */
    public boolean isFinished() {
        return event == 3;
    }

    @Override
    public String toString() {
        return "CalcEvent{" +
                "event=" + event +
                ", message='" + message + '\'' +
                ", percent=" + percent +
                '}';
    }
}
