package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What has been uploaded to the stand-in (custom uploads), newest last; the history pages it.
 */
public class UploadData {

    public static class Upload {
        /** 1 book (a file), 2 audio. */
        public int restype;
        public String title;
        public String author;
        public String description;
        public String fileName;
        public byte[] content;
        public long insertTime;
    }

    public static int pageSize = 10;

    public static final List<Upload> uploads = new CopyOnWriteArrayList<Upload>();
}
