/*
 * Runs as a deferred step for the select bar: it copies the bounds of the child at index into both
 * the bar's target rectangle and its current rectangle, so the two match that child.
 */
package app.ui.widget;

import com.gartetor.widget.SelectBar4OpenCourse;

public class DelayedSelectTask implements Runnable {
    public final SelectBar4OpenCourse selection;
    public final int index;

    public DelayedSelectTask(SelectBar4OpenCourse selectBar4OpenCourse, int i) {
        selection = selectBar4OpenCourse;
        index = i;
    }

    @Override
    public void run() {
        SelectBar4OpenCourse.copyViewBounds(selection, selection.getChildAt(index), SelectBar4OpenCourse.getTargetRect(selection));
        SelectBar4OpenCourse.copyViewBounds(selection, selection.getChildAt(index), SelectBar4OpenCourse.getCurrentRect(selection));
    }
}
