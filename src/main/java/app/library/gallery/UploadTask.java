/*
 * Callback for the upload request. onPreExecute shows the dialog with a submitting title and
 * clears the failed flag, onUpdateProgress shows progress and locks the retry icon at 100, and
 * onPostExecute parses the JSON reply: a non-blank number shows the check result and shares the
 * content text with the image URL, otherwise an error is shown. The retry icon is made clickable
 * again at the end of onPostExecute on every path.
 */
package app.library.gallery;

import com.gartetor.R;
import app.asynctask.AsyncCallbackAdapter;
import app.util.AppLog;
import app.download.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask extends AsyncCallbackAdapter {

    public final ImageUploadFragment fragment;

    public UploadTask(ImageUploadFragment imageUploadFragment) {
        this.fragment = imageUploadFragment;
    }

    @Override
    public void onPostExecute(Object object) {
        // The result is the reply string, or null when the request gave none.
        String jsonStr = (String) object;
        String imageUrl = "";
        String bestLibsId = "";
        // This default is shown when the reply is null or not JSON; once the JSON parses it is
        // replaced by the reply's errorMsg, which is empty when that key is absent.
        String errorMsg = "上传失败，请检查你的网络是否正确连接或填写信息是否正确！";
        if (jsonStr != null) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(jsonStr);
                JSONObject msgJson = jsonObj.optJSONObject("msg");
                if (msgJson != null) {
                    imageUrl = msgJson.optString("image");
                    bestLibsId = msgJson.optString("number");
                    if (!StringUtils.isBlank(imageUrl)) {
                        // Every "big" in the URL becomes "mid", e.g. ".../big/x.jpg" turns into
                        // ".../mid/x.jpg".
                        imageUrl = imageUrl.replace("big", "mid");
                        AppLog.error("jdoe", imageUrl);
                    }
                }
                errorMsg = jsonObj.optString("errorMsg");
                // Success is decided by a non-blank number alone; with no number and a blank
                // errorMsg nothing is shown.
                if (!StringUtils.isBlank(bestLibsId)) {
                    ImageUploadFragment.showCheckResultOf(fragment, bestLibsId);
                    fragment.mPicker.share(ImageUploadFragment.getTextOf(fragment, ImageUploadFragment.getContentEdit(fragment)), imageUrl);
                } else {
                    if (!StringUtils.isBlank(errorMsg)) {
                        ImageUploadFragment.showErrorOf(fragment, errorMsg);
                    }
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor throws here, so errorMsg still holds the
                // default.
                ImageUploadFragment.showErrorOf(fragment, errorMsg);
            }
        } else {
            ImageUploadFragment.showErrorOf(fragment, errorMsg);
        }

        // Runs after every outcome, undoing the lock set when progress reached 100.
        ImageUploadFragment.getRetryIcon(fragment).setClickable(true);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        ImageUploadFragment.getDialog(fragment).show();
        ImageUploadFragment.getTitleView(fragment).setText(ImageUploadFragment.getHostActivity(fragment).getString(R.string.submitting));
        ImageUploadFragment.setUploadFailed(fragment, false);
    }

    @Override
    public void onUpdateProgress(Object object) {
        // Progress arrives as an Integer; at 100 the retry icon stays locked until onPostExecute.
        int progress = (Integer) object;
        ImageUploadFragment.showProgressOf(fragment, progress);
        if (progress == 100) {
            ImageUploadFragment.getRetryIcon(fragment).setClickable(false);
        }
    }
}
