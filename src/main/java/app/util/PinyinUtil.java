/*
 * Builds romanized strings from PinyinConverter tokens: toPinyin joins each token's full text and
 * toInitials its first character, and both are lowercased. Tokens of type 2 contribute their
 * target and all others their unchanged source, so parts that were not converted are kept.
 */
package app.util;

import java.util.ArrayList;

public class PinyinUtil
{

    /**
     * 将中文转化为拼音
     */
    public static String toPinyin(String chinese)
    {
        ArrayList<PinyinConverter.PinyinToken> tokens = PinyinConverter.getInstance().convert(chinese);
        StringBuilder builder = new StringBuilder();

        // A null or empty token list yields an empty string.
        if (tokens != null && tokens.size() > 0)
        {
            for (PinyinConverter.PinyinToken token : tokens)
            {
                if (2 == token.type)
                {
                    builder.append(token.target);
                }
                else
                {
                    builder.append(token.source);
                }
            }
        }

        return builder.toString().toLowerCase();
    }

    /**
     * 将中文转化为拼音缩写
     */
    public static String toInitials(String chinese)
    {
        ArrayList<PinyinConverter.PinyinToken> tokens = PinyinConverter.getInstance().convert(chinese);
        StringBuilder builder = new StringBuilder();
        if (tokens != null && tokens.size() > 0)
        {
            for (PinyinConverter.PinyinToken token : tokens)
            {
                if (2 == token.type)
                {
                    // Adds one character per token, e.g. targets "zhong" and "wen" give "zw".
                    builder.append(token.target.charAt(0));
                }
                else
                {
                    builder.append(token.source.charAt(0));
                }
            }
        }

        return builder.toString().toLowerCase();
    }

}
