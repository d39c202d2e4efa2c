/*
 * Background thread that fetches the days of one month that have data for the activity's paper. It
 * sorts them in ascending order and sends message 2 carrying the year, the month and the day list.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.NPCalendarActivity;

import java.util.ArrayList;
import java.util.Collections;

import app.session.UrlConfig;
import app.animation.ScholarshipJsonParser;

public class LoadMonthCalendarThread extends Thread
{
    public final NPCalendarActivity activity;
    public final int year;
    public final int month;

    public LoadMonthCalendarThread(NPCalendarActivity activity, int year, int month)
    {
        this.activity = activity;
        this.year = year;
        this.month = month;
    }

    public void run()
    {
        ArrayList<Integer> dayList = new ArrayList<Integer>();
        ScholarshipJsonParser.parseDays(
                String.format(UrlConfig.newspaperDateUrl, NPCalendarActivity.getPaperId(activity)) + "&year=" + year
                        + "&month=" + (month + 1), dayList);
        Collections.sort(dayList);
        NPCalendarActivity.getHandler(activity).obtainMessage(2, year, month, dayList).sendToTarget();
    }
}
