/*
 * Splits a query string on "&", URL-decodes each name and value as UTF-8, and keeps every value of
 * a name in the order it appeared; firstValue reads back the earliest.
 */
package app.document.parse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of a query string such as "ver=1&un=name&type=3".
 */
public class QueryParams {
    private Map<String, List<String>> params = new HashMap<String, List<String>>();

    public void parseQuery(String query) {
        // Repeated calls add to what earlier calls stored. Example: "a=1&a=2&b" gives a ->
        // ["1","2"] and b -> [""]; an empty query stores the name "" with the value "".
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            // Only the first "=" splits, so "x=a=b" gives value "a=b"; "+" decodes to a space.
            String name = decode(index < 0 ? pair : pair.substring(0, index));
            String value = index < 0 ? "" : decode(pair.substring(index + 1));
            List<String> values = params.get(name);
            if (values == null) {
                values = new ArrayList<String>();
                params.put(name, values);
            }
            values.add(value);
        }
    }

    /**
     * The first value of the parameter, or null when the query has none.
     */
    public String firstValue(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so returning the raw text here is not expected to
            // happen.
            return s;
        }
    }
}
