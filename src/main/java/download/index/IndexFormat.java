package download.index;

/**
 * Layout of a "dl.index" file: flags (long), progress count (int) and thread count (int)
 * at the start; from offset 256 the url and the file name as UTF strings.
 */
public interface IndexFormat {
}
