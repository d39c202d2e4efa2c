package app.home2;

import app.ApiUrls;
import app.asynctask.AsyncTask2;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the account screen's encrypted profile (params[0]) to the account server; the result is
 * the server's answer ({"f":true} when the change was taken), or null on failure.
 */
public class MupUserTask extends AsyncTask2<String, Void, String> {

	@Override
	public String doInBackground(String... params) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("info", params[0]));
		return NetworkUtils.post("http://" + ApiUrls.mcHost + "/apis/user/mupUser.jspx", form);
	}
}
