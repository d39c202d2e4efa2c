/*
 * Fetches one page of an audio list: buildPageUrl fills the format with the held audioDxid and the
 * page number, and parseResponse hands the URL and the output list to ResultParser.parseAudioList.
 */
package a.c.l.player;

import app.video.db.AudioItem;
import app.video.model.LoadResult;
import a.c.l.parser.ResultParser;

import java.util.List;

public class AudioListLoader extends ListLoader {
	
	private static String listUrlFormat;
	static {
		listUrlFormat = "http://m.audio-library.example/api/ird/showAudio.jspx?audioDxid=%s&pageAble=true&cpage=%d&pagesHelper.pageSize=50";
	}
	private String audioDxid;
	
	public AudioListLoader(String audioDxid){
		super();
		this.audioDxid = audioDxid;
	}

	@Override
	protected LoadResult parseResponse(String url, List<AudioItem> items) {
		return ResultParser.parseAudioList(url, items);
	}

	@Override
	protected String buildPageUrl(int page) {
		// The format fixes the page size at 50, so page 2 asks for the second block of 50 items.
		return String.format(listUrlFormat, audioDxid,page);
	}

}
