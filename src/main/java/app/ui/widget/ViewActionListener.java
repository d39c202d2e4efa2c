/*
 * A single-method callback that receives a View through onAction.
 */
package app.ui.widget;

import android.view.View;

public interface ViewActionListener {
	public abstract void onAction(View view);
}
