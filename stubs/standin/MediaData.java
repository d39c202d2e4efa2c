package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Audio series and their episodes, by the series' audio id.
 */
public class MediaData {

    public static class Episode {
        public String dxid;
        /** The episode number. */
        public int item;
        /** Where the audio file is. */
        public String address;

        public Episode(String dxid, int item, String address) {
            this.dxid = dxid;
            this.item = item;
            this.address = address;
        }
    }

    /** An audio catalogue. */
    public static class AudioCata {
        public String cataId;
        public String name;

        public AudioCata(String cataId, String name) {
            this.cataId = cataId;
            this.name = name;
        }
    }

    /** An audio series of a catalogue; its dxid is the audio id its episodes are listed under. */
    public static class AudioSeries {
        public String dxid;
        public String cataId;
        public String name;
        public String describe;

        public AudioSeries(String dxid, String cataId, String name, String describe) {
            this.dxid = dxid;
            this.cataId = cataId;
            this.name = name;
            this.describe = describe;
        }
    }

    public static final List<AudioCata> audioCatas = new CopyOnWriteArrayList<AudioCata>();

    public static final List<AudioSeries> audioSeries = new CopyOnWriteArrayList<AudioSeries>();

    /** The video catalogues (the same fields as an audio catalogue). */
    public static final List<AudioCata> videoCatas = new CopyOnWriteArrayList<AudioCata>();

    /** A video series of a catalogue. */
    public static class VideoSeries {
        public String dxid;
        public String cataId;
        public String videoName;
        public String speaker;
        public String cover;

        public VideoSeries(String dxid, String cataId, String videoName, String speaker, String cover) {
            this.dxid = dxid;
            this.cataId = cataId;
            this.videoName = videoName;
            this.speaker = speaker;
            this.cover = cover;
        }
    }

    public static final List<VideoSeries> videoSeries = new CopyOnWriteArrayList<VideoSeries>();

    /** The episodes of each video series (dxid, number, the file it plays), by the series' dxid. */
    public static final Map<String, List<Episode>> videoEpisodes = new ConcurrentHashMap<String, List<Episode>>();

    /** A micro-lecture video. */
    public static class MicroVideo {
        public String videoDxid;
        public String videoName;
        public String cover;
        public String address;
        public int downloadTimes;
        public int scanTimes;

        public MicroVideo(String videoDxid, String videoName, String cover, String address, int downloadTimes, int scanTimes) {
            this.videoDxid = videoDxid;
            this.videoName = videoName;
            this.cover = cover;
            this.address = address;
            this.downloadTimes = downloadTimes;
            this.scanTimes = scanTimes;
        }
    }

    public static final List<MicroVideo> microVideos = new CopyOnWriteArrayList<MicroVideo>();

    /** An open course (/apis/video/*): its category, and whether it is among the recommended. */
    public static class Course {
        public int videoId;
        public String cataId;
        public String videoName;
        public String lecturer;
        public String cover;
        public boolean recommended;

        public Course(int videoId, String cataId, String videoName, String lecturer, String cover, boolean recommended) {
            this.videoId = videoId;
            this.cataId = cataId;
            this.videoName = videoName;
            this.lecturer = lecturer;
            this.cover = cover;
            this.recommended = recommended;
        }
    }

    /** The open courses' categories (cataId, name). */
    public static final List<AudioCata> courseCatas = new CopyOnWriteArrayList<AudioCata>();

    public static final List<Course> courses = new CopyOnWriteArrayList<Course>();

    /** One episode of an open course: its id, its name and the file it plays. */
    public static class CourseItem {
        public String dxid;
        public String itemName;
        public String address;

        public CourseItem(String dxid, String itemName, String address) {
            this.dxid = dxid;
            this.itemName = itemName;
            this.address = address;
        }
    }

    /** The episodes of each open course, by videoId. */
    public static final Map<Integer, List<CourseItem>> courseItems = new ConcurrentHashMap<Integer, List<CourseItem>>();

    public static final Map<String, List<Episode>> audioEpisodes = new ConcurrentHashMap<String, List<Episode>>();

    public static void addEpisode(String audioDxid, Episode episode) {
        audioEpisodes.computeIfAbsent(audioDxid, k -> new CopyOnWriteArrayList<Episode>()).add(episode);
    }

    public static void clear() {
        audioEpisodes.clear();
        microVideos.clear();
        audioCatas.clear();
        audioSeries.clear();
        videoCatas.clear();
        videoSeries.clear();
        videoEpisodes.clear();
        courseCatas.clear();
        courses.clear();
        courseItems.clear();
    }
}
