package app.video.model;

/**
 * How far an episode of a series was played.
 */
public class PlayRecord {
    private String seriesId;
    private int videoEpisode;
    private int playLength;
    private int totalLength;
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
}
