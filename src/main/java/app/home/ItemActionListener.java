/*
 * Callback for an item's click and long click, given its view and position.
 */
package app.home;

import android.view.View;

public interface ItemActionListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
