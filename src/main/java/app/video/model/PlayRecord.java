/*
 * Play progress for one episode of a series. The first four fields correspond to the play_record
 * columns. The name, file name and cover fields share their names with play_list columns and are
 * filled only through their setters. The getters after the setters give the same values under the
 * names the list screens read.
 */
package app.video.model;

/**
 * How far an episode of a series was played.
 */
public class PlayRecord {
    private String seriesId;
    /**
     * Stored in play_record as video_episode. getIndex returns the same value.
     */
    private int videoEpisode;
    /**
     * getDuration returns this as the played length, and totalLength is the length it is measured
     * against.
     */
    private int playLength;
    private int totalLength;
    /**
     * These three fields have no play_record column. Left unset, they make getName, getTitle and
     * getCoverUrl return null.
     */
    private String videoName;
    private String videoFileName;
    private String remoteCoverUrl;

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public int getVideoEpisode() {
        return videoEpisode;
    }

    public void setVideoEpisode(int videoEpisode) {
        this.videoEpisode = videoEpisode;
    }

    public int getPlayLength() {
        return playLength;
    }

    public void setPlayLength(int playLength) {
        this.playLength = playLength;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }

    public void setRemoteCoverUrl(String remoteCoverUrl) {
        this.remoteCoverUrl = remoteCoverUrl;
    }

    /** The series' name (video_name of play_list). */
    public String getName() {
        return videoName;
    }

    /** The episode's title (video_file_name). */
    public String getTitle() {
        return videoFileName;
    }

    /** The episode number, from 0. */
    public int getIndex() {
        return videoEpisode;
    }

    /** The played length in milliseconds. */
    public int getDuration() {
        return playLength;
    }

    /**
     * Returns the cover URL that was set through setRemoteCoverUrl.
     */
    public String getCoverUrl() {
        return remoteCoverUrl;
    }
}
