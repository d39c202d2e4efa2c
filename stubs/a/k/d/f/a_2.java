/*
 * The setters f and g only store their arguments.
 */
package a.k.d.f;

/**
 * Stand-in for the shortened Tencent Weibo SDK's OAuth settings, which no registry serves: the
 * redirect address, f the app id and g the app key.
 */
public class a_2 {
    public String redirectUri;
    public String clientId;
    public String clientSecret;

    public a_2(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public void f(String clientId) {
        this.clientId = clientId;
    }

    public void g(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
