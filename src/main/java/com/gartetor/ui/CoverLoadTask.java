/*
 * Downloads the share cover image whose address is in the fragment's shareParams author field. It
 * then posts the decoded bitmap to the fragment's main handler as a CoverSendTask, which finishes
 * the share.
 */
package com.gartetor.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.URL;

public class CoverLoadTask implements Runnable {
    public final WebAppViewerFragment fragment;
    public final boolean isAppInfo;
    public final boolean isFriends;

    public CoverLoadTask(WebAppViewerFragment fragment, boolean isAppInfo, boolean isFriends) {
        this.fragment = fragment;
        this.isAppInfo = isAppInfo;
        this.isFriends = isFriends;
    }

    @Override
    public void run() {
        try {
            URL picture = new URL(fragment.shareParams.getAuthor());
            // Opens a network stream, so it must run off the main thread; any failure is only
            // logged, and nothing is shared.
            Bitmap cover = BitmapFactory.decodeStream(picture.openStream());

            WebAppViewerFragment.getMainHandler(fragment).post(new CoverSendTask(this, cover));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
