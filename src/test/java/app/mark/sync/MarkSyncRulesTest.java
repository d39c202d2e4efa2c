/*
 * Robolectric tests of the label sync that MarkSyncManager runs. Each test uploads label versions
 * through ReaderSyncData, puts local PageMarks into BookDataManager, runs one sync, and then
 * checks both the local store and the uploaded record. setUp gives every test the same reader
 * user, an empty set of sync records and a freshly built local database. sync() blocks until the
 * manager posts a message whose arg1 is 3, and the assertions read the state after that point.
 */
package app.mark.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static testsupport.Waits.waitFor;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.reader.CReader;
import com.elnoren.reader.epub.mark.PageMark;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.epub.db.BookDataManager;
import standin.ReaderSyncData;
import standin.StandIn;

/** The rules of a label sync: which remote versions are pulled, and how local and remote changes meet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = app.base.BaseApplication.class)
public class MarkSyncRulesTest {

    /**
     * The user id that the reader callback returns and that every local label carries, so local
     * and uploaded labels belong to the same owner.
     */
    static final String USER = "u1";
    static final String BOOK = "epub-sync";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CReader.get().init(new EmptyReaderCallback() {
            @Override
            public String getUserId() {
                return USER;
            }
        });
        // as the application's start does
        CReader.get().initHTTP("Mozilla/5.0 (Linux; Android)", null);
        StandIn.start();
        ReaderSyncData.clear();
        // a new local store for this application
        BookDataManager.INSTANCE = null;
        // BookDataManager.INSTANCE and the private static EpubDatabase.instance are both cleared
        // (the latter by reflection) so the next getInstance builds a new store; otherwise marks
        // inserted by an earlier test would still be read.
        Field field = com.elnoren.reader.epub.db.EpubDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Fetched on every call rather than kept in a field, so it always reaches the store that
     * getInstance builds after setUp's reset.
     */
    private BookDataManager store() {
        return BookDataManager.getInstance(app);
    }

    /** A label (underline) as another device of the user uploads it. */
    private static ReaderSyncData.Mark uploadLabel(String puid, String uuid, String colour) {
        // The fields of a remote label record: a span in content 1 from offset 0 to 4, type 0,
        // with the colour held inside the mark JSON so tests can compare whole mark strings.
        Map<String, String> fields = new HashMap<>();
        fields.put("fileId", "0");
        fields.put("fileId2", "0");
        fields.put("contentId", "1");
        fields.put("contentId2", "1");
        fields.put("offset", "0");
        fields.put("offset2", "4");
        fields.put("type", "0");
        fields.put("mark", "{\"colorIndex\":" + colour + "}");
        return ReaderSyncData.save(ReaderSyncData.labels, puid, uuid, BOOK, 0, fields);
    }

    /**
     * Uses the same span as uploadLabel, so a local copy and its remote record differ only in
     * version, operation and colour.
     */
    private static PageMark localLabel(String uuid, int version, int operation, String colour) {
        PageMark mark = new PageMark();
        mark.setUuid(uuid);
        mark.setBookId(BOOK);
        mark.setUserId(USER);
        mark.setContentId(1);
        mark.setContentId2(1);
        mark.setOffset2(4);
        mark.setVersion(version);
        mark.setOperation(operation);
        mark.setMark("{\"colorIndex\":" + colour + "}");
        return mark;
    }

    /**
     * A linear search of the book's stored marks by uuid; null means the label is absent, which
     * the deletion test asserts.
     */
    private PageMark stored(String uuid) {
        for (PageMark mark : store().queryPageMarks(BOOK)) {
            if (mark.getUuid().equals(uuid)) {
                return mark;
            }
        }
        return null;
    }

    @Test
    public void onlyARemoteVersionNewerThanTheLocalOneIsPulled() {
        // a-label is saved twice remotely, while this device keeps version 1, so the sync must
        // replace it and its colour becomes 4.
        ReaderSyncData.Mark a = uploadLabel(USER, "a-label", "1");
        uploadLabel(USER, "a-label", "4");
        ReaderSyncData.Mark b = uploadLabel(USER, "b-label", "1");
        // this device holds version 1 of both; b was recoloured here without a version change
        store().insertPageMark(localLabel("a-label", 1, PageMark.Operation.DEFAULT.ordinal(), "1"));
        // b's local version equals the remote one, so its local colour 3 must survive even though
        // the remote record still says 1.
        store().insertPageMark(localLabel("b-label", b.version, PageMark.Operation.DEFAULT.ordinal(), "3"));

        sync();
        assertEquals(a.version, stored("a-label").getVersion());
        assertEquals("{\"colorIndex\":4}", stored("a-label").getMark());
        assertEquals("{\"colorIndex\":3}", stored("b-label").getMark());
    }

    @Test
    public void aLocalChangeAndARemoteChangeAreMerged() {
        ReaderSyncData.Mark a = uploadLabel(USER, "a-label", "1");
        // A MODIFY operation marks a local edit not yet uploaded; after the sync the remote record
        // reaches version 2 with colour 5 and the local operation goes back to DEFAULT.
        store().insertPageMark(localLabel("a-label", 1, PageMark.Operation.MODIFY.ordinal(), "5"));
        ReaderSyncData.Mark c = uploadLabel(USER, "c-label", "2");

        sync();
        waitFor(() -> a.version == 2 && stored("a-label").getOperation() == PageMark.Operation.DEFAULT.ordinal());
        assertEquals("{\"colorIndex\":5}", a.fields.get("mark"));
        assertEquals("{\"colorIndex\":5}", stored("a-label").getMark());
        // c-label exists only remotely, so the sync must insert it locally with the remote
        // version.
        assertNotNull(stored("c-label"));
        assertEquals(c.version, stored("c-label").getVersion());
    }

    @Test
    public void aLabelDeletedOnAnotherDeviceLeavesThisOne() {
        ReaderSyncData.Mark a = uploadLabel(USER, "a-label", "1");
        store().insertPageMark(localLabel("a-label", 1, PageMark.Operation.DEFAULT.ordinal(), "1"));
        // The same record saved again with 1 where uploadLabel passes 0; after the sync the local
        // copy must be gone.
        ReaderSyncData.save(ReaderSyncData.labels, USER, "a-label", BOOK, 1, a.fields);

        sync();
        assertNull(stored("a-label"));
    }

    /** One label sync of the book, as the reader runs it when the marks are loaded. */
    private void sync() {
        // A one-element array lets the lambda set the flag; the callback returns the assigned
        // value, so only a message with arg1 3 counts as handled.
        boolean[] done = {false};
        Handler handler = new Handler(Looper.getMainLooper(), msg -> done[0] = msg.arg1 == 3);
        // fetchVersions reports to the main-looper handler, and waitFor keeps the test here until
        // the arg1 of 3 has arrived.
        MarkSyncManager.create(app).fetchVersions(app, "", BOOK, handler);
        waitFor(() -> done[0]);
    }
}
