/*
 * Background load for the about screen: fills about.infoParams from the describe endpoint, then
 * posts 2 to about.handler for parser result 0, 1 for result 1, and nothing otherwise.
 */
package app.home;

import app.ApiUrls;
import app.util.ApiResponseParser;

import com.gartetor.ui.BestBeautifulLibsAbout;

public class AboutLoadThread extends Thread{
	
	public final BestBeautifulLibsAbout about;
	
	public AboutLoadThread(BestBeautifulLibsAbout about) {
		super();
		this.about = about;
	}

	@Override
	public void run() {
		int result = ApiResponseParser.parseActivityInfo(ApiUrls.describeUrl,about.infoParams);
		if(result == 0){
			about.handler.obtainMessage(2).sendToTarget();
		}else if(result == 1){
			about.handler.obtainMessage(1).sendToTarget();
		}
	}
}
