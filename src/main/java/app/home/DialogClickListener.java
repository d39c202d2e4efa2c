package app.home;

import android.content.DialogInterface;

/**
 * The dialog's cancel button: the ISBN is typed in by hand, so the search panel opens with the
 * keyboard.
 */
public class DialogClickListener implements DialogInterface.OnClickListener {

    public final HomeFragment owner;

    public DialogClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.setSearchPanelVisible(true);
        owner.scheduleDelayedAction();
    }
}
