/*
 * Builds and starts an email intent: the subject is a prefix chosen by share type plus the title,
 * and the body is HTML with title, shortened content and the share link.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import app.share.model.ShareBean;
import app.share.task.ShareUtil;

import com.elnoren.share.R;

public class EmailShareHandler implements ShareHandler {

    @Override
    public void share(Context context, ShareBean shareBean) {
        Intent emailIntent = ShareUtil.createEmailIntent(context);
        StringBuilder subject = new StringBuilder();
        int type = shareBean.getType();
        // Type 0 gets the book prefix and types 1, 2 and 4 the article prefix; any other type gets
        // none.
        if (type == 0) {
            subject.append(context.getString(R.string.recommend_a_book));
        } else if (type == 1 || type == 4 || type == 2) {
            //推荐文章
            subject.append(context.getString(R.string.recommend_a_article));
        }

        // Type 7 uses the subject as is; every other type wraps it in 《》 title marks.
        if(type == 7){
            subject.append(shareBean.getSubject());
        } else {
            subject.append("《");
            subject.append(shareBean.getSubject());
            subject.append("》");
        }

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject.toString());

        String content = shareBean.getContent();
        // A 120-character content becomes its first 100 characters plus "...", 103 in all; null
        // passes through to the format.
        if (content != null && content.length() > 100) {
            content = content.substring(0, 100) + "...";
        }
        String text = String.format("<html><body><div align=\"center\"><h2>%s</h2></div>"
                        + "<p>%s</p><a href=\"%s\">%s</a></body></html>"
                        ,shareBean.getSubject(),content,shareBean.getShareUrl(),shareBean.getShareUrl());
        emailIntent.putExtra(Intent.EXTRA_TEXT,Html.fromHtml(text));
        context.startActivity(emailIntent);
    }
}
