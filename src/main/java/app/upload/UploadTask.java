/*
 * Performs one multipart upload of a file and its metadata. doInBackground builds the form, posts
 * it with the cookie stored for the URL, and turns the reply into a result code, while entity
 * progress flows back through onProgressUpdate. onPostExecute reports completion only when that
 * code is 200 and the last reported count equals the content length; otherwise it reports an
 * error. Cancellation flags the entity and shuts down the client, and every event goes out through
 * one listener group keyed by the file info's uid.
 */
package app.upload;

import app.base.util.Logger;
import app.download.BaseUploadTask;
import app.download.UploadListener;
import app.download.UploadListenerGroup;
import app.download.util.StringUtils;
import app.upload.stream.ProgressMultipartEntity;

import android.content.Context;
import android.webkit.CookieManager;

import com.elnoren.upload.entity.UploadFileInfo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 上传的异步请求
 */
public class UploadTask extends BaseUploadTask<Void, Integer, Integer> {

	public UploadFileInfo fileInfo;
	public ProgressMultipartEntity entity = null;
	public Context context;
	public HttpClient httpClient = null;
	public HttpPost httpPost = null;
	public String taskId;
	public UploadListenerGroup listeners;
	/**
	 * Set by onCancelled, and copied into the entity if the entity already exists.
	 */
	public boolean cancelled = false;

	/**
	 * Content length measured before the request starts; uploadedLength holds the last progress
	 * value.
	 */
	public long totalLength;
	public long uploadedLength;

	public UploadTask(Context context, UploadFileInfo fileInfo,
			UploadListener listener) {
		this.context = context;
		this.fileInfo = fileInfo;
		this.taskId = fileInfo.getUid();

		listeners = new UploadListenerGroup();
		listeners.addListener(listener);
	}

	// 供进度监听器发布上传进度
	public static void dispatchProgress(UploadTask task, Integer[] progress) {
		task.publishProgress(progress);
	}

	public void addListener(UploadListener listener) {
		listeners.addListener(listener);
	}

	public void removeListener(UploadListener listener) {
		listeners.removeListener(listener);
	}

	public String getTaskId() {
		return taskId;
	}

	public UploadListener getListeners() {
		return listeners;
	}

	public void clearListeners() {
		listeners.clear();
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		cancelled = true;
		// entity and httpClient are created in doInBackground, so either may still be null if
		// cancel comes first; the checks skip them then.
		if (entity != null) {
			entity.setCancelled(cancelled);
		}
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}

	}

	@Override
	public Integer doInBackground(Void... params) {
		httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		String url = fileInfo.getUploadUrl();
		httpPost = new HttpPost(url);

		// Load cookie
		String cookieStr = CookieManager.getInstance().getCookie(url);
		httpPost.addHeader("Cookie", cookieStr);

		HttpResponse response = null;
		int resultCode = -1;
		try {
			entity = new ProgressMultipartEntity(new UploadProgressListener(
					UploadTask.this));
			// restype is always sent; the file and the text fields below are added only when
			// non-blank.
			entity.addPart("restype", createStringBody("" + fileInfo.getType()));
			if (!StringUtils.isBlank(fileInfo.getLocalPath())) {
				entity.addPart("files", new FileBody(new File(fileInfo.getLocalPath())));
			}
			if (!StringUtils.isBlank(fileInfo.getTitle())) {
				entity.addPart("title", createStringBody(fileInfo.getTitle()));
			}

			if (!StringUtils.isBlank(fileInfo.getAuthor())) {
				String author = fileInfo.getAuthor();
				// Text fields are cut to fixed lengths: 100 characters for author, 300 for source
				// and 600 for description. For example, a 750-character description is sent as its
				// first 600 characters.
				if (author.length() > 100)
					author = author.substring(0, 100);
				entity.addPart("author", createStringBody(author));
			}

			if (!StringUtils.isBlank(fileInfo.getSource())) {
				String source = fileInfo.getSource();
				if (source.length() > 300)
					source = source.substring(0, 300);
				entity.addPart("source", createStringBody(source));
			}

			if (!StringUtils.isBlank(fileInfo.getDescription())) {
				String description = fileInfo.getDescription();
				if (description.length() > 600)
					description = description.substring(0, 600);
				entity.addPart("description", createStringBody(description));
			}

			entity.addPart("enctype",
					createStringBody("multipart/form-data"));

			// Read after every part is added, because each addPart changes the total that progress
			// is measured against.
			totalLength = entity.getContentLength();
			httpPost.setEntity(entity);
			response = httpClient.execute(httpPost, httpContext);
			int state = response.getStatusLine().getStatusCode();

			// HTTP 200 with JSON result 1 becomes 200, and HTTP 200 with any other result becomes
			// that value. Any other HTTP status is kept as is, and -1 remains only if something
			// throws. Example: status 200 with result 0 gives 0, which onPostExecute treats as an
			// error.
			if (state == 200) {
				String jsonStr = EntityUtils.toString(response.getEntity());
				if (jsonStr != null) {
					JSONObject jobj = new JSONObject(jsonStr);
					int result = jobj.getInt("result");
					resultCode = result;
					if (result == 1)
						resultCode = state;
				}
			} else {
				resultCode = state;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			httpPost.abort();
		} catch (IOException e) {
			e.printStackTrace();
			httpPost.abort();
		} catch (Exception e) {
			Logger.error("UpLoadTask", "", e);
		}

		return resultCode;
	}

	@Override
	public void onPreExecute() {
		listeners.onStart(taskId);
	}

	/**
	 * Returns null only if the UTF-8 charset were unsupported.
	 */
	public final ContentBody createStringBody(String msg) {
		ContentBody param = null;
		try {
			param = new StringBody(msg, Charset.forName("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public void onProgressUpdate(Integer... progress) {
		// Listeners get the current count against totalLength, with 0 as the last argument. The
		// stored count is what onPostExecute compares.
		listeners.onProgress(taskId, progress[0], totalLength, 0);
		uploadedLength = progress[0];
	}

	@Override
	public void onPostExecute(Integer result) {

		// Both checks are needed, because a 200 code alone does not show the whole body was
		// streamed. Example: code 200 with a last count of 4096 out of 8192 gives onError with a
		// null throwable.
		if (result.intValue() == 200 && uploadedLength == totalLength) {
			listeners.onCompleted(taskId);
		} else {
			listeners.onError(taskId, null);
		}
	}
}
