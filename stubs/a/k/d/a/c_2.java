/*
 * Both overloads share post(): parameters go in a fixed order, pic stays null for a text-only
 * post, and a null ShareWire answer throws an Exception.
 */
package a.k.d.a;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.ShareWire;

/**
 * Stand-in for the shortened Tencent Weibo SDK's post API, which no registry serves: a posts text,
 * or text with a picture, to the share site's /tencent path and returns the answer.
 */
public class c_2 {
    final String oauthVersion;

    public c_2(String oauthVersion) {
        this.oauthVersion = oauthVersion;
    }

    public String a(a.k.d.f.a_2 config, String format, String content, String clientIp) throws Exception {
        return post("/tencent/t/add", config, format, content, clientIp, null);
    }

    public String a(a.k.d.f.a_2 config, String format, String content, String clientIp, String picPath) throws Exception {
        return post("/tencent/t/add_pic", config, format, content, clientIp, picPath);
    }

    String post(String path, a.k.d.f.a_2 config, String format, String content, String clientIp, String picPath) throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("oauth_version", oauthVersion);
        params.put("oauth_consumer_key", config.clientId);
        params.put("format", format);
        params.put("content", content);
        params.put("clientip", clientIp);
        params.put("pic", picPath);
        String answer = ShareWire.post(path, params);
        if (answer == null) {
            throw new Exception("request failed: " + path);
        }
        return answer;
    }
}
