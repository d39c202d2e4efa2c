/*
 * Posts on a new thread; the listener runs on the main looper.
 */
package a.m.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import standin.ShareWire;

/**
 * Stand-in for the shortened Sina Weibo SDK's request runner, which no registry serves: sends a
 * request to the share site's /sina path and tells the listener on the main thread.
 */
public class a_2 {

    public void a(String path, Map<String, String> params, a.m.a.a.b.e_2 listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String answer = ShareWire.post("/sina" + path, params);
            main.post(() -> {
                if (answer != null) {
                    listener.b(answer);
                } else {
                    listener.a(new c_2("request failed: " + path));
                }
            });
        }).start();
    }
}
