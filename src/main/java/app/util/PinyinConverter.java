/*
 * Breaks a string into tokens in input order, attaching upper-case ASCII pinyin to each Chinese
 * character through one platform Transliterator. Callers obtain the shared instance from
 * getInstance and call convert. Each character is classed as whitespace, Han, code below 256, or
 * anything else. Characters of the same non-Han class are gathered into one run, while each Han
 * character is emitted at once as its own token. When the transliterator is missing, convert
 * returns null rather than a list, so callers must handle both null and an empty list.
 */
package app.util;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.ArrayList;

/**
 * Splits text into tokens: runs of Latin letters and digits, single Chinese characters with their
 * pinyin, and runs of other characters. Whitespace separates tokens and is dropped.
 */
public class PinyinConverter {

    /**
     * One token of the output. For LATIN and UNKNOWN tokens, target holds the same text as source,
     * so callers can read target for every type.
     */
    public static class PinyinToken {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        /** The characters of the input. */
        public String source;
        /** The upper-case pinyin of a PINYIN token. */
        public String target;

        public PinyinToken(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    /**
     * Lazily created by getInstance. Writes go through the synchronized method only.
     */
    public static PinyinConverter instance;

    public final Transliterator transliterator;

    public PinyinConverter() {
        // The Han-Latin transliterator is in the platform from Android 10 on.
        transliterator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Any-Upper") : null;
    }

    /**
     * Synchronized so that concurrent first calls build only one converter, and so only one
     * transliterator.
     */
    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    /**
     * The tokens of the input in order; null when the platform cannot transliterate Chinese.
     */
    public ArrayList<PinyinToken> convert(String input) {
        if (transliterator == null) {
            return null;
        }
        ArrayList<PinyinToken> tokens = new ArrayList<PinyinToken>();
        // A null input yields an empty list, not null, so null from convert only ever means the
        // platform cannot transliterate.
        if (input == null) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        // Class of the characters now held in run. It is only meaningful while run is not empty.
        int runType = 0;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Class 0 marks whitespace. Han script wins over the code test, and any other code
            // below 256 counts as LATIN, so Latin-1 punctuation and symbols join Latin runs too.
            int type = Character.isWhitespace(c) ? 0
                    : Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN ? PinyinToken.PINYIN
                    : c < 256 ? PinyinToken.LATIN : PinyinToken.UNKNOWN;
            // Any change of class closes the pending run, including a change to whitespace or Han.
            // For example, "ab 12" gives LATIN "ab" then LATIN "12", because the space ends the
            // first run and is never stored.
            if (run.length() > 0 && type != runType) {
                tokens.add(new PinyinToken(runType, run.toString(), run.toString()));
                run.setLength(0);
            }
            // Han characters never join a run. The pending run was already flushed above, so
            // "ab中c" gives LATIN "ab", PINYIN "中", LATIN "c" in that order.
            if (type == PinyinToken.PINYIN) {
                String source = String.valueOf(c);
                tokens.add(new PinyinToken(type, source, transliterator.transliterate(source)));
            } else if (type != 0) {
                run.append(c);
                runType = type;
            }
        }
        // Flushes the run that reaches the end of the input, which no later class change would
        // close.
        if (run.length() > 0) {
            tokens.add(new PinyinToken(runType, run.toString(), run.toString()));
        }
        return tokens;
    }
}
