/*
 * Streams a multipart body through a counting wrapper that reports the running byte total to a
 * listener and can be cancelled. writeTo builds a fresh ProgressOutputStream on each call and
 * keeps it, so setCancelled can reach the stream in use. Setting cancelled before writeTo makes it
 * write nothing.
 */
package app.upload.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 上传请求上提供进度提示
 *
 */
public class ProgressMultipartEntity extends MultipartEntity {
    public final ProgressListener listener;
    public ProgressOutputStream outputStream = null;
    public boolean cancelled = false;

    public ProgressMultipartEntity(ProgressListener listener) {
            super();
            this.listener = listener;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        if(outputStream != null)
            outputStream.setCancelled(this.cancelled);
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        if(cancelled)
            return;

        outputStream = new ProgressOutputStream(outstream, listener);
        super.writeTo(outputStream);
    }

    public static interface ProgressListener {
        void onProgress(long progress);
    }

    public static class ProgressOutputStream extends FilterOutputStream {
        public final ProgressListener listener;
        public long bytesWritten = 0;
        public boolean cancelled = false;

        public ProgressOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.bytesWritten = 0;
        }

        public void setCancelled(boolean cancelled){
            this.cancelled = cancelled;
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            // FilterOutputStream routes this to write(buffer, 0, length) below, so these bytes are
            // counted; single-byte write(int) is not overridden and goes uncounted.
            super.write(buffer);
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            if(cancelled)
                out.close();
            else{
                out.write(buffer, offset, length);
                // The listener gets the running total, so two 4096-byte chunks report 4096 and
                // then 8192.
                bytesWritten += length;
                listener.onProgress(bytesWritten);
            }
        }
    }

}
