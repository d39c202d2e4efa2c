/*
 * Background thread that fetches the months with data for one year of the activity's paper and
 * sorts them in ascending order. It sends them to the activity's handler with the year and month.
 * The month is passed through unchanged and is not part of the URL.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.NPCalendarActivity;

import java.util.ArrayList;
import java.util.Collections;

import app.session.UrlConfig;
import app.animation.ScholarshipJsonParser;

public class LoadYearCalendarThread extends Thread
{
	public final NPCalendarActivity activity;
    public final int year;
    public final boolean reset;
    public final int month;

    public LoadYearCalendarThread(NPCalendarActivity activity, int year, boolean reset, int month)
    {
        this.activity = activity;
        this.year = year;
        this.reset = reset;
        this.month = month;
    }

    public void run()
    {
        ArrayList<Integer> monthList = new ArrayList<Integer>();
        ScholarshipJsonParser.parseMonths(
                String.format(UrlConfig.newspaperDateUrl, NPCalendarActivity.getPaperId(activity)) + "&year=" + year,
                monthList);
        Collections.sort(monthList);
        // reset selects message 3 instead of 1. Both carry the same year, month and list, so only
        // the handler's reaction tells the two apart.
        if (reset)
        {
            NPCalendarActivity.getHandler(activity).obtainMessage(3, year, month, monthList).sendToTarget();
        }
        else
        {
            NPCalendarActivity.getHandler(activity).obtainMessage(1, year, month, monthList).sendToTarget();
        }
    }
}
