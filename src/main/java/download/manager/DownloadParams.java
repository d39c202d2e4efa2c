/*
 * A plain holder filled through build, which stores the three suffixes exactly as given, nulls
 * included, with no checks.
 */
package download.manager;

/**
 * The file suffixes a book download uses, handed to the download service with the task.
 */
public class DownloadParams {

    public String tempSuffix;
    public String indexSuffix;
    public String downloadSuffix;

    public static DownloadParams build(String tempSuffix, String indexSuffix, String downloadSuffix) {
        DownloadParams params = new DownloadParams();
        params.tempSuffix = tempSuffix;
        params.indexSuffix = indexSuffix;
        params.downloadSuffix = downloadSuffix;
        return params;
    }
}
