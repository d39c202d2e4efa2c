/*
 * Turns picking a file on the scan-result screen into opening the upload form. For books, it gets
 * the type from the file extension and builds a Book from EPUB metadata, the PDF file name or a
 * metadata parser. It then passes the title, author and path to FileUploadFormActivity. For audio,
 * it queries audio info, falling back to the file's name and path. uploadFinished is set by the
 * form's result or by an upload-success broadcast, and finish reports RESULT_OK to the caller when
 * it is set.
 */
package com.gartetor.upload;

import app.bookimport.AudioFileFilter;
import app.bookimport.AudioInfo;
import app.bookimport.BookMetaParser;
import app.bookimport.ImportNode;
import app.upload.ui.UploadCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.elnoren.bookshelf.imports.ScanBookResultActivity;
import com.elnoren.document.Book;
import com.elnoren.upload.entity.UploadFileInfo;
import com.elnoren.util.EpubParser;
import com.gartetor.R;

import java.io.File;

public class UplaodScanResultActivity extends ScanBookResultActivity {
    /**
     * Read only in finish. A later form result can set it back to false, because the extra is read
     * with a false default.
     */
    public boolean uploadFinished;
    public ScanResultReceiver receiver;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0xff01 is the request code of the upload form
        if (requestCode == 0xff01 && resultCode == RESULT_OK) {
            if (data != null) {
                uploadFinished = data.getBooleanExtra("uploadFinished", false);
            }
        }
    }

    @Override
    public void onFileSelected(ImportNode node) {
        // scanType comes from the superclass and decides whether the node is treated as a book or
        // as audio.
        int scanType = this.scanType;
        if (scanType == UploadFileInfo.TYPE_BOOK) {
            // The cast assumes the selected node is a File. A directory or an extensionless name
            // yields -1, which matches no branch below, so no form opens.
            int bookType = detectBookType((File) node);
            Book book = null;
            // Type codes as used here: 1 is built from EPUB metadata, 2 from the PDF file name, 5
            // by BookMetaParser, and 4 gets only the file name as its title.
            if (bookType == 1) {
                book = createEpubBook((File) node);
            } else if (bookType == 2) {
                book = createPdfBook(node);
            } else if (bookType == 5) {
                book = createBookFromPath(node);
            } else if (bookType == 4) {
                book = new Book();
                book.title = node.getName();
            }
            if (book != null) {
                Intent intent = new Intent(this, FileUploadFormActivity.class);
                intent.putExtra("title", book.title);
                intent.putExtra("autor", book.author);
                intent.putExtra("path", node.getAbsolutePath());
                // The request code 0xff01 is what onActivityResult checks to pick up the form's
                // uploadFinished extra.
                startActivityForResult(intent, 0xff01);
                overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
            }
        } else if (scanType == UploadFileInfo.TYPE_AUDIO) {
            AudioInfo audioInfo = AudioFileFilter.queryAudioInfo(this, node.getAbsolutePath());
            Intent intent = new Intent(this, FileUploadFormActivity.class);
            // When no audio info is found, a minimal AudioInfo carrying only the path and file
            // name still lets the form open.
            if (audioInfo == null) {
                audioInfo = new AudioInfo();
                audioInfo.setUrl(node.getAbsolutePath());
                audioInfo.setTitle(node.getName());
            }
            intent.putExtra("audio", audioInfo);
            intent.putExtra("type", UploadFileInfo.TYPE_AUDIO);
            startActivityForResult(intent, 0xff01);
            overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
        }
    }

    public final Book createBookFromPath(File file) {
        BookMetaParser parser = new BookMetaParser();
        Book book = parser.parseMetadata(file.getAbsolutePath());
        return book;
    }

    public final int detectBookType(File file) {
        int bookType = -1;
        if (file.isFile()) {// 扫描到文件
            String fileName = file.getName();
            // Example: "novel.epub" gives dotPos 5 and extension ".epub", with the dot kept, which
            // Book.getBookType maps to a type code.
            int dotPos = fileName.lastIndexOf('.');
            if (dotPos > -1) {
                String extension = fileName.substring(dotPos);
                bookType = Book.getBookType(extension);
            }
        }
        return bookType;
    }

    public final Book createPdfBook(File file) {
        Book book = new Book();
        String fileName = file.getName();
        // The ssid is the name up to the last ".pdf", matched in any case: "Guide.PDF" gives
        // "Guide". The name must contain ".pdf", or substring(0, -1) throws. The title keeps the
        // full name.
        book.setSsid(fileName.substring(0, fileName.toLowerCase().lastIndexOf(".pdf")));
        book.setSsid(book.getSsid());
        book.setBookPath(file.getAbsolutePath());
        book.setBookType(2);
        book.setTitle(fileName);
        book.setCompleted(1);
        return book;
    }

    public final Book createEpubBook(File file) {
        // The parsed Book must be non-null, since copyBookInfo reads its fields. Only five fields
        // are copied into a fresh Book.
        Book bookInfo = EpubParser.getInstance(this).getBookInfo(file.getAbsolutePath(), "com/elnoren/document/Book");
        Book book = new Book();
        copyBookInfo(book, bookInfo);
        book.setBookType(1);
        book.setBookPath(file.getAbsolutePath());
        book.setCompleted(1);
        return book;
    }

    public final void copyBookInfo(Book target, Book book) {
        target.setTitle(book.title);
        target.setAuthor(book.author);
        target.setSubject(book.subject);
        target.setPublisher(book.publisher);
        target.setPublishdate(book.publishdate);
    }

    @Override
    public void finish() {
        // The caller sees RESULT_OK only when an upload finished during this screen's lifetime.
        if (uploadFinished) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the broadcast can set the flag only
        // while the activity exists.
        receiver = new ScanResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UploadCallback.UPLOAD_SUCCESS_ACTION);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    class ScanResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(UploadCallback.UPLOAD_SUCCESS_ACTION)) {
                uploadFinished = true;
            }
        }

    }
}
