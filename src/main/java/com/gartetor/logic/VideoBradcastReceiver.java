/*
 * Turns media broadcasts into statistics events: for play-video, download-video and play-audio
 * actions it copies ids, and for one module names, from the intent extras into name/value pairs
 * and passes them as a query string built by NetworkUtils to the matching StatisticsLogger call.
 */
package com.gartetor.logic;

import app.video.util.AppConstants;
import app.util.NetworkUtils;
import app.util.StatisticsLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VideoBradcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(AppConstants.actionPlayVideo)) {
            // A missing module extra becomes -1, which matches no branch, so nothing is logged.
            int module = intent.getIntExtra("module", -1);
            String videoId = intent.getStringExtra("videoId");
            String seriesId = intent.getStringExtra("seriesId");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("videoId", videoId));
            params.add(new BasicNameValuePair("seriesId", seriesId));
            // Only module 1 adds the video and series names; modules 3, 4 and 6 log ids alone, and
            // any other module logs nothing.
            if (module == 1) {
                String videoName = intent.getStringExtra("videoName");
                String seriesName = intent.getStringExtra("seriesName");
                params.add(new BasicNameValuePair("videoName", videoName));
                params.add(new BasicNameValuePair("seriesName", seriesName));
                StatisticsLogger.logPlayOpenCourseVideo(context, NetworkUtils.toQueryString(params));
            } else if (module == 3) {
                StatisticsLogger.logPlayShipinVideo(context, NetworkUtils.toQueryString(params));
            } else if (module == 4) {
                StatisticsLogger.logPlaySearchVideo(context, NetworkUtils.toQueryString(params));
            } else if (module == 6) {
                StatisticsLogger.logPlayWebappVideo(context, NetworkUtils.toQueryString(params));
            }
        } else if (intent.getAction().equals(AppConstants.actionDownloadVideo)) {
            int module = intent.getIntExtra("module", -1);
            // Downloads are logged only for module 1 and only when a video id is present.
            if (module == 1) {
                String videoId = intent.getStringExtra("videoId");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("videoId", videoId));
                if (videoId != null) {
                    StatisticsLogger.logDownloadOpenCourseVideo(context, NetworkUtils.toQueryString(params));
                }
            }
        } else if (intent.getAction().equals(AppConstants.actionPlayAudio)) {
            // Audio plays are logged whatever the extras hold, with no module check.
            String seriesId = intent.getStringExtra("seriesId");
            String audioId = intent.getStringExtra("audioId");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("seriesId", seriesId));
            params.add(new BasicNameValuePair("audioId", audioId));
            StatisticsLogger.logPlayAudio(context, NetworkUtils.toQueryString(params));
        }
    }

}
