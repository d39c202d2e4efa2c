package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * The account of the request's session ({@link AccountData}): the avatar upload, the change of its
 * phone, e-mail, name and department (userPerfect regtype=2; a new phone needs the SMS code sent
 * to it), of its e-mail alone (regtype=3), and of its new password, e-mail and phone sent
 * encrypted (mupUser, the app's StringCipher: AES keyed by the MD5 of the key string, Base64).
 */
public class AccountRoutes {

    public static final String NOT_LOGGED_IN = "请先登录";

    public static void register(StandInServer server) {
        server.route("/apis/user/uploadHeadPic.jspx", AccountRoutes::uploadHeadPic);
        server.route("/apis/user/mupUser.jspx", AccountRoutes::mupUser);
    }

    static String mupUser(StandInServer.Request request) throws Exception {
        LoginData.Account account = AccountData.of(request);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5")
                .digest("CIPHER_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8)), "AES"));
        String xml = new String(cipher.doFinal(Base64.getDecoder().decode(request.param("info"))), StandardCharsets.UTF_8);
        if (account == null || !account.userName.equals(field(xml, "u"))) {
            return new JSONObject().put("f", false).toString();
        }
        if (!field(xml, "p").isEmpty()) {
            account.password = field(xml, "p");
        }
        account.email = field(xml, "e");
        account.phone = field(xml, "m");
        return new JSONObject().put("f", true).toString();
    }

    /** The text of the element, HTML-decoded. */
    static String field(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&") : null;
    }

    static String uploadHeadPic(StandInServer.Request request) throws Exception {
        LoginData.Account account = AccountData.of(request);
        byte[] picture = filePart(request.body);
        if (account == null || picture == null) {
            return new JSONObject().put("result", 0).put("errorMsg", NOT_LOGGED_IN).toString();
        }
        AccountData.avatars.put(account.userName, picture);
        account.headPic = "http://" + request.host + "/upload/headpic/" + account.userName + ".jpg";
        account.miniHeadPic = "http://" + request.host + "/upload/headpic/" + account.userName + "_min.jpg";
        return new JSONObject().put("result", 1)
                .put("msg", new JSONObject().put("headpic", account.headPic).put("minheadpic", account.miniHeadPic))
                .toString();
    }

    /**
     * userPerfect with regtype=2: result 1 when taken, 3 when the new phone wants its SMS code;
     * with regtype=3 the e-mail alone.
     */
    static String perfect(StandInServer.Request request) throws Exception {
        LoginData.Account account = AccountData.of(request);
        if (account == null) {
            return new JSONObject().put("result", 0).put("errorMsg", NOT_LOGGED_IN).toString();
        }
        if ("3".equals(request.param("regtype"))) {
            account.email = request.param("userinfo.email");
            return new JSONObject().put("result", 1).put("msg", "").toString();
        }
        String phone = request.param("userinfo.phone");
        String code = request.param("code");
        if (!phone.isEmpty() && !phone.equals(account.phone)) {
            if (code == null) {
                return new JSONObject().put("result", 3).put("errorMsg", "").toString();
            }
            if (!code.equals(LoginData.checkCodes.get(phone))) {
                return new JSONObject().put("result", 0).put("errorMsg", LoginRoutes.WRONG_CODE).toString();
            }
            LoginData.checkCodes.remove(phone);
        }
        account.phone = phone;
        account.email = request.param("userinfo.email");
        account.displayName = request.param("userinfo.displayname");
        account.department = request.param("userinfo.department");
        return new JSONObject().put("result", 1).put("msg", "").toString();
    }

    /** The bytes of the multipart body's part named "file". */
    static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int end = text.indexOf("\r\n");
        if (end <= 0) {
            return null;
        }
        for (String part : text.split(Pattern.quote(text.substring(0, end)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"file\"")) {
                return part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
