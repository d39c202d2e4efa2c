/*
 * Downloads a verification-code image off the main thread and shows it in the helper's code image
 * view. doInBackground turns the bytes into a bitmap, and onPostExecute sets the bitmap on the UI
 * thread.
 */
package app.scholarship.search;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import app.util.NetworkUtils;

public class LoadVerifyImageTask extends AsyncTask<Void, Void, Bitmap>
{
	public final VerifyCodeHelper helper;
	public final String imageUrl;

	public LoadVerifyImageTask(VerifyCodeHelper helper, String imageUrl)
	{
		this.helper = helper;
		this.imageUrl = imageUrl;
	}

	@Override
    public Bitmap doInBackground(Void... params)
    {
    	byte[] imageData = NetworkUtils.downloadBytes(imageUrl);
    	// A failed download returns null; decodeByteArray also returns null for bytes it cannot
    	// decode. In either case the view keeps its previous image.
    	if (imageData != null)
    	{
            return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);    		
    	}
    	return null;
    }

    @Override
    public void onPostExecute(Bitmap image)
    {
    	if(image != null)
    	{
    		VerifyCodeHelper.getCodeImage(helper).setImageBitmap(image);
    	}
    }
}
