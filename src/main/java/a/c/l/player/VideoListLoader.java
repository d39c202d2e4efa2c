/*
 * Loads one series' episode list from a JSON response. parseResponse fetches the URL and, when
 * result is 1, reads the series details from msg.video into currentVideo on the first load, then
 * turns each object in msg.itemList into an AudioItem added to items. The LoadResult it returns is
 * always a new one with no fields set here, and a fetch or parse failure leaves items holding
 * whatever was added before it.
 */
package a.c.l.player;

import java.util.List;

import app.video.model.LoadResult;
import app.video.model.SeriesInfo;
import app.util.NetworkUtils;
import app.video.db.AudioItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListLoader extends ListLoader {
	@Override
	protected String buildPageUrl(int page) {
		return null;
	}

	@Override
	protected LoadResult parseResponse(String url, List<AudioItem> items) {
		String content = NetworkUtils.fetchResponse(url);
		LoadResult r = new LoadResult();
		// A failed fetch returns an empty result and adds no items, so LoaderHandler passes
		// nothing on.
		if (content == null) {
			return r;
		}
		try {
			JSONObject rootObj = new JSONObject(content);
			if (rootObj.getInt("result") == 1) {
				JSONObject msgObj;
				msgObj = rootObj.optJSONObject("msg");
				// Series info is read only while currentVideo is null, so later pages reuse the
				// first page's series; a missing msg or msg.video throws here and the catch ends
				// parsing with no items.
				if (currentVideo == null) {
					JSONObject videoObj = msgObj.optJSONObject("video");
					currentVideo = new SeriesInfo();
					currentVideo.setSeriesId(videoObj.optString("videoid"));
					currentVideo.setSeriesName(videoObj.optString("videoname"));
					currentVideo.setTags(videoObj.optString("keyword"));
					currentVideo.setSearchTag(videoObj.optString("searchtag"));
					currentVideo.setInstructors(videoObj.optString("instructors"));
					currentVideo.setSpeaker(videoObj.optString("lecturer"));
					currentVideo.setPosition(videoObj.optString("position"));
					currentVideo.setLecturerCover(videoObj.optString("lecturercover"));
					currentVideo.setLecturerInfo(videoObj.optString("instructors"));
					currentVideo.setSource(videoObj.optString("source"));
					currentVideo.setSummary(videoObj.optString("summary"));
					currentVideo.setCoverUrl(videoObj.optString("videocover"));
					currentVideo.setVideoBigCover(videoObj.optString("videobigcover"));
				}
				JSONArray arry = msgObj.optJSONArray("itemList");
				if (arry != null) {
					for (int i = 0; i < arry.length(); i++) {
						JSONObject itemObject = arry.optJSONObject(i);
						// Entries of the array that aren't objects are skipped.
						if (itemObject != null) {
							AudioItem audioItem = new AudioItem();
							// Each item gets video type 1, state 0 and source type 1, and copies
							// the series name, position, summary, instructors and cover from
							// currentVideo.
							audioItem.setVideoType(1);
							audioItem.setState(0);
							audioItem.setSourceType(1);
							audioItem.setM3u8Url(itemObject.optString("muepath"));
							audioItem.setDxid(itemObject.optString("dxid"));
							audioItem.setVideoName(currentVideo.getSeriesName());
							audioItem.setTitle(itemObject.optString("itemname"));
							audioItem.setVideoFileName(itemObject.optString("itemname"));
							audioItem.setPosition(currentVideo.getPosition());
							audioItem.setAddress(itemObject.optString("mpepath"));
							audioItem.setVideoAbstract(currentVideo.getSummary());
							audioItem.setInstructors(currentVideo.getInstructors());
							audioItem.setRemoteCoverUrl(currentVideo.getCoverUrl());

							items.add(audioItem);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
}
