/*
 * Background thread that fetches the years available for the activity's paper, sorts them in
 * ascending order, and sends the list as message 0 with both int arguments set to 0.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.NPCalendarActivity;

import java.util.ArrayList;
import java.util.Collections;

import app.session.UrlConfig;
import app.animation.ScholarshipJsonParser;

public class LoadCalendarThread extends Thread
{
    public final NPCalendarActivity activity;

    public LoadCalendarThread(NPCalendarActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        ArrayList<Integer> yearList = new ArrayList<Integer>();
        // The paper id is formatted into newspaperDateUrl, and parseYears fills yearList in place.
        ScholarshipJsonParser.parseYears(String.format(UrlConfig.newspaperDateUrl, NPCalendarActivity.getPaperId(activity)),
                yearList);
        Collections.sort(yearList);
        NPCalendarActivity.getHandler(activity).obtainMessage(0, 0, 0, yearList).sendToTarget();
    }
}
