package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Audio and video lists from {@link MediaData}.
 */
public class MediaRoutes {

    public static void register(StandInServer server) {
        server.route("/api/ird/showAudio.jspx", MediaRoutes::audioEpisodes);
        server.route("/api/ird/showAudioCata.jspx", request -> audioCatas());
        server.route("/api/ird/showAudioList.jspx", request -> audioSeries(request, request.param("cataid"), null));
        server.route("/api/ird/searchAudios.jspx", request -> audioSeries(request, null, request.param("audioName")));
        server.route("/api/ird/showVideoCata.jspx", request -> catas(MediaData.videoCatas));
        server.route("/api/ird/showVideoList.jspx", MediaRoutes::videoSeries);
        server.route("/api/ird/showVideo.jspx", MediaRoutes::videoEpisodes);
        server.route("/apis/obriBex/microVideosByDownload.jspx", request -> microVideos(request, true));
        server.route("/apis/obriBex/microVideosByScan.jspx", request -> microVideos(request, false));
        server.route("/apis/video/videoCatas.jspx", request -> courseCatas());
        server.route("/apis/video/videoRecoms.jspx", request -> courses(request, c -> c.recommended));
        server.route("/apis/video/videos.jspx", request -> courses(request,
                c -> request.params.getOrDefault("cataid", "").isEmpty() || c.cataId.equals(request.param("cataid"))));
        server.route("/apis/video/searchVideos.jspx", request -> courses(request,
                c -> c.videoName.contains(request.params.getOrDefault("sw", ""))));
        server.route("/apis/video/videoVo.jspx", MediaRoutes::courseVo);
    }

    /**
     * One open course (dxid = its videoid) with its episodes: {result, msg: {video, itemList}}.
     */
    static String courseVo(StandInServer.Request request) throws JSONException {
        int id = Integer.parseInt(request.param("dxid"));
        for (MediaData.Course course : MediaData.courses) {
            if (course.videoId == id) {
                JSONObject video = new JSONObject().put("videoid", course.videoId).put("videoname", course.videoName)
                        .put("lecturer", course.lecturer).put("videocover", course.cover);
                JSONArray items = new JSONArray();
                for (MediaData.CourseItem item : MediaData.courseItems.getOrDefault(id,
                        Collections.<MediaData.CourseItem>emptyList())) {
                    items.put(new JSONObject().put("dxid", item.dxid).put("itemname", item.itemName)
                            .put("mpepath", item.address));
                }
                JSONObject msg = new JSONObject().put("video", video).put("itemList", items);
                return new JSONObject().put("result", 1).put("msg", msg).toString();
            }
        }
        return new JSONObject().put("result", 0).toString();
    }

    /**
     * The open courses' categories: {result, msg: {list: [{cataId, catename}]}}.
     */
    static String courseCatas() throws JSONException {
        JSONArray list = new JSONArray();
        for (MediaData.AudioCata cata : MediaData.courseCatas) {
            list.put(new JSONObject().put("cataId", Integer.parseInt(cata.cataId)).put("catename", cata.name));
        }
        JSONObject msg = new JSONObject().put("list", list).put("allCount", list.length()).put("page", 1)
                .put("pageSize", list.length()).put("pageCount", 1);
        return new JSONObject().put("result", 1).put("msg", msg).toString();
    }

    /**
     * One page (page, pageSize) of the courses that pass the filter, with the paging fields.
     */
    static String courses(StandInServer.Request request, java.util.function.Predicate<MediaData.Course> filter)
            throws JSONException {
        List<MediaData.Course> found = new ArrayList<MediaData.Course>();
        for (MediaData.Course course : MediaData.courses) {
            if (filter.test(course)) {
                found.add(course);
            }
        }
        int page = Integer.parseInt(request.params.getOrDefault("page", "1"));
        int size = Integer.parseInt(request.params.getOrDefault("pageSize", "20"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            MediaData.Course course = found.get(i);
            list.put(new JSONObject().put("videoid", course.videoId).put("videoname", course.videoName)
                    .put("lecturer", course.lecturer).put("videocover", course.cover)
                    .put("videobigcover", course.cover).put("sort", course.cataId));
        }
        JSONObject msg = new JSONObject().put("list", list).put("allCount", found.size()).put("page", page)
                .put("pageSize", size).put("pageCount", (found.size() + size - 1) / size);
        return new JSONObject().put("result", 1).put("msg", msg).toString();
    }

    /**
     * One page (cpage, pagesHelper.pageSize) of a series' episodes (audioDxid), with the page info.
     */
    static String audioEpisodes(StandInServer.Request request) throws JSONException {
        String audioDxid = request.param("audioDxid");
        List<MediaData.Episode> episodes = MediaData.audioEpisodes.getOrDefault(audioDxid,
                Collections.<MediaData.Episode>emptyList());
        int page = Integer.parseInt(request.params.getOrDefault("cpage", "1"));
        int size = Integer.parseInt(request.params.getOrDefault("pagesHelper.pageSize", "50"));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(episodes.size(), page * size); i++) {
            MediaData.Episode episode = episodes.get(i);
            items.put(new JSONObject().put("audioDxid", audioDxid).put("dxid", episode.dxid)
                    .put("audioAddr", episode.address).put("item", episode.item));
        }
        int pages = (episodes.size() + size - 1) / size;
        JSONObject pageInfo = new JSONObject().put("pages", pages).put("count", episodes.size())
                .put("cpage", page);
        return new JSONObject().put("audioItemList", items).put("pageInfo", pageInfo).toString();
    }

