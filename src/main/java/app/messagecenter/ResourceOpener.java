/*
 * Opens a message-center message on screen. loadItem marks the message read, clears its unread
 * count, and looks up its channel and stored body. It then either dispatches the stored body at
 * once or fetches it in the background. dispatchByType parses the body according to its type id
 * and starts the matching activity. The channel field is shared state: loadItem sets it before
 * dispatch, and the web-content openers read it for their title. Callers must set it themselves
 * (or go through loadItem) before calling those openers directly.
 */
package app.messagecenter;

import app.ApiUrls;
import app.asynctask.AsyncTask2;
import app.login.UserPreferences;
import app.util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.R;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;
import com.gartetor.document.WebViewerParams;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.JournalDetailActivity;
import com.gartetor.scholarship.ui.NewsPaperWebViewer;
import com.belvoro.DaYiLib.DaYiWebAppViewerActivity;
import com.gartetor.ui.WeiXinLoadingActivity;
import com.gartetor.ui.rss.ShareCallBackRssActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceOpener {

    /**
     * Local message store, used to read and update profiles, bodies and categories.
     */
    public MessageDao prefs;
    public Context context;
    /**
     * Set by loadItem before each dispatch. If it is null, the web viewers get no title.
     */
    public MessageCenterMenu channel;
    /**
     * Only read and written through getPendingUrl and setPendingUrl.
     */
    public String pendingUrl;
    /**
     * Told by loadItem when a stored body has been dispatched without a network fetch.
     */
    public Callback callback;

    public ResourceOpener(Context context) {
        this.context = context;
        prefs = new MessageDao(context);
    }

    /**
     * 按类型打开消息内容
     *
     * @param body 消息内容
     */
    public final void dispatchByType(MessageBody body) {
        // Each type id goes to exactly one opener, and ids outside 1 to 10 do nothing. Any
        // exception an opener throws is caught below and shown as the communication-failure toast,
        // including a JSONException from a malformed body.
        int typeId = body.getTypeId();
        String content = body.getBody();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showResource(context, R.string.missing_resource_tip);
        }
        try {
            if (typeId == 1) {
                openRssArticle(content);
            } else if (typeId == 3) {
                openWeiXinBook(content);
            } else if (typeId == 4) {
                openJournal(content);
            } else if (typeId == 5) {
                openNewsPaper(content);
            } else if (typeId == 2) {
                openRssDetail(content);
            } else if (typeId == 6) {
                openOpdsBook(content);
            } else if (typeId == 8) {
                openHtmlContent(content);
            } else if (typeId == 7) {
                openWebContent(content);
            } else if (typeId == 9) {
                playVideo(content);
            } else if (typeId == 10) {
                handleNoop(content);
            }
        } catch (Exception e) {
            ToastUtils.showResource(context, R.string.toast_communi_failure);
        }
    }

    public final void playVideo(String content) {
        // The body is not parsed here: the whole string goes to the player as its video list.
        Intent intent = new Intent(context, SsvideoPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("videoType", 1);
        bundle.putBoolean("canTraceAfter", true);
        bundle.putInt("moduleId", 6);
        bundle.putString("from", "webapp");
        bundle.putString("videoListString", content);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Type 10 is accepted but nothing is opened for it.
     */
    public final void handleNoop(String content) {
    }

    public final void openHtmlContent(String content) throws JSONException {
        WebViewerParams params = new WebViewerParams();
        if (channel != null) {
            params.setTitle(channel.getName());
        }
        params.setWidth(1);

        // A missing "content" key gives an empty string rather than an exception. Only malformed
        // JSON throws.
        JSONObject json = new JSONObject(content);
        String str = json.has("content") ? json.getString("content") : "";
        params.setIcon(str);

        Intent intent = new Intent(context, DaYiWebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        context.startActivity(intent);
    }

    public final void openWeiXinBook(String content) throws JSONException {
        // optString with an empty default means a missing key never throws. Only unparsable JSON
        // reaches the caller's catch.
        JSONObject json = new JSONObject(content);
        String d = json.optString("d", "");
        String dxId = json.optString("dxNumber", "");
        String language = json.optString("languageType", "");
        String isbn = json.optString("isbn", "");
        String publishdate = json.optString("publishdate", "");
        String title = json.optString("title", "");

        Bundle bundle = new Bundle();
        bundle.putCharSequence(BookDetailActivity.KEY_D, d);
        bundle.putCharSequence(BookDetailActivity.KEY_DX_NUMBER, dxId);
        // Only the exact string "0" sets the Chinese flag. A missing key gives "" and therefore
        // false.
        bundle.putBoolean(BookDetailActivity.KEY_LANGUAGE_CHINESE, language.equals("0"));
        bundle.putInt("_key_WeiXinLoading_type", 1);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // The book is opened through the loading activity with type 1, not straight into the
        // detail screen.
        intent.setClass(context, WeiXinLoadingActivity.class);
        context.startActivity(intent);
    }

    public final void openJournal(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        String d = json.optString("d", "");
        String dxId = json.optString("dxNumber", "");
        String language = json.optString("languageType", "");
        String isbn = json.optString("isbn", "");
        String publishdate = json.optString("publishdate", "");
        String title = json.optString("title", "");

        Bundle bundle = new Bundle();
        bundle.putCharSequence(JournalDetailActivity.KEY_D, d);
        bundle.putCharSequence(JournalDetailActivity.KEY_DX_NUMBER, dxId);
        bundle.putBoolean("JournalDetailActivity_lanuage_chinese", language.equals("0"));
        // The from value 3 marks this journal as opened from the message center, for the detail
        // screen.
        bundle.putInt(JournalDetailActivity.KEY_FROM, 3);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, JournalDetailActivity.class);
        context.startActivity(intent);
    }

    public final void openNewsPaper(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        String d = json.optString("d", "");
        String dxId = json.optString("dxNumber", "");
        String language = json.optString("languageType", "");
        String title = json.optString("title", "");

        // The format arguments go in the order dxNumber, then d, so the URL template must expect
        // them in that order.
        String jsonurl = String.format(ApiUrls.npDetailJsonUrl, dxId, d);
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("jsonurl", jsonurl);
        intent.putExtra("dxid", dxId);
        intent.setClass(context, NewsPaperWebViewer.class);
        context.startActivity(intent);
    }

    public final void openWebContent(String json) throws JSONException {
        WebViewerParams params = new WebViewerParams();
        if (channel != null) {
            params.setTitle(channel.getName());
        }
        params.setWidth(1);

        JSONObject content = new JSONObject(json);
        // For example, {"content":"x"} opens the viewer with URL "x", and {} opens it with an
        // empty URL.
        String str = content.has("content") ? content.getString("content") : "";
        params.setUrl(str);

        Intent intent = new Intent(context, DaYiWebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        context.startActivity(intent);
    }

    public final void openRssDetail(String json) throws JSONException {
        JSONObject content = new JSONObject(json);
        // optString without a default returns "" for missing keys. Type 2 takes the channel from
        // "dxid" and sends type 2 to the viewer.
        String dxid = content.optString("dxid");
        String id = content.optString("id");
        String pubDate = content.optString("pubDate");
        String title = content.optString("title");

        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("type", 2);
        intent.putExtra("chnlUuid", dxid);
        intent.setClass(context, ShareCallBackRssActivity.class);
        context.startActivity(intent);
    }


    public final void openOpdsBook(String json) throws JSONException {
        JSONObject content = new JSONObject(json);
        BookInfo bookInfo = new BookInfo();
        bookInfo.setAuthor(content.optString("author"));
        bookInfo.setBookCover(content.optString("bookCover"));
        bookInfo.setBookPath(content.optString("bookPath"));
        bookInfo.setCategory(content.optString("category"));
        bookInfo.setDxid(content.optString("dxid"));
        bookInfo.setIssued(content.optString("issued"));
        bookInfo.setSummary(content.optString("summary"));
        bookInfo.setTitle(content.optString("title"));

        Intent intent = new Intent(context, OpdsBookDetailActivity.class);
        // putExtra needs BookInfo to be Serializable or Parcelable for it to be carried in the
        // intent.
        intent.putExtra("bookInfo", bookInfo);
        context.startActivity(intent);
    }

    public final void openRssArticle(String json) throws JSONException {
        JSONObject content = new JSONObject(json);
        String id = content.optString("id");
        String pubDate = content.optString("pubDate");
        // Unlike openRssDetail, the channel id here comes from "siteID" and the viewer gets type
        // 5.
        String chnlUuid = content.optString("siteID");
        String title = content.optString("title");

        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("type", 5);
        intent.putExtra("chnlUuid", chnlUuid);
        intent.setClass(context, ShareCallBackRssActivity.class);
        context.startActivity(intent);
    }

    public final void scheduleRefresh(final int messageId) {
        // Ids of zero or below are skipped, so nothing is sent for messages without a server id.
        if (messageId <= 0) {
            return;
        }
        // ReadReceiptTask runs for this id on its own new thread, so the caller is not blocked.
        new Thread(new ReadReceiptTask(this, messageId)).start();
    }

    public void loadItem(MessageProfile profile) {
        // update read state
        SharedPreferences settings = context.getSharedPreferences("gartetor", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is on disk before the message is opened.
        settings.edit().putBoolean("message_center_read_state_changed", true).commit(); // 阅读状态有变化
        scheduleRefresh(profile.getId());

        // The profile is written back only when its unread count actually changes.
        if (profile.getUnread() != 0) {
            profile.setUnread(0);
            prefs.updateProfile(profile);
        }
        MessageBody body = prefs.getBody(profile.getId());
        int schoolId = UserPreferences.getSchoolId(context);
        // The channel must be resolved before dispatch because openHtmlContent and openWebContent
        // read it. The stored category, looked up by category id and school id, takes precedence
        // over the one carried on the profile.
        channel = prefs.getCategory(profile.getCataId(), schoolId);
        if (channel == null) {
            channel = profile.getCategory();
        }
        // A locally stored body is dispatched at once. Otherwise MessageDetailTask fetches it, and
        // its result is handed to MessageDetailTask2, which holds this opener.
        if (body != null) {
            dispatchByType(body);
            if (callback != null) {
                callback.onFinished();
            }
        } else {
            AsyncTask2<String, Void, MessageBody> task = new MessageDetailTask(context, profile);
            task.setCallback(new MessageDetailTask2(this));
            task.execute();
        }
    }

    /**
     * Keeps a body fetched from the server, so the next open reads it from the store.
     */
    public void dispatchResult(MessageBody body) {
        prefs.addBody(body);
    }

    public Context getContext() {
        return context;
    }

    public Callback getCallback() {
        return callback;
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    public void setPendingUrl(String url) {
        pendingUrl = url;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Called by loadItem only on the stored-body path, after dispatchByType returns.
     */
    public interface Callback {
        void onFinished();
    }

}
