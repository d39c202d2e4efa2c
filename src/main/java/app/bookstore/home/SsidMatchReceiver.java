/*
 * Broadcast receiver for a detail page. When an intent's "ssid" extra equals the page's ssid, it
 * hides the add button and shows the open button. Intents with no ssid extra or a different ssid
 * change nothing.
 */
package app.bookstore.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity;

public class SsidMatchReceiver extends BroadcastReceiver {
    public final OpdsBookDetailActivity.DetailPage detail;

    public SsidMatchReceiver(OpdsBookDetailActivity.DetailPage detail) {
        this.detail = detail;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String ssid = intent.getStringExtra("ssid");
        if (ssid != null && ssid.equals(OpdsBookDetailActivity.DetailPage.getSsid(detail))) {
            // INVISIBLE hides the add button but keeps its space, so the layout does not shift.
            OpdsBookDetailActivity.DetailPage.getAddButton(detail).setVisibility(View.INVISIBLE);
            OpdsBookDetailActivity.DetailPage.getOpenButton(detail).setVisibility(View.VISIBLE);
        }
    }
}
