/*
 * Checks that CoverFileUtils puts a book's Cover.jpg in a folder named by its id under
 * AppConfig.rootDir. For example, id 123 gives vendor/library/123/Cover.jpg under external
 * storage, once rootDir is set the way the application sets it.
 */
package app.document.parse;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void bookFilesLieUnderTheRootDirTheApplicationSets() {
        // as DayiApplication's static block sets it (once dataDir, read as libraryDir/bookDir)
        AppConfig.appDirName = "vendor/library";
        AppConfig.rootDir = new File(Environment.getExternalStorageDirectory(), AppConfig.appDirName);

        assertEquals(new File(Environment.getExternalStorageDirectory(), "vendor/library/123/Cover.jpg"),
                CoverFileUtils.getCoverFile("123"));
    }
}
