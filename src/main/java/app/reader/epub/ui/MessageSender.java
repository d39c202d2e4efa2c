/*
 * Sends an int code together with a URL string to a receiver.
 */
package app.reader.epub.ui;

public interface MessageSender {
  void send(int which, String url);
}
