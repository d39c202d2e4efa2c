/*
 * Opens the bookshelf through the owning ShelfHelper when the dialog button it is attached to is
 * clicked, whatever button index is passed.
 */
package app.cloud.disk;

import android.content.DialogInterface;

public class ShelfRedirectClickListener implements DialogInterface.OnClickListener {
    public final ShelfHelper owner;

    public ShelfRedirectClickListener(ShelfHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ShelfHelper.openBookshelf(owner);
    }
}
