/*
 * Asks a count service, on a background thread, how many results a video search URL has, and
 * passes the total to the search activity. The total is written to the activity's totalCount field
 * before any message is sent. A result of -1 sends nothing, 0 sends message 4, and a positive
 * count is pushed through updateTotalCount and sent as message 5. Any exception ends the thread
 * without a message.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.SearchVideoActivity;

import app.base.util.Logger;
import app.video.parser.CountResult;
import app.video.service.CountService;

public class CountVideoResultsThread extends Thread
{
	public final SearchVideoActivity activity;
	public final String srcUrl;

	public CountVideoResultsThread(SearchVideoActivity activity, String srcUrl)
	{
		this.activity = activity;
		this.srcUrl = srcUrl;
	}

	public void run()
	{
		try
		{
			CountService countService = new CountService();
			// The parameter is joined with "&", so srcUrl is expected to already have a query
			// part; for example "list?k=a" becomes "list?k=a&getcount=1".
			String url = srcUrl + "&getcount=1";
			CountResult countResult = countService.fetch(url);
			Logger.debug("debug", url);
			activity.totalCount = countResult.getCount();
			if (activity.totalCount == -1)
			{
				return;
			}
	        if(activity.totalCount == 0)
	        {
	        	SearchVideoActivity.getHandler(activity).obtainMessage(4).sendToTarget();
	        }
	        else
	        {
	        	SearchVideoActivity.updateTotalCount(activity, activity.totalCount);
	        	SearchVideoActivity.getHandler(activity).obtainMessage(5, Integer.valueOf(activity.totalCount)).sendToTarget();
	        }
		}
		catch (Exception e)
		{
			
		}
	}
}
