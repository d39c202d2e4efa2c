/*
 * Runs on the main thread after CoverLoadTask: it shrinks the downloaded cover to a 50 by 50
 * thumbnail and sends the shared page through WxClientApi, which is created lazily and kept on the
 * fragment.
 */
package com.gartetor.ui;

import android.graphics.Bitmap;

import com.gartetor.weixin.WxClientApi;

public class CoverSendTask implements Runnable {
    public final CoverLoadTask task;
    public final Bitmap bitmap;

    public CoverSendTask(CoverLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Bitmap cover = null;
        if (bitmap != null) {
            cover = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
            // 缩放结果可能就是原图，此时不能回收
            if (cover != bitmap) {
                bitmap.recycle();
            }
        }
        // Only app-info shares are sent. A null bitmap from a failed decode sends the page without
        // a cover, and isFriends is passed through unchanged.
        if (task.isAppInfo) {
            if (task.fragment.wxClient == null) {
                task.fragment.wxClient = WxClientApi.getInstance(task.fragment.getActivity()
                        .getApplicationContext());
            }
            task.fragment.wxClient.sendWebPage(task.fragment.shareParams.getTitle(), task.fragment.shareParams.getUrl(),
                    cover, task.fragment.shareParams.getSummary(), task.isFriends);
        }
    }
}
