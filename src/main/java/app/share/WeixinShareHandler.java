/*
 * Sends through one WxClientApi, created and registered on first use and kept in a static field;
 * type 7 sends a local image, other types a web page.
 */
package app.share;

import android.content.Context;

import app.share.model.ShareBean;

import com.gartetor.weixin.WxClientApi;

public class WeixinShareHandler implements ShareHandler {

	public static WxClientApi api;

	@Override
	public void share(Context context, ShareBean shareBean) {
		if(api == null){
			api = WxClientApi.getInstance(context);
			api.registerApp();
		}
		int type = shareBean.getType();
		if(type == 7){
			// The boolean is true only for platform 5, the weixin friends item.
			api.sendImageData(shareBean.getLocalImgPath(), shareBean.getPlatform() == 5);
		} else {
			api.sendWebPage(shareBean.getShareUrl(), shareBean.getSubject(), shareBean.getImage(), shareBean.getContent(), shareBean.getPlatform() == 5);
		}
		
	}
}
