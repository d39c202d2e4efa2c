/*
 * Background job that asks the server to send a check code to the phone number, then schedules the
 * first countdown message on the login controller's handler.
 */
package app.login;

import android.content.Context;
import android.os.Message;

import app.ApiUrls;
import app.asynctask.BackgroundJobTask;
import app.util.NetworkUtils;

import com.gartetor.R;

public class CountdownStarter implements BackgroundJobTask.Job {

	public final LoginController host;
	public final String phone;
	public final Context context;

	public CountdownStarter(LoginController host, String phone, Context context) {
		this.host = host;
		this.phone = phone;
		this.context = context;
	}

	@Override
	public void run() {
		// The request runs first; the countdown message is scheduled only after fetchResponse
		// returns.
		NetworkUtils.fetchResponse(String.format(ApiUrls.sendCheckCodeUrl, phone));
		// 倒计时消息：arg1 为剩余秒数
		Message msg = LoginController.getHandler(host).obtainMessage(7, 60, 0);
		msg.obj = context.getString(R.string.check_code_sended);
		// Delivered after a one-second delay, carrying the sent-confirmation text in obj.
		LoginController.getHandler(host).sendMessageDelayed(msg, 1000L);
	}

}
