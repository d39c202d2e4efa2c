/*
 * Finds the shelf books that can be uploaded, off the main thread, and drops those the server
 * already lists. doInBackground fills files through collectShelfBooks, turns them into jsonArray
 * entries of crc, name and size with buildRequestJson, posts that array in queryUploadStates and
 * prunes files with removeUploaded. The remaining files reach the listener in onPostExecute. The
 * shelfDao, bookDao and uploadManager setters must run before execute, since the background step
 * reads all three. files and jsonArray are only appended to, never cleared.
 */
package app.upload2;

import app.api.ApiUrls;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.db.BookDao;
import app.db.ShelfDao;
import app.document.parse.BookFileUtils;
import app.book.shelf.BookServiceHolder;
import app.util.CryptoUtils;
import app.util.DeviceInfo;
import app.util.NetworkUtils;
import app.download.util.StringUtils;
import cloud.talbetia.UploadDao;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.document.Book;
import com.elnoren.upload.entity.UploadFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookUploadTask extends AsyncTask2<Void, UploadFileInfo, List<UploadFileInfo>> {

    public Context context;

    public JSONArray jsonArray;
    public List<UploadFileInfo> files;
    public AsyncCallback listener;
    public ShelfDao shelfDao;
    public BookDao bookDao;
    public UploadDao uploadManager;


    public BookUploadTask(Context context) {
        this.context = context;
        files = new ArrayList<UploadFileInfo>();
        jsonArray = new JSONArray();
    }

    public void setListener(AsyncCallback listener) {
        this.listener = listener;
    }

    @Override
    public void notifyPreExecute() {
        super.notifyPreExecute();
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    /**
     * Must follow collectShelfBooks, which fills files. The size is read from disk at this moment,
     * and File.length gives 0 for a missing file.
     */
    public final void buildRequestJson() throws JSONException {
        for (UploadFileInfo file : files) {
            JSONObject json = new JSONObject();
            json.put("crc", file.getMd5());
            json.put("name", file.getTitle());
            File f = new File(file.getLocalPath());
            json.put("filesize", f.length());
            jsonArray.put(json);
        }
    }

    /**
     * One entry of the server reply. state is 1 unless the reply sets it, and equals needs both
     * crc and state to match.
     */
    class UploadState {
        public String crc;
        public int state = 1;

        @Override
        public boolean equals(Object o) {
            UploadState r = (UploadState) o;
            return r.crc.equals(crc) && state == r.state;
        }
    }

    /**
     * Skips books whose uid has an incomplete upload record, books with no stored path whose
     * default file is missing, and books whose hash cannot be computed. Every other shelf book
     * becomes one TYPE_BOOK entry.
     */
    public final void collectShelfBooks() {
        List<Book> books = shelfDao.getAllshelfbooks();
        for (Book book : books) {
            if (uploadManager.isIncomplete(book.getSsid())) {
                continue;
            }

            BookServiceHolder holder = BookServiceHolder.getInstance();
            UploadFileInfo file = new UploadFileInfo();
            file.setUid(book.getSsid());
            file.setTitle(book.getTitle());
            file.setAuthor(book.getAuthor());
            file.setType(UploadFileInfo.TYPE_BOOK);
            file.setDescription(book.subject);

            //文件不存在就上传不了
            if (StringUtils.isBlank(book.getBookPath())) {
                File f = BookFileUtils.getDefaultBookFile(book);
                if (f.exists()) {
                    file.setLocalPath(f.getAbsolutePath());
                } else {
                    continue;
                }
            } else {
                file.setLocalPath(book.getBookPath());
            }

            file.setUploadUrl(ApiUrls.uploadFilesUrl());

            // A missing hash is computed from the file and saved on both the Book and bookDao, so
            // later runs reuse it. If hashing throws, the book is left out.
            if (TextUtils.isEmpty(book.getMd5())) {
                try {
                    String md5 = CryptoUtils.fileMd5(new File(file.getLocalPath()));
                    book.setMd5(md5);
                    bookDao.updateMd5(book.getSsid(), md5);
                } catch (Exception e) {
                    continue;
                }
            }

            file.setMd5(book.getMd5());

            // The owner id is the device id and the user id joined by "_".
            file.setOwner(DeviceInfo.getDeviceId() + "_" + holder.getUserId(context));

            files.add(file);
        }
    }

    /**
     * A JSONException is only logged, and files is then returned with no filtering or only part of
     * it. An empty reply gives null states, which also leaves files unfiltered.
     */
    @Override
    public List<UploadFileInfo> doInBackground(Void... params) {
        collectShelfBooks();

        try {
            buildRequestJson();
            List<UploadState> states = queryUploadStates(jsonArray.toString());
            if (files != null && states != null) {
                removeUploaded(files, states);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return files;
    }

    /**
     * Sends the encoded JSON as the res parameter. Returns null for an empty reply and an empty
     * list when result is not 1. Otherwise it returns one UploadState per object in msg, skipping
     * non-objects, and an item without an integer state throws.
     */
    public final List<UploadState> queryUploadStates(String res) throws JSONException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("res", NetworkUtils.encodeParam(res)));
        String url = ApiUrls.yunCrcsStateUrl();
        String responseString = NetworkUtils.post(url, params);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        List<UploadState> states = new ArrayList<UploadState>();
        JSONObject jsonObject = new JSONObject(responseString);
        if (jsonObject.optInt("result") == 1) {
            JSONArray array = jsonObject.optJSONArray("msg");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    UploadState state = new UploadState();
                    state.crc = item.optString("crc");
                    state.state = item.getInt("state");
                    states.add(state);
                }
            }
        }
        return states;
    }

    /**
     * 移除没有 crc 或 crc 在服务器返回列表中的文件
     */
    public final void removeUploaded(List<UploadFileInfo> files, List<UploadState> states) {
        // The state value is not read, so any crc the server lists removes its file. Files with a
        // null hash go too, but only when states is non-empty. Example: files A, B, C and a state
        // with B's crc: B at index 1 is removed, i drops to 0, and the increment returns it to 1,
        // which is now C, so nothing is skipped.
        for (UploadState state : states) {
            for (int i = 0; i < files.size(); i++) {
                UploadFileInfo file = files.get(i);
                String crc = file.getMd5();
                if (crc == null || crc.equals(state.crc)) {
                    files.remove(i);
                    i--;
                }
            }
        }
    }


    @Override
    public void onPostExecute(List<UploadFileInfo> result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostExecute(result);
        }
    }

    @Override
    public void onProgressUpdate(UploadFileInfo... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            listener.onUpdateProgress(values);
        }
    }

    public void setShelfDao(ShelfDao shelfDao) {
        this.shelfDao = shelfDao;
    }


    public void setBookDao(BookDao bookDao) {
        this.bookDao = bookDao;
    }

    public void setUploadManager(UploadDao uploadManager) {
        this.uploadManager = uploadManager;
    }
}
