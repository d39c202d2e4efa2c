package download.index;

/**
 * Index layout used when flag 0x2 is set: only the header, url and file name.
 */
public interface SimpleFormat extends IndexFormat {
}
