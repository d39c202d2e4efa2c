/*
 * GestureListener subclass that keeps a LoginInfoActivity in a field. Its downward-fling callback
 * returns exactly what the GestureListener behaviour returns.
 */
package app.feedback.view;

import android.content.Context;

import com.gartetor.ui.settings.LoginInfoActivity;

import app.util.GestureListener;

public class FlingDownView extends GestureListener {

    public final LoginInfoActivity activity;

    public FlingDownView(LoginInfoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean onFling2Down() {
        return super.onFling2Down();
    }

}
