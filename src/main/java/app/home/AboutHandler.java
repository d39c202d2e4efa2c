/*
 * Main-thread handler for the about screen: it receives the result code posted by AboutLoadThread
 * and switches the screen from its loading view to either a failure text or the loaded content. On
 * success it reads the des, reward, startTime and endTime entries that the load put into
 * about.infoParams, sets them on four text views in that order, refreshes the cover and renders
 * des as HTML in the web view.
 */
package app.home;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;

import com.gartetor.ui.BestBeautifulLibsAbout;

import app.util.AppLog;

public class AboutHandler extends Handler {

    public final BestBeautifulLibsAbout about;

    public AboutHandler(BestBeautifulLibsAbout about) {
        super();
        this.about = about;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        int msgType = msg.what;
        // These two lines run for every message, so the loading view is hidden whichever code
        // arrives; a code other than 1 or 2 leaves the content layout showing.
        BestBeautifulLibsAbout.getLoadingView(about).setVisibility(View.GONE);
        BestBeautifulLibsAbout.getContentLayout(about).setVisibility(View.VISIBLE);

        if (msgType == 2) {
            BestBeautifulLibsAbout.getContentLayout(about).setVisibility(View.GONE);
            BestBeautifulLibsAbout.getEmptyText(about).setText("加载失败");
        } else if (msgType == 1) {
            BestBeautifulLibsAbout.getContentLayout(about).setVisibility(View.VISIBLE);
            AppLog.infoDefault(about.infoParams.toString());
            BestBeautifulLibsAbout.refreshCover(about);
            String des = about.infoParams.get("des").toString();
            String reward =  about.infoParams.get("reward").toString();
            String startTime =  about.infoParams.get("startTime").toString();
            String endTime = about.infoParams.get("endTime").toString();
            BestBeautifulLibsAbout.getDateText(about).setText(des);
            BestBeautifulLibsAbout.getLocationText(about).setText(reward);
            BestBeautifulLibsAbout.getTimeText(about).setText(startTime);
            BestBeautifulLibsAbout.getStatusText(about).setText(endTime);

            //加载Webview
            WebSettings settings = BestBeautifulLibsAbout.getWebView(about).getSettings();
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            // The base URL is the external storage root, so relative references in the des HTML
            // resolve against that directory.
            BestBeautifulLibsAbout.getWebView(about).loadDataWithBaseURL("file://"+Environment.getExternalStorageDirectory().getAbsolutePath(), des, "text/html", "utf-8", null);
        }
    }
}
