/*
 * Composes an SMS body from a type-based prefix, the title and the share link, and starts the
 * send-to intent only if ShareUtil reports it resolvable.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.share.model.ShareBean;
import app.share.task.ShareUtil;

import com.elnoren.share.R;

public class SmsShareHandler implements ShareHandler {

    @Override
    public void share(Context context, ShareBean shareBean) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent msgIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        StringBuilder smsBody = new StringBuilder();
        int type = shareBean.getType();
        String url = shareBean.getShareUrl();
        String title = shareBean.getSubject();
        if (type == 0) {
            smsBody.append(context.getString(R.string.recommend_a_book));
        } else if (type == 1 || type == 4 || type == 2) {
            //推荐文章
            smsBody.append(context.getString(R.string.recommend_a_article));
        }
        // Type 7 sends title, newline, link label and url without any length limit.
        if(type == 7){
            smsBody.append(title);
            smsBody.append("\n");
            smsBody.append("链接  ");
            if(url != null){
                smsBody.append(url);
            }
        } else {
            smsBody.append("《");
            // Title room is 68 minus prefix length minus url length: a 5-character prefix
            // including 《 and a 40-character url leave 23, so a title of 22 or more is cut to 19
            // characters plus "...".
            int totalLen = 68;
            int urlLen = 0;
            int bodyPrefixLen = smsBody.length();
            int titleMaxLen = totalLen - bodyPrefixLen;
            if(url != null){
                urlLen = url.length();
                titleMaxLen -= urlLen;
            }
            // Title must not be null here; if prefix and url exceed 68, cutIndex clamps to 0 and
            // only "..." remains.
            if (title.length() >= titleMaxLen - 1) {
                int cutIndex = Math.max(0, titleMaxLen - 4);
                smsBody.append(title.substring(0, cutIndex)).append("...");
            } else {
                smsBody.append(title);
            }
            smsBody.append("》\n");
            if(url != null){
                smsBody.append(url);
            }
        }
        msgIntent.putExtra("sms_body", smsBody.toString());
        if (ShareUtil.isIntentResolvable(context, msgIntent)){
            context.startActivity(msgIntent);
        }
    }
}
