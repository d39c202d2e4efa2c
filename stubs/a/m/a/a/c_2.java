/*
 * Carries only a message.
 */
package a.m.a.a;

/**
 * Stand-in for the shortened Sina Weibo SDK's exception (WeiboException), which no registry serves.
 */
public class c_2 extends Exception {
    public c_2(String message) {
        super(message);
    }
}
