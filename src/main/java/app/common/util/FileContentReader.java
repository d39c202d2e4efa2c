/*
 * Reads a bounded prefix of a file into memory. readText decodes it as UTF-8, and digest hashes it
 * with MD5 and writes the hash as lowercase hex; both return null when an IOException occurs.
 * readHead is the shared reader, and it closes its stream on every path.
 */
package app.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Reads the head of a file (at most maxBytes): as UTF-8 text, or as its MD5 digest.
 */
public class FileContentReader {

    public static byte[] readHead(File file, int maxBytes) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The buffer takes the smaller of maxBytes and the file length, e.g. 4096 bytes for a
            // 10 MB file with maxBytes 4096; an empty file gives an empty buffer and no reads.
            byte[] buffer = new byte[(int) Math.min(maxBytes, file.length())];
            int read = 0;
            int n;
            // A read may return fewer bytes than asked, so the loop keeps filling from offset read
            // until the buffer is full or the stream ends with -1.
            while (read < buffer.length && (n = in.read(buffer, read, buffer.length - read)) > 0) {
                read += n;
            }
            // Trimmed when the file was shorter than its length said, so callers never see
            // unfilled zero bytes at the end.
            return read == buffer.length ? buffer : Arrays.copyOf(buffer, read);
        } finally {
            in.close();
        }
    }

    /**
     * The file's first maxBytes as UTF-8 text; null when the file cannot be read.
     */
    public static String readText(File file, int maxBytes) {
        try {
            // A multibyte character cut off at maxBytes decodes to the replacement character.
            return new String(readHead(file, maxBytes), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lowercase hex MD5 of the file's first maxBytes; null when the file cannot be read.
     */
    public static String digest(File file, int maxBytes) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(readHead(file, maxBytes));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // The mask turns each byte into an int from 0 to 255, printed as two hex digits,
                // so the 16-byte MD5 gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
