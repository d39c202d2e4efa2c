/*
 * Dialog cancel-button handler that unchecks the menu's public switch, so declining to open leaves
 * the disk shown as not public.
 */
package app.cloud.disk;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {

    public final DiskMenu menu;

    public CancelClickListener(DiskMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DiskMenu.getPublicSwitch(menu).setChecked(false);
    }
}
