/*
 * A serializable description of a series, with String fields only, so counts, scores and times
 * arrive as text and callers must parse them. The fields seriesId through summary, except
 * searchTag and the fields after it, have matching names in SeriesColumns and the series table.
 * The others have no column. Several fields have setters but no getters, so their values are
 * reachable only through serialization.
 */
package app.video.model;

/**
 * A series of videos or audios.
 */
public class SeriesInfo implements java.io.Serializable {
    /**
     * The fields from shareUrl to url have no column in the series table.
     */
    private String shareUrl;
    private String author;
    private String category;
    private String name;
    private String level;
    private String link;
    private String url;
    /**
     * From here through summary, the fields follow the series table's columns in order.
     */
    private String seriesId;
    private String seriesName;
    private String categoryId;
    /**
     * Held as text, matching the TEXT total_count column. Callers parse it.
     */
    private String totalCount;
    private String score;
    private String scoreCount;
    private String playTimes;
    private String updateTime;
    private String createTime;
    private String speaker;
    private String coverUrl;
    private String area;
    private String tags;
    private String summary;
    /**
     * From searchTag on, the fields are outside the series table.
     */
    private String searchTag;
    private String instructors;
    private String position;
    private String lecturerCover;
    private String lecturerInfo;
    private String source;
    private String videoBigCover;

    /**
     * Maps to the series_id column.
     */
    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Returns text; an empty or missing value stays null here rather than 0.
     */
    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Score and score count are strings, as in the series table.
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

    /**
     * Play count as text, from the play_times column.
     */
    public String getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * createTime has a setter but no getter, though the series table does store create_time.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * name is a separate field from seriesName. Setting one leaves the other unchanged.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * link and url are two independent fields, each with its own getter and setter.
     */
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * searchTag can be set but is not read back by any getter in this class.
     */
    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public String getInstructors() {
        return instructors;
    }

    public void setInstructors(String instructors) {
        this.instructors = instructors;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * The lecturer cover and info, the source and the big cover have setters only.
     */
    public void setLecturerCover(String lecturerCover) {
        this.lecturerCover = lecturerCover;
    }

    public void setLecturerInfo(String lecturerInfo) {
        this.lecturerInfo = lecturerInfo;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setVideoBigCover(String videoBigCover) {
        this.videoBigCover = videoBigCover;
    }
}
