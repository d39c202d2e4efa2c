/*
 * Turns an HTML fragment into plain text by parsing it with Android's Html and keeping only the
 * characters.
 */
package app.util;

import android.text.Html;

/**
 * HTML to text.
 */
public class HtmlUtil {

    /**
     * The text of an HTML fragment, tags removed and entities decoded.
     */
    public static String toPlainText(String html) {
        return Html.fromHtml(html).toString();
    }
}
