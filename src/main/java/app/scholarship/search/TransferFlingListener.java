/*
 * Gesture listener that routes a rightward fling on the transfer screen to
 * BookDocumentTransfer.goBack. The context is only passed up to GestureListener.
 */
package app.scholarship.search;

import android.content.Context;

import com.gartetor.scholarship.ui.BookDocumentTransfer;

import app.util.GestureListener;

public class TransferFlingListener extends GestureListener {
    
    public final BookDocumentTransfer transfer;

    public TransferFlingListener(BookDocumentTransfer transfer, Context context) {
        super(context);
        this.transfer = transfer;
    }

    @Override
    public void onFling2RightDetected() {
        BookDocumentTransfer.goBack(transfer);
    }
}
