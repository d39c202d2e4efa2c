package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * Login: the public key for the password, and the login itself against {@link LoginData}'s
 * accounts (the password plain, or RSA-encrypted in Base64 when encPwd=1), which opens a session
 * ({@link AccountData}, the JSESSIONID cookie); the SMS check codes and
 * the completion of a new account's details (userPerfect regtype=1), and the random password sent
 * to an account's phone or e-mail.
 */
public class LoginRoutes {

    public static final String WRONG_PASSWORD = "用户名或密码错误";
    public static final String WRONG_CODE = "验证码错误";
    public static final String NO_ACCOUNT = "该手机号或邮箱没有绑定账号";
    public static final String PASSWORD_SENT = "随机密码已发送，请注意查收";

    private static final Random random = new Random();

    public static void register(StandInServer server) {
        server.route("/apis/user/getLoginKey.jspx", request -> new JSONObject()
                .put("result", 1)
                .put("msg", new JSONObject().put("key", Base64.getEncoder()
                        .encodeToString(LoginData.keys.getPublic().getEncoded())))
                .toString());
        server.route("/apis/user/userLogin.jspx", LoginRoutes::login);
        server.route("/apis/user/sendCheckCode.jspx", LoginRoutes::sendCheckCode);
        server.route("/apis/user/userPerfect.jspx", LoginRoutes::perfect);
        server.route("/apis/user/sendRandomPwd.jspx", LoginRoutes::sendRandomPassword);
    }

    static String sendCheckCode(StandInServer.Request request) throws Exception {
        LoginData.checkCodes.put(request.param("userinfo.phone"), String.format("%06d", random.nextInt(1000000)));
        return new JSONObject().put("result", 1).toString();
    }

    /**
     * regtype=1: a new account gives its phone (with the code sent to it) and e-mail; other
     * regtypes are the edits of the logged-in account ({@link AccountRoutes}).
     */
    static String perfect(StandInServer.Request request) throws Exception {
        if (!"1".equals(request.param("regtype"))) {
            return AccountRoutes.perfect(request);
        }
        LoginData.Account account = LoginData.find(Integer.parseInt(request.param("schoolid")),
                request.param("userinfo.opacCode"));
        if (account == null || !account.password.equals(request.param("userinfo.opacPin"))) {
            return new JSONObject().put("result", 0).put("errorMsg", WRONG_PASSWORD).toString();
        }
        String phone = request.param("userinfo.phone");
        if (!request.param("code").equals(LoginData.checkCodes.get(phone))) {
            return new JSONObject().put("result", 0).put("errorMsg", WRONG_CODE).toString();
        }
        LoginData.checkCodes.remove(phone);
        account.phone = phone;
        account.email = request.param("userinfo.email");
        account.regCode = null;
        return new JSONObject().put("result", 1).toString();
    }

    static String sendRandomPassword(StandInServer.Request request) throws Exception {
        String contact = request.param("uname");
        LoginData.Account account = LoginData.findByContact(Integer.parseInt(request.param("schoolid")), contact);
        if (account == null) {
            return new JSONObject().put("result", 0).put("errorMsg", NO_ACCOUNT).toString();
        }
        account.password = String.format("%06d", random.nextInt(1000000));
        LoginData.randomPasswords.put(contact, account.password);
        return new JSONObject().put("result", 1).put("msg", PASSWORD_SENT).toString();
    }

    static String login(StandInServer.Request request) throws Exception {
        String password = request.param("password");
        if ("1".equals(request.param("encPwd"))) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, LoginData.keys.getPrivate());
            password = new String(cipher.doFinal(Base64.getMimeDecoder().decode(password)),
                    StandardCharsets.UTF_8);
        }
        LoginData.Account account = LoginData.find(Integer.parseInt(request.param("schoolid")),
                request.param("username"));
        if (account == null || !account.password.equals(password)) {
            return new JSONObject().put("result", 0).put("errorMsg", WRONG_PASSWORD).toString();
        }
        if (account.regCode != null) {
            return new JSONObject().put("result", 2).put("regCode", account.regCode).toString();
        }
        request.exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + AccountData.login(account) + "; Path=/");
        JSONObject locked = new JSONObject()
                .put("department", account.departmentLocked ? 1 : 0)
                .put("email", account.emailLocked ? 1 : 0)
                .put("displayname", account.displayNameLocked ? 1 : 0)
                .put("phone", account.phoneLocked ? 1 : 0);
        JSONObject msg = new JSONObject()
                .put("uid", account.uid)
                .put("phone", account.phone)
                .put("email", account.email)
                .put("headpic", account.headPic)
                .put("minheadpic", account.miniHeadPic)
                .put("department", account.department)
                .put("displayname", account.displayName)
                .put("schoolName", account.schoolName)
                .put("unableEditInfo", locked);
        return new JSONObject().put("result", 1).put("msg", msg).toString();
    }
}
