/*
 * Background step run before loading the book. It checks that the book file exists and stores its
 * text on the book, read with a 4*1024*1024 argument. For pdzx books it unpacks the file into the
 * shared unzip cache as <bookId>.epub and records that path as the book's EPUB path; an existing
 * .epub is reused as is. Returns Resource<Boolean> whose errors carry false. onFinished removes
 * the task from its factory.
 */
package app.reader.epub.ui;

import android.app.Application;
import android.support.annotation.NonNull;

import com.elnoren.reader.CBook;
import com.elnoren.reader.CReader;

import app.common.util.FileContentReader;
import app.mark.sync.CacheDirs;

import java.io.File;

public class OpenBookTask extends AsyncUseCase<Object[], Boolean> {
    public final EpubTaskFactory executor;

    public OpenBookTask(EpubTaskFactory executor){
        super();
        this.executor = executor;
    }

    @Override
    @NonNull
    public Resource<Boolean> doInBackground(Object[] params) {
        Resource<Boolean> result;
        Application app = (Application) params[0];
        ReaderState state = (ReaderState) params[1];

        try {
            CBook book = state.getBook();
            String path = book.getFilePath();
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                String content = FileContentReader.readText(file, 4 * 1024 * 1024);
                state.getBook().setContent(content);

                if (book.getFormat().isPdzx()) {
                    File cacheDir = CacheDirs.getUnzipDir(app);
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    File epubPath = new File(cacheDir, book.getBookId() + ".epub");
                    boolean success = true;
                    if (!epubPath.exists()) {
                        // Unpacks to a .tmp name, deleting any leftover one first, and renames
                        // only on success. A half-written file therefore never carries the .epub
                        // name that the exists check above accepts.
                        File tmpPath = new File(cacheDir, book.getBookId() + ".tmp");
                        if (tmpPath.exists()) {
                            tmpPath.delete();
                        }
                        success = CReader.get().getCallback().unzipPdzx(app, file, tmpPath);
                        if (success) {
                            // A failed rename counts as a failed open.
                            success = tmpPath.renameTo(epubPath);
                        }
                    }
                    if (success) {
                        book.setEpubPath(epubPath.getAbsolutePath());
                        result = Resource.success(true);
                    } else {
                        result = Resource.error("图书打开失败", false);
                    }
                } else {
                    result = Resource.success(true);
                }
            } else {
                result = Resource.error("图书不存在", false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result = Resource.error(e.getMessage(), false);
        }
        return result;
    }

    @Override
    public void onFinished() {
        executor.removeItem(this);
    }
}
