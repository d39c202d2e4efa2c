package app.download.util;

import java.util.ArrayList;
import java.util.List;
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
		// Lowercase only, and each character's index equals its digit value.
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
		// trim removes only characters up to U+0020, so other Unicode spaces count as content.
		return string == null || string.trim().equals("");
	}





}
