/*
 * Creates a version-1 cloud.db by hand whose upload table has no owner or upload-time column. It
 * then opens the same database through UploadDao and checks that the old row survives next to a
 * new row that uses the added columns.
 */
package cloud.talbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.upload.entity.UploadFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudDbManagerTest {

    @Test
    public void anOldUploadTableGainsTheColumnsItLacks() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("cloud.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE upload(uid text, title text, autor text, localpath text, type integer default 1, complete integer default 0)");
        old.execSQL("INSERT INTO upload(uid, title, localpath) VALUES('u1', 'Old', '/sdcard/old.pdf')");
        // Version 1 marks this file as the older schema for the database manager to find when it
        // opens it.
        old.setVersion(1);
        old.close();

        // The cached manager instance is cleared, so UploadDao opens the file created above rather
        // than reusing an earlier connection.
        CloudDbManager.instance = null;
        UploadDao dao = new UploadDao(context);
        UploadFileInfo upload = new UploadFileInfo();
        upload.setUid("u2");
        upload.setTitle("New");
        upload.setLocalPath("/sdcard/new.pdf");
        upload.setType(UploadFileInfo.TYPE_BOOK);
        upload.setOwner("reader");
        upload.setUploadTime(42L);
        dao.insertUpload(upload);

        List<UploadFileInfo> uploads = dao.getUploadsByType(UploadFileInfo.TYPE_BOOK);
        assertEquals(2, uploads.size());
        // The old row comes back first and keeps its title.
        assertEquals("Old", uploads.get(0).getTitle());
        // The old row has no value in the added owner column, so its owner reads as null.
        assertNull(uploads.get(0).getOwner());
        assertEquals("reader", uploads.get(1).getOwner());
        assertEquals(42L, uploads.get(1).getUploadTime());
    }
}
