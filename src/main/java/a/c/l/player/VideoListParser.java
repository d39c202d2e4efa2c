/*
 * Builds a series and its episode list from the JSON string given to the constructor; the
 * responseJson argument is not read. The series name, id and summary come from the root object,
 * and an empty id falls back to a hash of the whole document. Each object in videolist becomes an
 * AudioItem tagged with that series id and appended to the caller's list.
 */
package a.c.l.player;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Md5Util;
import app.video.db.AudioItem;
import app.video.model.LoadResult;
import app.video.model.SeriesInfo;

public class VideoListParser extends ListLoader {

    public String json;

    public VideoListParser(String json) {
        this.json = json;
    }

    @Override
    public String buildPageUrl(int pageIndex) {
        return null;
    }

    @Override
    public LoadResult parseResponse(String responseJson, List<AudioItem> dataContainer) {
        LoadResult result = new LoadResult();
        currentVideo = new SeriesInfo();
        try {
            JSONObject rootObj = new JSONObject(json);
            JSONArray videoList = rootObj.optJSONArray("videolist");
            currentVideo.setSeriesName(rootObj.optString("title"));
            currentVideo.setSeriesId(rootObj.optString("seriesid"));
            currentVideo.setSummary(rootObj.optString("content"));
            if (TextUtils.isEmpty(currentVideo.getSeriesId())) {
                currentVideo.setSeriesId(Md5Util.md5Half(json));
            }
            // Only candownload equal to 1 enables; a missing key reads as 0.
            enabled = rootObj.optInt("candownload") == 1;
            if (videoList != null) {
                for (int i = 0; i < videoList.length(); i++) {
                    JSONObject videoObj = videoList.optJSONObject(i);
                    // Entries that are not objects are skipped, so the item count can be lower
                    // than the array length.
                    if (videoObj != null) {
                        AudioItem item = new AudioItem();
                        item.setAddress(videoObj.optString("videopathmp4"));
                        item.setTitle(videoObj.optString("title"));
                        item.setVideoId(videoObj.optString("videoid"));
                        item.setSeriesId(currentVideo.getSeriesId());
                        dataContainer.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Counts the whole container, so items it held before the call are included: 2 existing
        // plus 3 parsed gives 5.
        result.setTotalCount(dataContainer.size());
        return result;
    }

}
