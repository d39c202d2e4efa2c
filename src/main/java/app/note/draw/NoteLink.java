/*
 * Holds one mark's link target and opens it. setLink picks a link type from the URL prefix.
 * openLink then either starts a view activity on the stored context, or, for type 3, posts the two
 * stored arguments to the handler given to setHandler.
 */
package app.note.draw;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import app.common.util.MimeTypes;

/**
 * 范围标记链接处理
 */
public class NoteLink {
    public Context context;
    public Handler handler;
    //包含type,url,arg1,arg2
    public int linkType;
    public int arg1;
    public String url;
    public int arg2;

    public NoteLink(Context context) {
        this.context = context;
    }

    public void setLink(String url, int arg1, int arg2) {
        // 0：http及其他链接；1：本地文件；3：交给handler处理
        if (url != null && !url.equals("")) {
            if (url.startsWith("http://")) {
                this.url = url;
                linkType = 0;
            } else if (url.startsWith("file:///")) {
                this.url = url;
                linkType = 1;
            } else {
                this.url = url;
                linkType = 0;
            }
        } else {
            linkType = 3;
            this.arg2 = arg2;
            this.arg1 = arg1;
        }
    }

    public final Intent buildViewIntent(String url) {
        // A null or empty URL yields null instead of an intent.
        if (url != null && url.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            return intent;
        }

        return null;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLinkType() {
        return this.linkType;
    }

    public String getUrl() {
        return this.url;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public int getArg2() {
        return arg2;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    /**
     * 跳转到对应的链接中
     */
    public void openLink() {
        if (linkType == 0) {
            Intent intent = this.buildViewIntent(this.url);
            context.startActivity(intent);
        } else if (linkType == 1) {
            Intent intent = this.buildFileIntent(this.url);
            context.startActivity(intent);
        } else if (linkType != 2 && linkType == 3) {
            // Message code 1 carries arg1 and arg2 to the handler, which must have been set
            // through setHandler, since setLink does not set it.
            Message message = handler.obtainMessage(1);
            message.arg1 = arg1;
            message.arg2 = arg2;
            message.sendToTarget();
        }
    }

    public final Intent buildFileIntent(String url) {
        Intent intent = new Intent();
        // NEW_TASK lets the context start the viewer even when it is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The MIME type is derived from the URL so the system can match an app to the file.
        intent.setDataAndType(Uri.parse(url), MimeTypes.getMimeType(url));
        return intent;
    }

    public void setArg2(int arg2) {
        this.arg2 = arg2;
    }

    /**
     * 设置处理类型3链接消息的handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

}
