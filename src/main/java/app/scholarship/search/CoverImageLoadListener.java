/*
 * Handles image-loader callbacks for one search-result cover, and only completion does any work. A
 * non-null bitmap is saved to coverPath at quality 100, and then the search adapter is refreshed.
 * The refresh comes after the save so that rebinding rows find the file on disk. Start, failure
 * and cancel are ignored.
 */
package app.scholarship.search;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.scholarship.ui.SearchVideoActivity;

import app.image.loader.LoadFailure;
import app.image.loader.LoadListener;
import app.util.AppUtils;

public class CoverImageLoadListener implements LoadListener
{
	public final SearchVideoActivity activity;
	public final String coverPath;

	public CoverImageLoadListener(SearchVideoActivity activity, String coverPath)
	{
		this.activity = activity;
		this.coverPath = coverPath;
	}

	public void onStarted(String imageUri, View view)
	{

	}

	public void onFailed(String imageUri, View view, LoadFailure failure)
	{

	}

    public void onComplete(String imageUri, View view, Bitmap bitmap)
    {
        // A null bitmap saves nothing and leaves the list as it is.
        if(bitmap != null)
        {
        	AppUtils.saveBitmap(bitmap, this.coverPath, 100);
        	SearchVideoActivity.getAdapter(this.activity).notifyDataSetChanged();
        }

    }

	public void onCancelled(String imageUri, View view)
	{

	}
}
