/*
 * Background scan of one OPDS catalog page. The reader given through setReader opens and parses
 * the feed at the URL passed as the first execute argument. classify sorts each entry, and every
 * kept entry is published to the listener as a single-key map from its category to the entry.
 * setReader must be called before execute; without a reader, doInBackground logs and returns at
 * once. The task has no result value, and once onPostExecute has run it drops its context and
 * listener.
 */
package app.opds.task;

import android.content.Context;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.opds.OpdsEntry;
import app.opds.AuthenticatedOpdsLoader;
import app.util.AppLog;

import com.gartetor.bookstore.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpdsCatalogScanTask extends
		AsyncTask2<String, Map<String, OpdsEntry>, Void> {

	public AsyncCallback listener;
	public AuthenticatedOpdsLoader reader;
	public final String tag = OpdsCatalogScanTask.class.getSimpleName();
	public Context context;
	/**
	 * Entries whose author text exactly equals one of these strings are dropped by classify, after
	 * the logout, register and login checks.
	 */
	public String[] filters = {
	        "新功能：在线网页文集汇编",
	        "授权书目", 
	        "合作伙伴", 
	        "注册会员获取更多书籍"
	};

	public OpdsCatalogScanTask(Context context) {
		this.context = context;
	}

	@Override
	public void notifyPreExecute() {
		if (listener != null)
			listener.onPreExecute();
	}

	@Override
	public Void doInBackground(String... params) {

		String url = params[0];
		
		List<Map<String, OpdsEntry>> list = new ArrayList<Map<String, OpdsEntry>>();
		if (reader == null) {
			AppLog.debug(tag, "do in background get a null ireader!");
			return null;
		}
	
		reader.setUrl(url);
		InputStream stream = reader.openStream(url);
		if (stream == null)
			return null;
		// The second argument is true only while the reader has no title yet.
		reader.parseFeed(stream, reader.getTitle() == null);

		List<OpdsEntry> children = reader.getEntries();
		// count starts at the number of parsed entries and drops by one for each skipped entry, so
		// the logged figure is the number of kept entries.
		int count = children.size();
		
        if (children.isEmpty())
            return null;

        for(int i = 0; i < children.size(); i++ ) {
            String type = classify(children.get(i));
            if(type != null) {
                Map<String, OpdsEntry> map = new HashMap<String, OpdsEntry>();
                map.put(type, children.get(i));
                list.add(map);
            } else { // ignore
                count --;
            }
        }

		// Classification finishes before any publishing, so the listener receives entries in feed
		// order only after the whole page is sorted.
		if( list.size() > 0) {
			for(Map<String, OpdsEntry> map : list) {
            // After cancellation the loop still runs to the end but publishes nothing more.
            if (isCancelled())
                    continue;
				publishProgress(map);
			}
		}
		
		AppLog.debug(tag, " 当前目录有 " + count + " 本书！");
		return null;
	}
	
	/**
	 * Returns logout, register, login, dir or data by checking the entry's author text against
	 * fixed strings in this order; null means the entry is skipped. An entry with no self link is
	 * always skipped. For example, an entry whose author matches none of the strings and whose
	 * self link type contains application/atom+xml becomes dir; with any other link type it
	 * becomes data.
	 */
	public final String classify(OpdsEntry child) {
        if(child == null || child.getSelfLink() == null) return null;
        
        // 1. 退出我的书库 -- logout
        if( child.getAuthor().equals("退出我的书库")) {
            return "logout";
        }
        
		// 2. 免费注册 -- register
        if( child.getAuthor().trim().equals("免费注册") ) {
            return "register";
        }
        
        // 3. 图书馆登录 -- login
        if( child.getAuthor().equals(context.getString(R.string.opds_login_title)) ) {
            return "login";
        }
        
        // 4. 过滤一些 Entry
        for(int i = 0; i < filters.length; i ++) {
            if( child.getAuthor().equals(filters[i])) return null;
        }
        
        // 4. 文件夹 -- dir
        String selfLink = child.getSelfLink().getLinktype();
        if( selfLink.contains("application/atom+xml")) {
            return "dir";
        }

        // 5. 文件 -- data
		return "data";
	}

	@Override
	public void notifyProgress(Map<String, OpdsEntry>... values) {
		if (isCancelled())
			return;

		if (listener != null)
			listener.onUpdateProgress(values[0]);
	}

	/** {@inheritDoc} */
	@Override
	public void notifyResult(Void result) {
		super.notifyResult(result);

		if (listener != null)
			listener.onPostExecute(result);

		// Releasing both references means the task holds neither after delivering its single
		// result.
		context = null;
		listener = null;
	}

	@Override
	public void setCallback(AsyncCallback callback) {
		listener = callback;
	}

	public void setReader(AuthenticatedOpdsLoader reader) {
		this.reader = reader;
	}
}
