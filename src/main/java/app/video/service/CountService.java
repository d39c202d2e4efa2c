/*
 * Fetches a search URL and reads the allCount number from its JSON reply into a CountResult. The
 * count stays -1 when there is no response, when the result field is not 1, or when the JSON is
 * malformed.
 */
package app.video.service;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.NetworkUtils;
import app.video.parser.CountResult;

/**
 * Asks a video search URL for its result count only: {"result":1,"msg":{"allCount":N}}.
 */
public class CountService {

    public CountResult fetch(String url) {
        CountResult result = new CountResult();
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return result;
        }
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("result") == 1) {
                // optInt gives 0 when allCount is absent, so a missing count reads as 0, not -1.
                result.count = object.getJSONObject("msg").optInt("allCount");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
