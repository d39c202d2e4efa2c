/*
 * Forwards an int code and a URL to the activity's handler as a Message, with the code in what and
 * the URL in obj. Nothing is sent while the handler is null.
 */
package app.reader.epub.ui;

import android.os.Message;

import com.elnoren.reader.epub.EpubActivity;

public class ActivityMessageSender implements MessageSender {
  public final EpubActivity activity;

  public ActivityMessageSender(EpubActivity activity) {
    this.activity = activity;
  }

  @Override public void send(int which, String url) {
    if (EpubActivity.getHandler(activity) != null) {
      Message msg = Message.obtain();
      msg.what = which;
      msg.obj = url;
      EpubActivity.getHandler(activity).sendMessage(msg);
    }
  }
}
