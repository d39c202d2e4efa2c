/*
 * Reads, creates and rewrites the dl.index file that holds a download's resume state. open parses
 * an existing index into a SimpleTask or a ChunkedTask depending on flag 0x2. create builds a new
 * chunked index, splitting the byte length evenly over the chunks, and writes it at once. Both
 * methods fill the same public fields, and save later writes those fields back through the shared
 * RandomAccessFile indexAccess. run waits while the task is unpaused, saves once it is paused,
 * then closes the index and deletes it if deleteFile is set.
 */
package download.index;

import app.base.util.Logger;
import app.base.util.PriorityRunnable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ResumableTask
    implements IndexFormat, PriorityRunnable
{
    public static final String TAG = "b";
    public String url;
    public String fileName;
    public RandomAccessFile indexAccess;
    public File indexFile;
    public File directory;
    public AtomicInteger progressCount;
    public int threadCount;
    /**
     * Bit 0x2 selects the simple layout in open; save writes the other bits back unchanged.
     */
    public long flags = 0;
    /**
     * Starts true, so run goes straight to closing the index unless paused is cleared before it
     * runs.
     */
    public volatile boolean paused = true;
    public boolean deleteFile = false;

    /**
     * Returns null when parent/name or its dl.index is missing, when the file cannot be opened, or
     * when any header or string read fails. With keep false, the finally block closes indexAccess
     * even on success, so only keep true leaves the stream open for save.
     */
    public static ResumableTask open(File parent, String name , boolean keep){
        File dir = new File(parent, name);
        File indexFile ;
        if(!dir.exists()){
            return null;
        }else{
            indexFile = new File(dir, "dl.index");
            if (!indexFile.exists()) {
                return null;
            }
        }
        RandomAccessFile indexAccess = null;
        try {
            indexAccess = new RandomAccessFile(indexFile,"rw");
        } catch (FileNotFoundException e) {
            return null;
        }
        try{
            // Header order must match save: long flags, int progress count, int thread count, 16
            // bytes in all.
            long flags = indexAccess.readLong();
            AtomicInteger pCount = new AtomicInteger(indexAccess.readInt());
            int tCount  = indexAccess.readInt();
            ResumableTask rTask = null;
            try{
                // The url and file name start at the fixed offset 256, whatever the header size.
                indexAccess.seek(256);
            }catch (IOException e){
                return null;
            }
            String url;
            String fileName;
            try{
                url = indexAccess.readUTF();
                fileName = indexAccess.readUTF();
            }catch (IOException e){
                return null;
            }
            
            // flag 0x2 marks the simple format; otherwise chunk records follow the file name
            if (((int) flags & 0x2) == 0x0) {
                List<ChunkInfo> chunks = new ArrayList<ChunkInfo>();
                // Reads (downloaded, size) int pairs until a read throws, normally at end of file.
                // A trailing lone int fails on size, so its chunk is not added.
                while (true) {
                    try {
                        ChunkInfo chunk = new ChunkInfo();
                        chunk.downloaded = new AtomicInteger(indexAccess.readInt());
                        chunk.size = indexAccess.readInt();
                        chunks.add(chunk);
                    } catch (Exception e) {
                        break;
                    }
                }
                ChunkedTask cTask = new ChunkedTask();
                // The chunk count comes from the records found, not from the header's thread
                // count.
                ChunkedTask.setChunkCount(cTask, chunks.size());
                ChunkedTask.setChunks(cTask, chunks.toArray(new ChunkInfo[0]));
                rTask = cTask;
            } else {
                rTask = new SimpleTask();
            }
            rTask.url = url;
            rTask.fileName = fileName;
            rTask.flags = flags;
            rTask.progressCount = pCount;
            rTask.threadCount = tCount;
            rTask.indexFile = indexFile;
            // directory gets parent, not the parent/name folder that holds the index.
            rTask.directory = parent;
            rTask.indexAccess = indexAccess;
            return rTask;
        }catch(IOException ioex){
            return null;
        }finally {
            if(!keep){
                try {
                    indexAccess.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * Starts a new index in parent/name/dl.index for a download of length bytes split into count
     * chunks, writes it and keeps the file open.
     */
    public static ResumableTask create(File parent, String name, String url, String fileName,
            long length, int count) throws IOException {
        File dir = new File(parent, name);
        dir.mkdirs();
        ChunkedTask task = new ChunkedTask();
        ChunkInfo[] chunks = new ChunkInfo[count];
        for (int i = 0; i < count; i++) {
            chunks[i] = new ChunkInfo();
            chunks[i].downloaded = new AtomicInteger();
            // The first length % count chunks get one extra byte, so the sizes sum to length. For
            // example, length 10 and count 3 give 10/3 = 3 with remainder 1, so the sizes are 4,
            // 3, 3. With count 0 the loop never runs.
            chunks[i].size = (int) (length / count + (i < length % count ? 1 : 0));
        }
        ChunkedTask.setChunkCount(task, count);
        ChunkedTask.setChunks(task, chunks);
        task.url = url;
        task.fileName = fileName;
        task.progressCount = new AtomicInteger();
        // One thread per chunk. flags keeps its default 0, which open reads back as the chunked
        // layout.
        task.threadCount = count;
        task.indexFile = new File(dir, "dl.index");
        task.directory = parent;
        task.indexAccess = new RandomAccessFile(task.indexFile, "rw");
        // Writes the whole index at once, so a reopen sees every chunk before any byte arrives.
        task.save();
        return task;
    }

    /**
     * Number of chunk records; an index in the simple format keeps none.
     */
    public int getChunkCount() {
        return this instanceof ChunkedTask ? ((ChunkedTask) this).chunkCount : 0;
    }

    /** Offset of chunk i in the file. */
    public long getChunkStart(int i) {
        // Sums the sizes of the earlier chunks: with sizes 4, 3, 3, chunk 2 starts at 4 + 3 = 7.
        long start = 0;
        for (int j = 0; j < i; j++) {
            start += getChunkSize(j);
        }
        return start;
    }

    /**
     * Valid only on a ChunkedTask, where i must be below the chunk count; on a SimpleTask the cast
     * throws ClassCastException.
     */
    public int getChunkSize(int i) {
        return ((ChunkedTask) this).chunks[i].size;
    }

    /** Bytes of chunk i stored so far, counted from the chunk's start. */
    public AtomicInteger getChunkDownloaded(int i) {
        return ((ChunkedTask) this).chunks[i].downloaded;
    }

    @Override
    public void run() {
        // The inner loop polls paused every 500 ms. Once paused is true, it saves the index if it
        // is open and breaks, which also ends the outer loop.
        while (!this.paused) {
            while (true) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e2) {
                    // An interrupt is only logged, and polling continues.
                    Logger.error(TAG, e2.getMessage(), e2);
                }
                if (this.paused) {
                    try {
                        if (indexAccess != null) {
                            save();
                        }
                    } catch (IOException e1) {
                        Logger.error(TAG, e1.getMessage(), e1);
                    }
                    break;
                }
            }
        }
        try {
            // Reached after a pause and also when run starts already paused; IO errors are logged,
            // not thrown.
            closeFile(this.deleteFile);
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * Deletes only dl.index, not the folder or the downloaded data.
     */
    public void closeFile(boolean delete) throws IOException {
        if (indexAccess != null) indexAccess.close();
        if (delete) {
            indexFile.delete();
        }
    }

    public abstract void save() throws IOException;

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public boolean isDaemon() {
        return true;
    }

    static class SimpleTask
            extends ResumableTask
            implements SimpleFormat{

        public SimpleTask() {
        }

        @Override
        public void save() throws IOException {
            // Writes the same header and strings that open reads when flag 0x2 is set, with no
            // chunk records.
            indexAccess.seek(0);
            indexAccess.writeLong(flags);
            indexAccess.writeInt(progressCount.get());
            indexAccess.writeInt(threadCount);
            indexAccess.seek(256);
            indexAccess.writeUTF(url);
            indexAccess.writeUTF(fileName);
        }
    }

    static class ChunkedTask
            extends ResumableTask
            implements ChunkedFormat{
        public int chunkCount;
        public ChunkInfo[] chunks = new ChunkInfo[1];

        public ChunkedTask() {
        }

        public static int setChunkCount(ChunkedTask task ,int count){
            return task.chunkCount=count;
        }

        public static ChunkInfo[] setChunks(ChunkedTask task, ChunkInfo[] chunks){
            return task.chunks = chunks;
        }

        @Override
        public synchronized void save() throws IOException {
            // Chunk records follow the file name directly, so their position depends on the UTF
            // lengths of url and fileName. open reads them back from that position.
            indexAccess.seek(0L);
            indexAccess.writeLong(flags);
            indexAccess.writeInt(progressCount.get());
            indexAccess.writeInt(threadCount);
            indexAccess.seek(256L);
            indexAccess.writeUTF(url);
            indexAccess.writeUTF(fileName);
            for(int i=0;i<chunkCount;i++){
                indexAccess.writeInt(chunks[i].downloaded.get());
                indexAccess.writeInt(chunks[i].size);
            }
        }

    }

    /**
     * downloaded counts the bytes stored from the chunk start; save reads it with get.
     */
    private static class ChunkInfo {
        public AtomicInteger downloaded;
        public int size;
    }
}
