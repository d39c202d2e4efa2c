/*
 * Runs as a background job that sends one share through the controller's service, choosing the
 * poster by mode and passing the six strings on unchanged.
 */
package app.weibo;

import app.asynctask.BackgroundJobTask;

import com.gartetor.weibo.WeiboService;

public class WeiboPostRunnable implements BackgroundJobTask.Job
{
	public final WeiboService.WeiboController service;
	public final int mode;
	public final String arg1, arg2, arg3, arg4, arg5, arg6;
	
	public WeiboPostRunnable(WeiboService.WeiboController listener, int mode, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		this.service = listener;
		this.mode = mode;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
		this.arg4 = arg4;
		this.arg5 = arg5;
		this.arg6 = arg6;
	}
	
	@Override
	public void run() {
		// Mode 2 uses the Tencent poster and mode 1 the Sina poster; any other mode posts nothing.
		// The arguments map in order to token, content, url, title, liveId and sourceId.
		if (mode==2) {
			WeiboService.getTencentPoster(service.weiboService).postShare(arg1, arg2, arg3, arg4, arg5, arg6);			
		} else if (mode==1) {
			WeiboService.getSinaPoster(service.weiboService).postShare(arg1, arg2, arg3, arg4, arg5, arg6);
		}
	}
}
