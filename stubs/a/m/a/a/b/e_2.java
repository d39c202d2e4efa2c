/*
 * Callbacks that the runner calls on the main looper.
 */
package a.m.a.a.b;

/**
 * Stand-in for the shortened Sina Weibo SDK's request listener, which no registry serves: a for a
 * failure, b for the answer.
 */
public interface e_2 {
    void a(a.m.a.a.c_2 e);

    void b(String result);
}
