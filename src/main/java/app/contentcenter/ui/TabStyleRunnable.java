/*
 * Styles the activity's tab strip. It sets the strip background and gives every tab centered 16 sp
 * text, a color state list from the tab_text_color XML and 10 dp padding. The tab at index 1 also
 * becomes half the screen wide, selected and backed by the nav background. Every child of the
 * strip must be a TextView.
 */
package app.contentcenter.ui;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.view.Gravity;
import android.widget.TextView;

import app.util.DisplayUtil;

import com.gartetor.R;
import com.gartetor.ui.contentcenter.ContentCenterNPTabActivity;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class TabStyleRunnable implements Runnable {

    public final ContentCenterNPTabActivity activity;

    public TabStyleRunnable(ContentCenterNPTabActivity contentCenterNPTabActivity) {
        this.activity = contentCenterNPTabActivity;
    }

    @Override
    public void run() {
        ContentCenterNPTabActivity.getTabStrip(activity).setBackgroundResource(R.drawable.nav_bg);
        for (int i = 0; i < ContentCenterNPTabActivity.getTabStrip(activity).getChildCount(); i++) {
            TextView tv = (TextView) ContentCenterNPTabActivity.getTabStrip(activity).getChildAt(i);
            if (i == 1) {
                tv.setWidth(DisplayUtil.getScreenWidthPx(ContentCenterNPTabActivity.getContext(activity)) / 2);
                tv.setSelected(true);
                tv.setBackgroundResource(R.drawable.nav_bg);
            }

            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(16f);
            // The color state list is parsed again for each tab; a parse failure is only printed,
            // and that tab keeps its previous text color.
            XmlResourceParser xrp = activity.getResources().getXml(R.drawable.tab_text_color);
            try {
                ColorStateList csl = ColorStateList.createFromXml(activity.getResources(),
                        xrp);
                tv.setTextColor(csl);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int padding = DisplayUtil.dpToPx(activity, 10f);
            // The bottom gets 5 extra pixels beyond the dp-based padding; if 10 dp converts to 20
            // px, the sides and top get 20 and the bottom 25.
            tv.setPadding(padding, padding, padding, padding + 5);
        }
    }
}
