/*
 * Gson TypeToken subclass whose getType() yields List<PageMark>, used to parse a page of labels.
 */
package app.mark.sync;

import com.google.gson.reflect.TypeToken;

import com.elnoren.reader.epub.mark.PageMark;

import java.util.List;

public class MarkListTypeToken extends TypeToken<List<PageMark>> {

    public final RemoteMarkListCallback syncer;

    public MarkListTypeToken(RemoteMarkListCallback syncer) {
        this.syncer = syncer;
    }
}
