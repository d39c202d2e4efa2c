/*
 * Calls stop on the transfer screen's worker whenever the dialog is dismissed, for any reason,
 * which ties the worker's run to the dialog's lifetime.
 */
package app.scholarship.search;

import android.content.DialogInterface;

import com.gartetor.scholarship.ui.BookDocumentTransfer;

public class TransferDismissListener implements DialogInterface.OnDismissListener {
    
    public final BookDocumentTransfer transfer;

    public TransferDismissListener(BookDocumentTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        BookDocumentTransfer.getTransferWorker(transfer).stop();
    }
}
