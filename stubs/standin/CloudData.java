package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The cloud disks the stand-in keeps, one per user, with their files; requests act on the disk of
 * the session's account ({@link AccountData}). A file's content is served as a book file
 * ({@link BookFileData}).
 */
public class CloudData {

    public static class CloudFile {
        public String id = String.valueOf(ids.incrementAndGet());
        public String name;
        public String suffix;
        /** The folder the file is in; "" for the top of the disk. */
        public String parentId = "";
        public boolean directory;
        public String crc;
        public byte[] content;

        /** Where the file downloads from. */
        public String path() {
            return directory ? "" : "http://" + BookFileData.HOST + "/books/cloud" + id + ".pdz";
        }
    }

    public static class Disk {
        public String id = String.valueOf(ids.incrementAndGet());
        public String owner;
        public String name = "";
        public boolean open;
        public final List<CloudFile> files = new CopyOnWriteArrayList<CloudFile>();
    }

    static final AtomicInteger ids = new AtomicInteger();

    public static final Map<String, Disk> disks = new ConcurrentHashMap<String, Disk>();

    public static Disk disk(String owner) {
        return disks.computeIfAbsent(owner, o -> {
            Disk disk = new Disk();
            disk.owner = o;
            return disk;
        });
    }

    /** Puts a file on the owner's disk (and its content on the book file server). */
    public static CloudFile addFile(String owner, String name, String suffix, byte[] content, String crc) {
        CloudFile file = new CloudFile();
        file.name = name;
        file.suffix = suffix;
        file.content = content;
        file.crc = crc;
        disk(owner).files.add(file);
        BookFileData.books.put("cloud" + file.id, new BookFileData.Book("cloud" + file.id, name, "", content));
        return file;
    }

    public static void clear() {
        disks.clear();
    }
}
