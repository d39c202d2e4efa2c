/*
 * Regex checks for email, mobile number and URL strings, plus extraction of the first ISBN or
 * ISSN-like number from free text; null input gives false or null rather than an exception.
 */
package app.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
*字符串验证工具
*/
public class StringValidator {
    private static final String EMAIL_PATTERN = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";

    /**
     * 验证邮箱地址是否合法.
     *
     * @param email email
     * @return true 合法、false 非法
     */
    public static boolean isEmail(String email) {
        if (email == null)
            return false;
        return Pattern.matches(EMAIL_PATTERN, email);
    }

    /**
     * 验证手机号是否合法.
     *
     * @param mobiles 电话号码
     * @return true 合法、false 非法
     */
    public static boolean isMobile(String mobiles) {
        if (mobiles == null)
            return false;
        // Accepts exactly 11 digits with a leading 1; spaces, dashes or a country prefix make it
        // fail.
        return Pattern.matches("^(1)\\d{10}$", mobiles);
    }

    public static boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return Pattern
                .matches(
                        "^((http[s]?:\\/\\/)|www\\.)([\\w-]+\\.)+[\\w-]+([\\w-.:/?%&=]*)?$",
                        url);
    }

    /**
     * 从String中提取ISSN/ISBN号，未找到时返回null
     */
    public static String extractIsbn(String isbn) {
        if (TextUtils.isEmpty(isbn))
            return null;
        if (isbn.contains("ISBN")) {
            // Only the text after the first ISBN, up to any second one, is searched; a string
            // ending in ISBN leaves an empty string and the method returns null.
            isbn = isbn.split("ISBN", -1)[1];
        }
        // 解析任意ISSN伪码和ISBN标准格式如978-7-302-****
        String isbnRegx = "((\\d){1,5}(-?(\\d){1,7}){3}-?(\\d|X)((.(\\d){1,})*))|((\\d){3,}((.(\\d){2,})))";
        String str = null;
        Pattern p = Pattern.compile(isbnRegx);
        Matcher m = p.matcher(isbn);
        if (m.find()) {
            // Only the first match is returned: in ISBN 978-7-302-12345-6 the first alternative
            // takes 978, then -7, -302 and -12345, then -6.
            str = m.group();
        }
        return str;

    }
}
