package download.index;

/**
 * Index layout used when flag 0x2 is clear: after the file name, one pair of ints
 * (downloaded, size) per chunk.
 */
public interface ChunkedFormat extends IndexFormat {
}
