/*
 * Callback contract: onItemParsed takes one parsed AudioItem, and onEndDocument signals the
 * document's end.
 */
package a.c.l.parser;

import app.video.db.AudioItem;

public interface DocumentListener {
    void onItemParsed(AudioItem item);

    void onEndDocument();
}
