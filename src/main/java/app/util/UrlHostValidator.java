/*
 * Checks only that a URL begins with http, contains :// and has a host part longer than three
 * characters that holds a dot.
 */
package app.util;

/**
*主机地址验证工具
*/
public class UrlHostValidator {
    /**
     * 验证URL中的主机地址是否正确
     *
     * @param url url
     * @return 是、否
     */
    public static boolean isValidHostUrl(String url) {
        if (url == null)
            return false;
        if (!(url.startsWith("http") || url.startsWith("https")))
            return false;
        if (url.indexOf("://") == -1)
            return false;
        String tempUrl;
        if (url.startsWith("https")) {
            tempUrl = url.substring(url.indexOf("://") + 3);
        } else {
            tempUrl = url.substring(url.indexOf("://") + 3);
        }
        int followedSlash = tempUrl.indexOf("/");
        if (followedSlash > 0)
            tempUrl = tempUrl.substring(0, followedSlash);
        if (tempUrl.length() > 3 && tempUrl.indexOf(".") >= 0)
            return true;
        return false;
    }
}
