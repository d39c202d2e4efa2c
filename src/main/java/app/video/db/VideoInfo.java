/*
 * One row of the video table, with a field for each VideoColumns name. It also exposes the getters
 * DownloadAdapter expects: getStatus, setStatus, getTotalLength and getTaskId map onto
 * downloadStatus, fileSize and videoId. The length is stored as text and parsed on demand.
 */
package app.video.db;

/**
 * A video or audio file kept for offline play; downloadStatus 0 is downloaded, 1 downloading,
 * 2 paused, 3 waiting.
 */
public class VideoInfo {
    private String videoId;
    private String videoName;
    private String videoUrl;
    private String localPath;
    private String coverUrl;
    private String seriesId;
    private String categoryId;
    private String speaker;
    /**
     * Boxed, so getStatus and getDownloadStatus both return null until a status is set.
     */
    private Integer downloadStatus;
    private Integer progress;
    /**
     * Kept as text because the file_size column is TEXT. getTotal turns it into bytes.
     */
    private String fileSize;
    private Integer count;
    private String recordId;
    private String summary;
    /**
     * Plain int, so it reads as 0 when unset.
     */
    private int type;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public Integer getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(Integer downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /** DownloadAdapter's names for the download status, the file's length and the task's id. */
    public Integer getStatus() {
        return downloadStatus;
    }

    /**
     * Takes an int and boxes it into downloadStatus, so a status set this way is never null.
     */
    public void setStatus(int status) {
        downloadStatus = status;
    }

    /**
     * Returns -1 when the size is unknown, the same as getTotal.
     */
    public int getTotalLength() {
        return getTotal();
    }

    /**
     * The task id is the video id, so two rows with one video id share a task.
     */
    public String getTaskId() {
        return videoId;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public String getFileSize() {
        return fileSize;
    }

    /** The file's length in bytes, -1 while it is not known. */
    public int getTotal() {
        // For example, "1048576" gives 1048576, and null or "" gives -1. Text that is not a
        // decimal int, or a value above Integer.MAX_VALUE, throws NumberFormatException.
        return fileSize == null || fileSize.isEmpty() ? -1 : Integer.parseInt(fileSize);
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
