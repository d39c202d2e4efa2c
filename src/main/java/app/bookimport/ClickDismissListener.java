/*
 * A click on the attached view cancels the owning ScanImportPopup's scan through cancelScan.
 */
package app.bookimport;

import android.view.View;

public class ClickDismissListener implements View.OnClickListener {
        public final ScanImportPopup owner;

        public ClickDismissListener(ScanImportPopup owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            owner.cancelScan();
        }
    }
