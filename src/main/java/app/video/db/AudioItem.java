/*
 * A serializable play-list entry whose fields from videoId through moduleId correspond one to one,
 * and in the same order, to the columns of the play_list table created by DatabaseHelper. The
 * fields before them and the four setter-only fields at the end have no play_list column. An entry
 * is built either empty through the bean setters or from a downloaded VideoInfo, which fills only
 * the file, address, cover and series fields. Fields of type Integer stay null until set, while
 * int fields default to 0.
 */
package app.video.db;

/**
 * An entry of the play list: the series, its current episode and how far it was played.
 */
public class AudioItem implements java.io.Serializable {
    /**
     * These fields, up to title, have no column in play_list.
     */
    private String category;
    private String level;
    private String author;
    private String shareUrl;
    private String tags;
    private String thumbnail;
    private String dxid;
    private String mediaDxid;
    private String address;
    private String itemNumber;
    private String title;
    /**
     * From here down to moduleId, each field maps to the play_list column with the matching
     * snake-case name; scoreCount keeps its camel-case name as a column.
     */
    private String videoId;
    private String videoName;
    private String speaker;
    private String categoryId;
    private String coverName;
    private String videoFileName;
    private String videoLocalPath;
    /**
     * A boxed Integer, so an entry that was never played can hold null here rather than 0.
     */
    private Integer currentPlayTime;
    private Integer videoType;
    private String remoteCoverUrl;
    private String m3u8Url;
    private String seriesId;
    private Integer currentPlay;
    private String playtimes;
    private String score;
    private String scoreCount;
    private String videoAbstract;
    /**
     * The int fields lastPlay through moduleId start at 0 rather than null when no value is set.
     */
    private int lastPlay;
    private int lastProgress;
    private int totalCount;
    private int moduleId;
    /**
     * The last four fields have setters but no getters, and no play_list column.
     */
    private int state;
    private int sourceType;
    private String position;
    private String instructors;

    /**
     * Leaves every String and Integer null and every int 0, for filling through the setters.
     */
    public AudioItem() {
    }

    /** An episode kept for offline play: its file, its address and its series. */
    public AudioItem(VideoInfo video) {
        videoId = video.getVideoId();
        videoName = video.getVideoName();
        // The file name is filled with the video name as well, so it matches videoName until a
        // setter changes one of them.
        videoFileName = video.getVideoName();
        videoLocalPath = video.getLocalPath();
        // The address field receives the VideoInfo's video URL.
        address = video.getVideoUrl();
        // remoteCoverUrl receives the VideoInfo's cover URL.
        remoteCoverUrl = video.getCoverUrl();
        seriesId = video.getSeriesId();
        speaker = video.getSpeaker();
        categoryId = video.getCategoryId();
    }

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

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCoverName() {
        return coverName;
    }

    public void setCoverName(String coverName) {
        this.coverName = coverName;
    }

    /**
     * For an entry built from a VideoInfo, this holds the video name.
     */
    public String getVideoFileName() {
        return videoFileName;
    }

    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }

    /**
     * For an entry built from a VideoInfo, this holds that record's local path.
     */
    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    /**
     * May return null when no play time was ever set.
     */
    public Integer getCurrentPlayTime() {
        return currentPlayTime;
    }

    public void setCurrentPlayTime(Integer currentPlayTime) {
        this.currentPlayTime = currentPlayTime;
    }

    /**
     * May return null, because the VideoInfo constructor does not set it.
     */
    public Integer getVideoType() {
        return videoType;
    }

    public void setVideoType(Integer videoType) {
        this.videoType = videoType;
    }

    /**
     * Holds the VideoInfo's cover URL when the entry came from a download.
     */
    public String getRemoteCoverUrl() {
        return remoteCoverUrl;
    }

    public void setRemoteCoverUrl(String remoteCoverUrl) {
        this.remoteCoverUrl = remoteCoverUrl;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    /**
     * Boxed, so it can be null even though play_list stores it as an INTEGER column.
     */
    public Integer getCurrentPlay() {
        return currentPlay;
    }

    public void setCurrentPlay(Integer currentPlay) {
        this.currentPlay = currentPlay;
    }

    /**
     * Play count kept as text, matching the TEXT column playtimes.
     */
    public String getPlaytimes() {
        return playtimes;
    }

    public void setPlaytimes(String playtimes) {
        this.playtimes = playtimes;
    }

    /**
     * Score and score count are kept as text, as in the play_list columns.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScoreCount() {
        return scoreCount;
    }

    public void setScoreCount(String scoreCount) {
        this.scoreCount = scoreCount;
    }

    public String getVideoAbstract() {
        return videoAbstract;
    }

    public void setVideoAbstract(String videoAbstract) {
        this.videoAbstract = videoAbstract;
    }

    /**
     * Plain int, read as 0 when never set.
     */
    public int getLastPlay() {
        return lastPlay;
    }

    public void setLastPlay(int lastPlay) {
        this.lastPlay = lastPlay;
    }

    public int getLastProgress() {
        return lastProgress;
    }

    public void setLastProgress(int lastProgress) {
        this.lastProgress = lastProgress;
    }

    /**
     * Plain int, so an unset total reads as 0.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getDxid() {
        return dxid;
    }

    public void setDxid(String dxid) {
        this.dxid = dxid;
    }

    public String getMediaDxid() {
        return mediaDxid;
    }

    public void setMediaDxid(String mediaDxid) {
        this.mediaDxid = mediaDxid;
    }

    /**
     * For an entry built from a VideoInfo, this is the remote video URL.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * These values are reachable only through serialization of the object.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setInstructors(String instructors) {
        this.instructors = instructors;
    }
}