    /**
     * One page (page, pageSize) of the micro videos, most downloaded or most scanned first.
     */
    static String microVideos(StandInServer.Request request, boolean byDownload) throws JSONException {
        List<MediaData.MicroVideo> videos = new ArrayList<MediaData.MicroVideo>(MediaData.microVideos);
        videos.sort((a, b) -> byDownload ? b.downloadTimes - a.downloadTimes : b.scanTimes - a.scanTimes);
        int page = Integer.parseInt(request.params.getOrDefault("page", "1"));
        int size = Integer.parseInt(request.params.getOrDefault("pageSize", "10"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(videos.size(), page * size); i++) {
            MediaData.MicroVideo video = videos.get(i);
            list.put(new JSONObject().put("videodxid", video.videoDxid).put("videoName", video.videoName)
                    .put("cover", video.cover).put("iphoneAddr", video.address)
                    .put("downloadTimes", video.downloadTimes).put("playtimes", video.scanTimes));
        }
        JSONObject msg = new JSONObject().put("list", list).put("allCount", videos.size()).put("page", page)
                .put("pageSize", size).put("pageCount", (videos.size() + size - 1) / size);
        return new JSONObject().put("result", 1).put("msg", msg).toString();
    }

    static String audioCatas() throws JSONException {
        return catas(MediaData.audioCatas);
    }

    static String catas(List<MediaData.AudioCata> from) throws JSONException {
        JSONArray catas = new JSONArray();
        for (MediaData.AudioCata cata : from) {
            catas.put(new JSONObject().put("cataid", cata.cataId).put("cataName", cata.name));
        }
        return catas.toString();
    }

    /**
     * One page (cpage, pagesHelper.pageSize, 20 by default) of the series of a catalogue, or of those
     * whose name holds the word.
     */
    static String audioSeries(StandInServer.Request request, String cataId, String word) throws JSONException {
        List<MediaData.AudioSeries> found = new ArrayList<MediaData.AudioSeries>();
        for (MediaData.AudioSeries series : MediaData.audioSeries) {
            if ((cataId != null && cataId.equals(series.cataId)) || (word != null && series.name.contains(word))) {
                found.add(series);
            }
        }
        int page = Integer.parseInt(request.params.getOrDefault("cpage", "1"));
        int size = Integer.parseInt(request.params.getOrDefault("pagesHelper.pageSize", "20"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            MediaData.AudioSeries series = found.get(i);
            int items = MediaData.audioEpisodes.getOrDefault(series.dxid, Collections.<MediaData.Episode>emptyList()).size();
            list.put(new JSONObject().put("author", series.dxid).put("dxid", series.dxid).put("audioName", series.name)
                    .put("itemCount", items).put("cataid", series.cataId).put("describe", series.describe));
        }
        JSONObject pageInfo = new JSONObject().put("count", found.size()).put("cpage", page)
                .put("pages", (found.size() + size - 1) / size);
        return new JSONObject().put("pageInfo", pageInfo).put("audioList", list).toString();
    }

    /**
     * A video series' episodes (videoDxid), in order: [{videoDxid, dxid, movAddre, m3u8Addre}].
     */
    static String videoEpisodes(StandInServer.Request request) throws JSONException {
        String videoDxid = request.param("videoDxid");
        JSONArray items = new JSONArray();
        for (MediaData.Episode episode : MediaData.videoEpisodes.getOrDefault(videoDxid,
                Collections.<MediaData.Episode>emptyList())) {
            items.put(new JSONObject().put("videoDxid", videoDxid).put("dxid", episode.dxid)
                    .put("movAddre", episode.address).put("m3u8Addre", ""));
        }
        return items.toString();
    }

    /**
     * One page (cpage, pagesHelper.pageSize, 20 by default) of the video series of a catalogue (cataid).
     */
    static String videoSeries(StandInServer.Request request) throws JSONException {
        List<MediaData.VideoSeries> found = new ArrayList<MediaData.VideoSeries>();
        for (MediaData.VideoSeries series : MediaData.videoSeries) {
            if (series.cataId.equals(request.param("cataid"))) {
                found.add(series);
            }
        }
        int page = Integer.parseInt(request.params.getOrDefault("cpage", "1"));
        int size = Integer.parseInt(request.params.getOrDefault("pagesHelper.pageSize", "20"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            MediaData.VideoSeries series = found.get(i);
            list.put(new JSONObject().put("author", series.speaker).put("cover", series.cover).put("dxid", series.dxid)
                    .put("seriesId", series.dxid).put("videoName", series.videoName).put("keyword", series.cataId));
        }
        JSONObject pageInfo = new JSONObject().put("count", found.size()).put("cpage", page)
                .put("pages", (found.size() + size - 1) / size);
        return new JSONObject().put("pageInfo", pageInfo).put("videoList", list).toString();
    }
}
