/*
 * Background thread that builds a transfer request URL for one book, parses the state result and
 * reports to the transfer screen's handler. Code 2 carries a failure or stop text, code 1 carries
 * a success text, and code 0 carries no object. The steps run in order: an authorization check
 * through SessionManager, making sure a transfer URL exists, normalising it, and appending the
 * book fields.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.BookDocumentTransfer;

import app.download.util.StringUtils;
import app.session.SessionManager;
import app.scholarship.parcel.CodeName;
import app.animation.ScholarshipJsonParser;

public class DocumentTransferTask extends Thread {
    
    public final BookDocumentTransfer transfer;

    public final String bookId;

    public final String isbn;

    public final String author;

    public final String publisher;

    public DocumentTransferTask(BookDocumentTransfer transfer, String bookId, String isbn, String author, String publisher) {
        this.transfer = transfer;
        this.bookId = bookId;
        this.isbn = isbn;
        this.author = author;
        this.publisher = publisher;
    }

    @Override
    public void run() {
        if (!BookDocumentTransfer.isAuthorized(transfer)) {
            CodeName cn = SessionManager.getInstance().execute(new Object[]{bookId});
            // A session result code of 0 ends the task: its name goes out as code 2 and the
            // progress dialog is dismissed. Any other result, including null, posts code 0 and
            // continues.
            if (cn != null && cn.getCode() == 0) {
                BookDocumentTransfer.getHandler(transfer).obtainMessage(2, cn.getName()).sendToTarget();
                transfer.progressDialog.dismiss();
                return;
            } else {
                BookDocumentTransfer.getHandler(transfer).obtainMessage(0).sendToTarget();
            }
        }
        // When the task is still unauthorized or has no cached URL, the URL is taken from the
        // intent's detailUrl extra. If that also yields nothing, the task posts code 2 and stops.
        if (!BookDocumentTransfer.isAuthorized(transfer)
                || StringUtils.isEmpty(BookDocumentTransfer.getTransferUrl(transfer))) {
            BookDocumentTransfer.setTransferUrl(transfer,
                    ScholarshipJsonParser.parseFirstUrlDirect(transfer.getIntent().getStringExtra("detailUrl")));
            if (StringUtils.isEmpty(BookDocumentTransfer.getTransferUrl(transfer))) {
                BookDocumentTransfer.getHandler(transfer).obtainMessage(2, "获取文献传递地址失败").sendToTarget();
                transfer.progressDialog.dismiss();
                return;
            }
        }

        BookDocumentTransfer.setTransferUrl(transfer,
                BookDocumentTransfer.normalizeUrl(BookDocumentTransfer.getTransferUrl(transfer)));
        // The format placeholders are filled with isbn, author, then 1 or 0 from flagSelected,
        // then publisher, in that order.
        String detailUrl = BookDocumentTransfer.getTransferUrl(transfer)
                + String.format(transfer.transferUrlFormat, isbn, author, transfer.flagSelected ? 1 : 0, publisher);
        CodeName cn = ScholarshipJsonParser.parseStateResult(detailUrl);
        int code = cn.getCode();
        // Codes 0 and 1 both count as success and are sent as message 1. On this final path the
        // progress dialog is not dismissed here.
        if (code == 0 || code == 1) {
            BookDocumentTransfer.getHandler(transfer).obtainMessage(1, cn.getName()).sendToTarget();
        } else {
            BookDocumentTransfer.getHandler(transfer).obtainMessage(2, cn.getName()).sendToTarget();
        }
    }
}
