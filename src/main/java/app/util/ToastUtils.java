/*
 * Helpers that show a short toast from either text or a string resource id. The no-network message
 * goes through the resource path.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import com.gartetor.R;

/**
 * Short toasts from a text or a string resource.
 */
public class ToastUtils {

    public static void showMessage(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes a resource id, so a plain int that is not a string resource fails inside
     * Toast.makeText.
     */
    public static void showResource(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the app's message_no_network string.
     */
    public static void showNoNetwork(Context context) {
        showResource(context, R.string.message_no_network);
    }
}
