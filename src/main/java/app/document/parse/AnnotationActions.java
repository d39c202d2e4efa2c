/*
 * Each public method passes a fixed event name to send, which looks up and calls a static method
 * of that name on a class chosen at run time; with no class set, every event is ignored.
 */
package app.document.parse;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reading and annotation events for statistics. Each event calls the static method of the same
 * name, taking a Context, on proxyClass; an event the proxy class has no method for is dropped.
 */
public class AnnotationActions {
    /**
     * Stays null until assigned elsewhere; the class needs public static methods that take one
     * Context.
     */
    public static Class<?> proxyClass;

    public static void readPdg(Context context) {
        send("readPdg", context);
    }

    public static void readPdf(Context context) {
        send("readPdf", context);
    }

    public static void readTxt(Context context) {
        send("readTxt", context);
    }

    public static void readEpub(Context context) {
        send("readEpub", context);
    }

    public static void annoChangeLine(Context context) {
        send("annoChangeLine", context);
    }

    public static void annoChangeColor(Context context) {
        send("annoChangeColor", context);
    }

    private static void send(String event, Context context) {
        if (proxyClass == null) {
            return;
        }
        try {
            // getMethod finds only public methods, inherited ones included, and the lookup is
            // repeated on every event, with no cache.
            Method method = proxyClass.getMethod(event, Context.class);
            // The null receiver works only for static methods; an instance method fails and lands
            // in the catch below.
            method.invoke(null, context);
        } catch (NoSuchMethodException e) {
            // the proxy does not log this event
        } catch (Exception e) {
            // Any other failure, including an exception thrown inside the proxy method, is printed
            // and not rethrown, so reading goes on.
            e.printStackTrace();
        }
    }
}
