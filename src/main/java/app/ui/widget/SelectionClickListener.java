/*
 * Click handler for select bar items: it selects the item whose index is the clicked view's tag,
 * then forwards the click to the bar's selected listener, logging an error when none is set.
 */
package app.ui.widget;

import android.view.View;

import app.util.AppLog;
import com.gartetor.widget.SelectBar4OpenCourse;

public class SelectionClickListener implements View.OnClickListener {
    public final SelectBar4OpenCourse selection;

    public SelectionClickListener(SelectBar4OpenCourse selectBar4OpenCourse) {
        selection = selectBar4OpenCourse;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer index. A null tag or a tag of another type makes this line
        // throw before anything is selected.
        selection.selectItem(((Integer) view.getTag()).intValue());
        if (SelectBar4OpenCourse.getSelectedListener(selection) != null) {
            SelectBar4OpenCourse.getSelectedListener(selection).onClick(view);
        } else {
            AppLog.error(SelectBar4OpenCourse.TAG, "selectedViewOnClick is null, is it should be null?");
        }
    }
}
