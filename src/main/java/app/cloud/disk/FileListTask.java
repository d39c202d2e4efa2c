/*
 * Fetches a paged file listing from a URL on a background thread and turns the JSON reply into
 * CloudFile objects. doInBackground passes its first parameter to parseResponse as the URL.
 * parseResponse appends each parsed file to the files list and publishes it; onProgressUpdate then
 * forwards it to the listener. onPostExecute hands the paging values to the listener. Set the
 * listener before the task runs, or no callbacks reach it. Nothing in this class clears files, so
 * it keeps earlier results if parseResponse is called again.
 */
package app.cloud.disk;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.document.bridge.QuadValues;
import app.util.NetworkUtils;

import com.gartetor.cloud.CloudFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileListTask extends AsyncTask2<String, CloudFile, QuadValues>{
	public AsyncCallback listener;
	
	public void setListener(AsyncCallback listener) {
		this.listener = listener;
	}
	
	public List<CloudFile> files = new ArrayList<CloudFile>();

	public FileListTask() {
	}

	@Override
	public void notifyPreExecute() {
		super.notifyPreExecute();
		if (listener != null) {
			listener.onPreExecute();
		}
	}
	
	public List<CloudFile> getFiles() {
		return  files;
	}
	
	@Override
	public QuadValues doInBackground(String... params) {
		return parseResponse(params[0], files);
	}

	/**
	 * Returns an empty QuadValues when the fetch gives null, the result code is not 1, or the JSON
	 * cannot be parsed. Files added before a JSONException stay in the list.
	 */
	public final QuadValues parseResponse(String url, List<CloudFile> files) {
		String result = NetworkUtils.fetchResponse(url);
		QuadValues pageInfo = new QuadValues();
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				int rsCode = json.optInt("result");
				if(rsCode==1){
					JSONObject msgObj=json.optJSONObject("msg");
					// The paging fields map onto QuadValues slots by position: page to max,
					// pageSize to last, pageCount to current and allCount to min. Anything that
					// reads the result must use this same mapping.
					pageInfo.setMaxValue(msgObj.optInt("page"));
					pageInfo.setLastValue(msgObj.optInt("pageSize"));
					pageInfo.setCurrentValue(msgObj.optInt("pageCount"));
					pageInfo.setMinValue(msgObj.optInt("allCount"));
					JSONArray listObj = msgObj.optJSONArray("list");
					if(listObj!=null){
						for(int i=0;i<listObj.length();i++){
							JSONObject obj = listObj.optJSONObject(i);
							if(obj!=null){
								CloudFile file=new CloudFile();
								file.setId(obj.optString("id"));
								file.setName(obj.optString("name"));
								file.setPath(obj.optString("path"));
								file.setSuffix(obj.optString("suffix"));
								file.setDescription(obj.optString("description"));
								file.setCover(obj.optString("cover"));
								file.setDirectory(obj.optBoolean("directory"));
								file.setRoot(obj.optBoolean("root"));
								file.setOpen(obj.optBoolean("open"));
								file.setSize(obj.optString("size"));
								file.setCrc(obj.optString("crc"));
								file.setOwner(obj.optString("from"));
								files.add(file);
								// Each file is published as soon as it is parsed, so the listener
								// sees items one at a time before onPostExecute.
								publishProgress(file);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return pageInfo;
	}
	
	@Override
	public void onProgressUpdate(CloudFile... values) {
		super.onProgressUpdate(values);
		if (listener != null) {
			// Empty or null varargs reach the listener as a null value rather than throwing.
			CloudFile value = values != null && values.length > 0 ? values[0] : null;
			listener.onUpdateProgress(value);
		}
	}
	
	@Override
	public void onPostExecute(QuadValues result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}
}
