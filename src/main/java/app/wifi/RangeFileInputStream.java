/*
 * A FileInputStream that stops after a byte budget. Every read is capped by remaining and counts
 * it down, so a caller that skips to the range start and sends until -1 sends exactly length
 * bytes. For example, with length 100 and 64-byte reads, the reads return 64, then 36, then -1,
 * even if the file holds more.
 */
package app.wifi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads at most length bytes of a file, from where skip() left it: the body of a range answer.
 */
public class RangeFileInputStream extends FileInputStream {
    public final WifiServer server;
    public long remaining;

    public RangeFileInputStream(WifiServer server, File file, long length) throws FileNotFoundException {
        super(file);
        this.server = server;
        this.remaining = length;
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int b = super.read();
        if (b != -1) {
            remaining--;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        // The cast is safe because the minimum is at most len, which is an int.
        int n = super.read(b, off, (int) Math.min(len, remaining));
        if (n > 0) {
            remaining -= n;
        }
        return n;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int available() throws IOException {
        // Never reports more bytes than the budget allows.
        return (int) Math.min(super.available(), remaining);
    }
}
