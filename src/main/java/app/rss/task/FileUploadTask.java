/*
 * Posts an image and contact fields as a multipart form to the poster upload URL on a worker
 * thread, reports upload percentage through UploadProgressBridge, and returns the response body.
 * The entity length is stored in totalBytes before the request runs, because the bridge divides by
 * it on every progress tick. Cancellation aborts the HttpPost, either from a progress tick or from
 * onCancelled. Validation failures come back as message strings.
 */
package app.rss.task;

import app.ApiUrls;
import app.asynctask.AsyncCallback;
import app.document.bridge.BestLibsUploadParam;
import app.upload.stream.ProgressMultipartEntity;
import app.download.util.StringUtils;

import app.video.util.ErrorLogger;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class FileUploadTask extends AsyncTask<BestLibsUploadParam, Integer, String> {
	
	/**
	 * Stays null unless the server answers 200, so null marks a failed or aborted upload.
	 */
	public String responseBody = null;
	public long totalBytes;
	public String className = FileUploadTask.class.getSimpleName().toString();
	public ProgressMultipartEntity multipartEntity = null;
	public HttpClient httpClient = null;	
	public HttpPost httpPost = null;
	@SuppressWarnings("unused")
	public Thread workerThread = Thread.currentThread();
	@SuppressWarnings("unused")
	public boolean aborted = false;
	public AsyncCallback listener = null;

	// 供 UploadProgressBridge 读取总字节数
	public static long getTotalBytes(FileUploadTask task) {
		return task.totalBytes;
	}
	
	@Override
	public void onCancelled() {
		// This runs only after doInBackground returns; the request is aborted earlier from
		// publishProgressValues once the task is cancelled.
		super.onCancelled();
		
		this.abortRequest();
	}

	@Override
	public void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	// 供 UploadProgressBridge 发布上传进度
	public static void publishProgressValues(FileUploadTask task, Integer[] values) {
		// Checked on every progress tick, so a cancel stops the transfer mid-upload instead of
		// waiting for it to finish.
		if (task.isCancelled()) {
			task.abortRequest();
			return;
		}
		task.publishProgress(values);
	}
	
	public final ContentBody createStringBody(String str){
		StringBody sb = null;
		try {
			// Returns null only if building the UTF-8 body throws.
			sb = new StringBody(str, Charset.forName("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb;
	}
	
	@Override
	public String doInBackground(BestLibsUploadParam... params) {

 		BestLibsUploadParam paramSet = params[0];
 		String imagePath    = paramSet.getFile();
 		String imageDesc    = paramSet.getContent();
 		String sectoin      = paramSet.getDepartment();
 		String phoneNumber  = paramSet.getPhone();
 		String linkman      = paramSet.getDisplayName();
 		String mail     	= paramSet.getEmail();
 		
 		// Either an image or a text is required, and department, phone and display name must all
 		// be filled. A failed check returns a message string, which the listener receives just
 		// like a server response.
 		if((StringUtils.isBlank(imagePath)) && (StringUtils.isBlank(imageDesc))){
 			return new String("图片文字请至少其一");
 		}
 
 		if((StringUtils.isBlank(sectoin)) || (StringUtils.isBlank(phoneNumber)) || (StringUtils.isBlank(linkman))){
 			return new String("填写个人信息不完整");
 		}
 		
		// A cancel before the request is built returns null without contacting the server.
		if (isCancelled()) {
			return null;
		}

		this.httpClient = new DefaultHttpClient();
		BasicHttpContext localContext = new BasicHttpContext();
		String url = ApiUrls.uploadPosterUrl;
		this.httpPost = new HttpPost(url);
		
		// 从 CookieManager 获取该地址的 cookie
		CookieManager cookieManager = CookieManager.getInstance();
		// Sends whatever cookies the WebView cookie store holds for the upload URL.
		String cookie = cookieManager.getCookie(url);
		
		this.httpPost.addHeader("Cookie", cookie);
		
		try {
			FileBody fileBody = null; 
			this.multipartEntity = new ProgressMultipartEntity(new UploadProgressBridge(this));
			
			// Each part is added only when its value is non-blank. Email is optional because
			// validation does not require it.
			if(! StringUtils.isBlank(imagePath)){
				fileBody = new FileBody(new File(imagePath));
				
				this.multipartEntity.addPart("file", fileBody);

			}
			if(! StringUtils.isBlank(imageDesc)){
				ContentBody sb2 = createStringBody(imageDesc);
				
				
				this.multipartEntity.addPart("content", sb2);
			}
			
			if(! StringUtils.isBlank(linkman)){
				ContentBody sb3 = createStringBody(linkman);
				
				this.multipartEntity.addPart("displayName", sb3);
			}
			if(! StringUtils.isBlank(phoneNumber)){
				ContentBody sb4 = createStringBody(phoneNumber);
				
				this.multipartEntity.addPart("phone", sb4);
			}
			if(! StringUtils.isBlank(sectoin)){
				ContentBody sb5 = createStringBody(sectoin);
				
				this.multipartEntity.addPart("department", sb5);
			}
			if(! StringUtils.isBlank(mail)){
				ContentBody sb6 = createStringBody(mail);
				
				this.multipartEntity.addPart("email", sb6);
			}
			
			//从表单中获取数据长度
			this.totalBytes = this.multipartEntity.getContentLength();

			this.httpPost.setEntity(this.multipartEntity);
			
			HttpResponse response = this.httpClient.execute(this.httpPost, localContext);
			final int statusCode = response.getStatusLine().getStatusCode();
			
			// Only status 200 stores a body. Any other status is logged, and the method returns
			// null.
			if (statusCode == HttpStatus.SC_OK) {									
				this.responseBody = EntityUtils.toString(response.getEntity());
			} else if (statusCode != 200) {							
				ErrorLogger.logWithTag(this.getClass().toString(), "url:" + url + " status:" + response.getStatusLine());				
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			this.httpPost.abort();
		} catch (IOException e) {
			e.printStackTrace();
			this.httpPost.abort();
		}
		
		return this.responseBody;
	}
	
	@Override
	public void onProgressUpdate(Integer... progress) {
		if (listener != null) {
			listener.onUpdateProgress(progress[0]);
		}			
	}
	
	@Override
	public void onPostExecute(String result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
		
		// Logging happens after the listener call. A blank result, such as null on failure, is
		// logged as an error message.
		if(StringUtils.isBlank(result)){
			ErrorLogger.logDefault("结果异常");
		}
		else{
			ErrorLogger.logDefault(result);
		}
	}
	
	public void abortRequest() {
		try {
			// httpPost stays null until doInBackground builds the request, and a request that is
			// already aborted is skipped.
			if (this.httpPost != null && !this.httpPost.isAborted()) {
				this.httpPost.abort();
			}
		
		} catch (final Exception e) {
			ErrorLogger.logDefault(" 中断线程异常");
		}
	}
	
	public void setListener(AsyncCallback listener) {
		this.listener = listener;
	}
}
