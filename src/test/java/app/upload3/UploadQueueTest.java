/*
 * Runs uploads end to end through UploadManager. Each test enqueues files with form fields, waits
 * until the recorder listener has logged an outcome, then checks the event order and what the
 * server kept in UploadData.uploads. The recorder appends to the per-test events list. Its start
 * entry also records how many tasks UploadManager.runningTasks holds at that moment, which is how
 * the order test sees whether uploads overlap. The last test uses app.upload.UploadManager with an
 * UploadListener to retry a failed upload under the same id.
 */
package app.upload3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Waits.idleUntil;

import app.ApiUrls;
import app.download.UploadListener;

import com.elnoren.upload.entity.UploadFileInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;
import standin.UploadData;

@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {

    /**
     * Shared between the listeners and the assertions. JUnit builds a new instance for every test
     * method, so the list starts empty each time.
     */
    final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        StandIn.start();
        // The list is static and outlives a test, so it is cleared here; that lets get(0) refer to
        // this test's upload.
        UploadData.uploads.clear();
    }

    static File file(String name, String text) throws Exception {
        // Every call gets its own temporary directory, so two tests naming the same file never
        // write to one path.
        File dir = Files.createTempDirectory("up").toFile();
        File file = new File(dir, name);
        // The text is written as UTF-8, so the bytes the server receives decode back with the same
        // charset in the assertions.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static Map<String, String> fields(String title) {
        // Insertion order is kept, so the fields are handed over in the order restype, title,
        // author.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("restype", "1");
        fields.put("title", title);
        fields.put("author", "佚名");
        return fields;
    }

    TransferListener recorder() {
        return new TransferListener() {
            public void onStart(String id, int status) {
                // Reading runningTasks at start time gives 1 when this task is the only one
                // active; a larger number would mean uploads overlap.
                events.add("start " + id + " running " + UploadManager.runningTasks.size());
            }
            public void onError(String id, Throwable ex, int status) {
                events.add("error " + id);
            }
            public void onCompleted(String id, int status, String response) {
                events.add("done " + id);
            }
            // Progress is left out of the log so the exact list comparisons below don't depend on
            // how many progress calls arrive.
            public void onProgress(String id, long progress, long total) {
            }
            public void onCancel(String id, int status) {
                events.add("cancel " + id);
            }
        };
    }

    @Test
    public void theMultipartBodyCarriesNonAsciiFieldsWithTheRightLength() throws Exception {
        Map<String, File> files = new LinkedHashMap<String, File>();
        files.put("files", file("章节.txt", "正文内容"));
        new UploadManager(RuntimeEnvironment.getApplication()).enqueueUpload("t1", ApiUrls.customUploadUrl,
                fields("中文书名"), files, null, recorder());
        // The wait ends on either outcome, so a failed upload reaches assertTrue, whose message
        // prints the whole event log.
        idleUntil(() -> events.contains("done t1") || events.contains("error t1"));

        assertTrue(events.toString(), events.contains("done t1"));
        UploadData.Upload upload = UploadData.uploads.get(0);
        assertEquals("中文书名", upload.title);
        assertEquals("佚名", upload.author);
        assertEquals("章节.txt", upload.fileName);
        // The file body round-trips byte for byte: four CJK characters are 12 UTF-8 bytes, so any
        // miscounted length would cut or pad them.
        assertEquals("正文内容", new String(upload.content, StandardCharsets.UTF_8));
    }

    @Test
    public void anEmptyFileUploadsWithoutAnError() throws Exception {
        Map<String, File> files = new LinkedHashMap<String, File>();
        // A zero-byte file, the edge case of an empty body part.
        files.put("files", file("空白.txt", ""));
        new UploadManager(RuntimeEnvironment.getApplication()).enqueueUpload("e1", ApiUrls.customUploadUrl,
                fields("空白"), files, null, recorder());
        idleUntil(() -> events.contains("done e1"));

        // Exactly two events: a start with one running task, then done, with no error in between.
        assertEquals(List.of("start e1 running 1", "done e1"), events);
    }

    @Test
    public void theQueueRunsOneUploadAtATimeInOrder() throws Exception {
        UploadManager manager = new UploadManager(RuntimeEnvironment.getApplication());
        // All three uploads are enqueued back to back on one manager before any of them has
        // finished.
        for (String id : new String[] {"a", "b", "c"}) {
            Map<String, File> files = new LinkedHashMap<String, File>();
            files.put("files", file(id + ".txt", id));
            manager.enqueueUpload(id, ApiUrls.customUploadUrl, fields(id), files, null, recorder());
        }
        idleUntil(() -> events.contains("done c"));

        List<String> starts = new ArrayList<String>();
        List<String> done = new ArrayList<String>();
        // Everything that is not a start counts as an outcome, so an error or cancel lands in done
        // and breaks the comparison below.
        for (String event : events) {
            if (event.startsWith("start")) {
                starts.add(event);
            } else {
                done.add(event);
            }
        }
        // Each start sees exactly one running task, so no upload began while another was still
        // running, and they began in enqueue order.
        assertEquals(List.of("start a running 1", "start b running 1", "start c running 1"), starts);
        assertEquals(List.of("done a", "done b", "done c"), done);
        // The server stored the titles in arrival order, which confirms the serial order from its
        // side.
        assertArrayEquals(new String[] {"a", "b", "c"},
                UploadData.uploads.stream().map(u -> u.title).toArray());
    }

    @Test
    public void aFailedUploadCanBeRetriedUnderItsId() throws Exception {
        // This is a different manager class from the one in this package, driven by UploadFileInfo
        // and addTask.
        app.upload.UploadManager manager = new app.upload.UploadManager(RuntimeEnvironment.getApplication());
        UploadFileInfo info = new UploadFileInfo();
        info.setUid("42");
        info.setTitle("重试的书");
        info.setType(UploadFileInfo.TYPE_BOOK);
        info.setLocalPath(file("book.txt", "内容").getAbsolutePath());
        // Swapping the page name makes the first attempt fail, which is what the wait below
        // expects.
        info.setUploadUrl(ApiUrls.customUploadUrl.replace("upload.jspx", "gone.jspx"));
        UploadListener listener = new UploadListener() {
            public void onStart(String id) {
                events.add("start " + id);
            }
            public void onProgress(String id, long done, long length, long speed) {
            }
            public void onCompleted(String id) {
                events.add("done " + id);
            }
            public void onError(String id, Throwable e) {
                events.add("error " + id);
            }
            public void onCancel(String id) {
                events.add("cancel " + id);
            }
        };
        manager.addTask(info, listener);
        idleUntil(() -> events.contains("error 42"));

        // The same info object is re-added under uid 42 with the working URL restored.
        info.setUploadUrl(ApiUrls.customUploadUrl);
        manager.addTask(info, listener);
        idleUntil(() -> events.contains("done 42"));

        // The full sequence shows that the second addTask was run rather than dropped because a
        // task with id 42 had already been seen.
        assertEquals(List.of("start 42", "error 42", "start 42", "done 42"), events);
        assertEquals("重试的书", UploadData.uploads.get(0).title);
    }
}
