package app.mark.sync;

import android.support.annotation.NonNull;

import app.reader.epub.ui.AsyncUseCase;
import app.reader.epub.ui.Resource;

import com.elnoren.reader.db.ReadingRecord;

/**
 * Saves one ReadingRecord per user name and book id, inserting first time and updating afterwards.
 */
public class SaveRecordTask extends AsyncUseCase<ReadingRecord,Boolean> {
    public final ReaderRepository manager;
    public SaveRecordTask(ReaderRepository manager) {
        this.manager = manager;
    }

    @NonNull
    @Override
    public Resource<Boolean> doInBackground(ReadingRecord data) {
        Resource<Boolean> result;
        try {
            // 准备执行具体的业务代码.
            ReadingRecord oldData = ReaderRepository.getDatabase(manager).readingRecordDao().findByKey(data.getUserId(),data.getBookId());
            if (oldData == null) {
                long newId = ReaderRepository.getDatabase(manager).readingRecordDao().insert(data);
                if (newId > 0) {
                    result = Resource.success(true);
                } else {
                    result = Resource.error("保存失败", false);
                }
            } else {
                // If page number or page count is 0, both are taken from the stored row. This keeps a
                // half-filled position from overwriting a saved one, but also means a real
                // position at page 0 is never stored over an existing record.
                if (data.getPageNumber()==0 || data.getPageCount()==0) {
                    data.setPageNumber(oldData.getPageNumber());
                    data.setPageCount(oldData.getPageCount());
                }
                int updateCount = ReaderRepository.getDatabase(manager).readingRecordDao().update(data);
                if (updateCount > 0) {
                    result = Resource.success(true);
                } else {
                    result = Resource.error("更新失败", false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = Resource.error(e.getMessage(), false);
        }
        return result;
    }
}
