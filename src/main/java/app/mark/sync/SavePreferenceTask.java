/*
 * Saves a Preference through AsyncUseCase: it inserts when the user has no stored row, updates
 * otherwise, and wraps the outcome in a Resource.
 */
package app.mark.sync;

import android.support.annotation.NonNull;

import app.reader.epub.ui.AsyncUseCase;
import app.reader.epub.ui.Resource;

import com.elnoren.reader.db.Preference;

public class SavePreferenceTask extends AsyncUseCase<Preference,Boolean> {
    public final ReaderRepository manager;
    public SavePreferenceTask(ReaderRepository manager) {
        this.manager = manager;
    }

    @NonNull
    @Override
    public Resource<Boolean> doInBackground(Preference data) {
        Resource<Boolean> result;
        try {
            // 准备执行具体的业务代码.
            Preference oldData = ReaderRepository.getDatabase(manager).preferenceDao().findByUserId(data.getUserId());
            if (oldData == null) {
                long newId = ReaderRepository.getDatabase(manager).preferenceDao().insert(data);
                // An insert counts as success only with a positive row id, an update only when at
                // least one row changed; any exception becomes an error carrying its message and
                // false.
                if (newId > 0) {
                    result = Resource.success(true);
                } else {
                    result = Resource.error("保存失败", false);
                }
            } else {
                int updateCount = ReaderRepository.getDatabase(manager).preferenceDao().update(data);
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
