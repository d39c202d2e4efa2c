/*
 * Keeps one shared client that holds the login result, token and uid in its fields. login posts
 * the api key, secret and scope from a background thread. Any answer it cannot parse, a missing
 * one included, reaches the listener as a cancel rather than an error.
 */
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.ShareWire;

/**
 * Stand-in for the Renren SDK's client, which no registry serves. login asks the share site's
 * /renren/oauth/token for a token (in place of Renren's login page) and tells the listener on the
 * main thread.
 */
public class RennClient {
    public interface LoginListener {
        void onLoginSuccess();

        void onLoginCanceled();
    }

    static RennClient instance;

    String appId;
    String apiKey;
    String secretKey;
    String scope;
    String tokenType;
    AccessToken accessToken;
    long uid;
    LoginListener loginListener;

    public static synchronized RennClient getInstance(Context context) {
        if (instance == null) {
            instance = new RennClient();
        }
        return instance;
    }

    public void init(String appId, String apiKey, String secretKey) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void login(Activity activity) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("client_id", apiKey);
        params.put("client_secret", secretKey);
        params.put("scope", scope);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String answer = ShareWire.post("/renren/oauth/token", params);
            main.post(() -> {
                try {
                    JSONObject json = new JSONObject(answer);
                    AccessToken token = new AccessToken();
                    token.accessToken = json.getString("access_token");
                    token.expiresIn = json.getLong("expires_in");
                    accessToken = token;
                    uid = json.getLong("uid");
                } catch (Exception e) {
                    if (loginListener != null) {
                        loginListener.onLoginCanceled();
                    }
                    return;
                }
                if (loginListener != null) {
                    loginListener.onLoginSuccess();
                }
            });
        }).start();
    }

    public void logout() {
        accessToken = null;
        uid = 0;
    }

    public boolean isLogin() {
        return accessToken != null;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Long getUid() {
        return uid;
    }

    public RennService getRennService() {
        return new RennService(this);
    }
}
