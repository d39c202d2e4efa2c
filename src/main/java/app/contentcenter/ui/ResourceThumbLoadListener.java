/*
 * Handles thumbnail load results for a resource page the same way ResourceImageLoadListener
 * handles images: a non-null bitmap is saved under the URL given at construction, and the page is
 * refreshed with postPageUpdate. Cancel, failure and start callbacks do nothing.
 */
package app.contentcenter.ui;

import android.graphics.Bitmap;
import android.view.View;

import app.image.loader.LoadFailure;
import app.image.loader.LoadListener;
import app.util.AppUtils;

import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;

public class ResourceThumbLoadListener implements LoadListener {
  public final ContentCenterResourceActivity activity;
  public final String imageUrl;
  public final ContentCenterResourceActivity.PageHolder holder;

  public ResourceThumbLoadListener(ContentCenterResourceActivity activity, String imageUrl,
      ContentCenterResourceActivity.PageHolder holder) {
    this.activity = activity;
    this.imageUrl = imageUrl;
    this.holder = holder;
  }

  @Override public void onCancelled(String uri, View view) {

  }

  @Override public void onComplete(String uri, View view, Bitmap result) {
    // A null bitmap is treated like a failure: nothing is saved and the page is not refreshed.
    if (result != null) {
      AppUtils.saveBitmap(result, imageUrl);
      ContentCenterResourceActivity.postPageUpdate(activity, holder);
    }
  }

  @Override public void onFailed(String uri, View view, LoadFailure failure) {

  }

  @Override public void onStarted(String uri, View view) {

  }
}
