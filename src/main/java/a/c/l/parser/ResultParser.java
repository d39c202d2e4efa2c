/*
 * Fetches JSON from a url and turns its entries into AudioItem objects appended to a list the
 * caller supplies. parseAudioList expects an object with an "audioItemList" array and "pageInfo"
 * paging data, and returns a LoadResult. parseVideoList expects a top-level array and returns a
 * flag. Both skip entries that are not objects, and a JSON error partway through leaves the items
 * already added in the list.
 */
package a.c.l.parser;

import app.video.db.AudioItem;
import app.video.model.LoadResult;
import app.util.NetworkUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser {
    public static LoadResult parseAudioList(String url, List<AudioItem> audioItems) {
        LoadResult loadResult = new LoadResult();
        String json = NetworkUtils.fetchResponse(url);
        // A null response returns an empty LoadResult and leaves the list untouched.
        if (json == null) {
            return loadResult;
        }

        try {
            JSONObject object = new JSONObject(json);
            JSONArray jsonArray = object.optJSONArray("audioItemList");
            JSONObject jsonObject = object.optJSONObject("pageInfo");
            // Either key may be absent; each is checked on its own, so items still load without
            // paging data.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    if (item != null) {
                        AudioItem audioItem = new AudioItem();
                        // optString yields "" for a missing key, so absent fields become empty
                        // strings rather than errors.
                        audioItem.setMediaDxid(item.optString("audioDxid"));
                        audioItem.setDxid(item.optString("dxid"));
                        audioItem.setAddress(item.optString("audioAddr"));
                        // The int becomes a string: 7 becomes "7", and a missing "item" gives "0".
                        audioItem.setItemNumber(item.optInt("item") + "");
                        audioItems.add(audioItem);
                    }
                }
            }

            if (jsonObject != null) {
                loadResult.setPageCount(jsonObject.optInt("pages"));
                loadResult.setTotalCount(jsonObject.optInt("count"));
                loadResult.setPage(jsonObject.optInt("cpage"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loadResult;
    }

    /**
     * Returns 0 only when nothing was fetched; any fetched response, even one that fails to parse,
     * returns 1.
     */
    public static int parseVideoList(String url, List<AudioItem> audioItems) {
        String json = NetworkUtils.fetchResponse(url);
        if (json == null) {
            return 0;
        }

        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    AudioItem audioItem = new AudioItem();
                    audioItem.setMediaDxid(item.optString("videoDxid"));
                    audioItem.setDxid(item.optString("dxid"));
                    audioItem.setAddress(item.optString("movAddre"));
                    audioItem.setM3u8Url(item.optString("m3u8Addre"));
                    // Marks entries from this path as video; the audio path never sets the type.
                    audioItem.setVideoType(1);
                    audioItems.add(audioItem);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
}
