/*
 * Thumbnail counterpart of VideoImageLoadListener: a non-null bitmap is written under the
 * constructor's URL, and the channel adapter is told that its data changed. Cancellation, failure
 * and start events are ignored.
 */
package app.contentcenter.ui;

import android.graphics.Bitmap;
import android.view.View;

import app.image.loader.LoadFailure;
import app.image.loader.LoadListener;
import app.util.AppUtils;

import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

public class VideoThumbLoadListener implements LoadListener {
  public final ContentCenterVideoActivity activity;
  public final String imageUrl;

  public VideoThumbLoadListener(ContentCenterVideoActivity activity, String url) {
    this.activity = activity;
    this.imageUrl = url;
  }

  @Override public void onCancelled(String uri, View view) {

  }

  @Override public void onComplete(String uri, View view, Bitmap result) {
    if (result != null) {
      // The key is imageUrl from the constructor, not the uri argument of this callback.
      AppUtils.saveBitmap(result, imageUrl);
      // notify data-set changed
      ContentCenterVideoActivity.getChannelAdapter(activity).notifyDataSetChanged();
    }
  }

  @Override public void onFailed(String uri, View view, LoadFailure failure) {

  }

  @Override public void onStarted(String uri, View view) {

  }
}
