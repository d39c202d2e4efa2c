/*
 * Static helpers for blank checks, trimming, positional brace templates, URL normalization,
 * literal splitting and lenient int parsing.
 */
package app.download.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串操作工具类
 */


public class StringUtils {

	/**
	 * 花括号占位符的正则表达式匹配模式。
	 */
	public final static Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\{([^\\s]+?)\\}");

	/**
	 * 16进制数字字符列表。
	 */
	public static final List<Character> HEX_CHARS = new ArrayList<Character>();
	static {
		// Added in digit order, so a character's index equals its hex value, such as 'a' at 10.
		HEX_CHARS.add('0');
		HEX_CHARS.add('1');
		HEX_CHARS.add('2');
		HEX_CHARS.add('3');
		HEX_CHARS.add('4');
		HEX_CHARS.add('5');
		HEX_CHARS.add('6');
		HEX_CHARS.add('7');
		HEX_CHARS.add('8');
		HEX_CHARS.add('9');
		HEX_CHARS.add('a');
		HEX_CHARS.add('b');
		HEX_CHARS.add('c');
		HEX_CHARS.add('d');
		HEX_CHARS.add('e');
		HEX_CHARS.add('f');
	}






	/**
	 *
	 * 判断字符串是否为null或只含空白字符
	 * @param string 要判断的字符串 可以为null
	 *
	 */
	public static boolean isBlank(String string) {
		return string == null || string.trim().equals("");
	}

	/**
	 * 判断字符串是否为null或长度为0
	 */
	public static boolean isEmpty(String string) {
		return string == null || string.length() == 0;
	}

	/**
	 * 去掉首尾空白，null变为""
	 */
	public static String normalize(String string) {
		return string == null ? "" : string.trim();
	}

	/**
	 * 依次用参数替换模板中的花括号占位符，如 "{0}本书" 与 5 得到 "5本书"；多出的占位符保持原样。
	 */
	public static String format(String template, Object... args) {
		// Placeholders are filled by position, not by the text inside the braces: "{1} and {0}"
		// with x, y gives "x and y".
		Matcher matcher = PLACEHOLDER_PATTERN.matcher(template);
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (matcher.find() && i < args.length) {
			// quoteReplacement keeps $ and \ in arguments literal; a null argument is inserted as
			// "null".
			matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(args[i++])));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Trims the URL and resolves "." and ".." path segments, so equal addresses give one string;
	 * null for a blank URL.
	 */
	public static String normalizeUrl(String url) {
		if (isBlank(url)) {
			return null;
		}
		String trimmed = url.trim();
		try {
			return new java.net.URI(trimmed).normalize().toString();
		} catch (java.net.URISyntaxException e) {
			return trimmed;
		}
	}

	/**
	 * 按分隔符原样拆分（不作正则解释）
	 */
	public static String[] split(String string, String separator) {
		// String.split drops trailing empty parts: "a..b." split on "." gives a, an empty string,
		// b.
		return string.split(Pattern.quote(separator));
	}

	/**
	 * 转换为int，不是数字时返回0
	 */
	public static int toInt(String string) {
		try {
			// A null string, non-numbers and values beyond int range all end in the catch and give
			// 0.
			return Integer.parseInt(string.trim());
		} catch (Exception e) {
			return 0;
		}
	}





}
