/*
 * Parses the whole file once in the constructor into a map from section name to that section's
 * keys and values; getValue then reads only from memory. Keys and values are trimmed and
 * case-sensitive.
 */
package app.document.parse;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * An INI file read whole: "[section]" lines open a section, "key=value" lines fill it, lines
 * starting with ";" are comments.
 */
public class IniFile {
    private final Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

    public IniFile(String path) throws IOException {
        // FileReader uses the platform's default charset.
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            Map<String, String> section = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Section names are trimmed inside the brackets; a repeated section name replaces
                // the earlier section's map entirely.
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = new HashMap<String, String>();
                    sections.put(line.substring(1, line.length() - 1).trim(), section);
                } else if (section != null && !line.startsWith(";") && line.indexOf('=') > 0) {
                    // Splits at the first "=", so "a=b=c" gives key "a" and value "b=c"; a later
                    // duplicate key overwrites the earlier one.
                    int index = line.indexOf('=');
                    section.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
                }
            }
        } finally {
            reader.close();
        }
    }

    /**
     * The value of key in section, or null when either is missing.
     */
    public String getValue(String section, String key) {
        Map<String, String> values = sections.get(section);
        return values == null ? null : values.get(key);
    }
}
