package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * Login: the public key for the password, and the login itself against {@link LoginData}'s
 * accounts (the password plain, or RSA-encrypted in Base64 when encPwd=1).
 */
public class LoginRoutes {

    public static final String WRONG_PASSWORD = "用户名或密码错误";

    public static void register(StandInServer server) {
        server.route("/apis/user/getLoginKey.jspx", request -> new JSONObject()
                .put("result", 1)
                .put("msg", new JSONObject().put("key", Base64.getEncoder()
                        .encodeToString(LoginData.keys.getPublic().getEncoded())))
                .toString());
        server.route("/apis/user/userLogin.jspx", LoginRoutes::login);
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
