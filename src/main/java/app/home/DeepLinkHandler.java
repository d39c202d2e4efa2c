/*
 * Turns an ACTION_VIEW deep link into a screen launch. The integer shareMediaType query parameter
 * picks the target, and other link parameters are copied into extras. For types that need a
 * logged-in user, it first starts a school-district or login screen with request code 995 and
 * parks the built intent in delayedLauncher. handleActivityResult then starts the parked intent
 * when that screen returns RESULT_OK; otherwise the target starts at once with request code 1001.
 * The host activity must forward onActivityResult to handleActivityResult for the parked launch to
 * happen.
 */
package app.home;

import com.gartetor.R;

import app.ApiUrls;
import app.AppFlags;
import app.collections.db.CollectionsDao;
import app.login.UserPreferences;

import app.download.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.JournalDetailActivity;
import com.gartetor.scholarship.ui.NewsPaperWebViewer;
import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.ui.BorrowingInformationWebViewer;
import com.gartetor.ui.LoginActivity;
import com.gartetor.ui.PersonalCenter;
import com.gartetor.ui.WeiXinLoadingActivity;
import com.gartetor.ui.rss.ShareCallBackRssActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DeepLinkHandler {

    /**
     * Supplies the incoming intent and launches every screen this handler opens.
     */
    public Activity activity;

    /**
     * Set only by the type 0 branch of handleShareLink; the other branches leave it as it was.
     */
    public Bundle extras = null;

    /**
     * Holds the target intent while login runs and is read by handleActivityResult on request 995;
     * it is not cleared there.
     */
    public LaunchRequest delayedLauncher = null;

    public DeepLinkHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null or empty action returns at once, and any action other than ACTION_VIEW is ignored.
     */
    public void checkViewAction() {
        String action = activity.getIntent().getAction();
        if (StringUtils.isEmpty(action)) {
            return;
        }
        if (action.equals(Intent.ACTION_VIEW)) {
            handleShareLink();
        }
    }

    @SuppressLint("NewApi")
    public void handleShareLink() {
        Intent intent = null;
        // Precondition: the intent carries a data URI. checkViewAction only calls this for
        // ACTION_VIEW.
        Uri uri = activity.getIntent().getData();
        String shareMediaTypeString = uri.getQueryParameter("shareMediaType");
        String source = uri.getQueryParameter("source");
        int shareMediaType;
        // A missing or non-numeric shareMediaType ends handling without launching anything,
        // because parseInt throws NumberFormatException on null too.
        try {
            shareMediaType = Integer.parseInt(shareMediaTypeString);
        } catch (NumberFormatException e) {
            return;
        }
        // Types 1 and 4 both open ShareCallBackRssActivity. They differ in the type extra (5
        // versus 2) and in which query parameter feeds chnlUuid (siteID versus dxid).
        if (shareMediaType == 1) {
            String enc = uri.getQueryParameter("id");
            intent = new Intent();
            intent.putExtra("id", enc);
            intent.putExtra("type", 5);
            intent.putExtra("chnlUuid", uri.getQueryParameter("siteID"));
            intent.putExtra("cataId", uri.getQueryParameter("cataId"));
            intent.putExtra("source", source);
            intent.setClass(activity, ShareCallBackRssActivity.class);
        } else if (shareMediaType == 4) {
            String enc = uri.getQueryParameter("id");
            intent = new Intent();
            intent.putExtra("id", enc);
            intent.putExtra("type", 2);
            intent.putExtra("chnlUuid", uri.getQueryParameter("dxid"));
            intent.putExtra("source", source);
            intent.setClass(activity, ShareCallBackRssActivity.class);
        } else if (shareMediaType == 0) {
            String d = uri.getQueryParameter("d");
            String dxNumber = uri.getQueryParameter("dxNumber");
            String languageType = uri.getQueryParameter("languageType");
            Bundle extras = new Bundle();
            extras.putCharSequence(BookDetailActivity.KEY_D, d);
            extras.putCharSequence(BookDetailActivity.KEY_DX_NUMBER, dxNumber);
            extras.putBoolean(BookDetailActivity.KEY_LANGUAGE_CHINESE, "0".equals(languageType));
            extras.putInt("_key_WeiXinLoading_type", 1);
            this.extras = extras;
            intent = new Intent();
            intent.putExtras(extras);
            intent.setClass(activity, WeiXinLoadingActivity.class);
        } else if (shareMediaType == 2) {
            String d = uri.getQueryParameter("d");
            String dxNumber = uri.getQueryParameter("dxNumber");
            String languageType = uri.getQueryParameter("languageType");
            Bundle extras = new Bundle();
            extras.putCharSequence(JournalDetailActivity.KEY_D, d);
            extras.putCharSequence(JournalDetailActivity.KEY_DX_NUMBER, dxNumber);
            extras.putBoolean("JournalDetailActivity_lanuage_chinese", "0".equals(languageType));
            extras.putInt(JournalDetailActivity.KEY_FROM, 3);
            intent = new Intent();
            intent.putExtras(extras);
            intent.setClass(activity, JournalDetailActivity.class);
        } else if (shareMediaType == 3) {
            // Type 3 only builds an intent when the decoded JSON is non-empty. A missing "json"
            // parameter leaves jsonStr null.
            String jsonStr = null;
            try {
                String tmp = uri.getQueryParameter("json");
                jsonStr = tmp == null ? null : URLDecoder.decode(tmp, "utf-8");
                // 对于包含百分号的字符串，需要进行神奇的双重解码
                if (jsonStr != null && jsonStr.startsWith("%")) {
                    // For example, a parameter that arrives as %257B decodes once to %7B; that
                    // starts with %, so a second decode gives {.
                    jsonStr = URLDecoder.decode(jsonStr, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A null or empty decoded string leaves intent null, so nothing is launched for type
            // 3.
            if (jsonStr != null && !jsonStr.isEmpty()) {
                BookInfo bi = BookInfo.parseJson(jsonStr);
                intent = new Intent(activity, OpdsBookDetailActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("bookInfo", bi);
            }
        } else if (shareMediaType == 6) {
            String dxNumber = uri.getQueryParameter("dxNumber");
            String id = uri.getQueryParameter("d");
            // The format takes dxNumber first and d second.
            String jsonUrl = String.format(ApiUrls.npDetailJsonUrl, dxNumber, id);
            intent = new Intent(activity, NewsPaperWebViewer.class);
            intent.putExtra("jsonurl", jsonUrl);
            intent.putExtra("dxid", dxNumber);
        }

        // Unknown types and an empty type-3 payload arrive here with a null intent and launch
        // nothing.
        if (intent != null) {
            // When login is required the target is not started now. It is parked with the same
            // zoom animations and request code 1001, so the later launch also uses
            // startActivityForResult.
            if (redirectIfNotLoggedIn(shareMediaType)) {
                delayedLauncher = new LaunchRequest(
                        intent, R.anim.zoomin,
                        R.anim.zoomout);
                delayedLauncher.setResult(1001);
            } else {
                activity.startActivityForResult(intent, 1001);
                activity.overridePendingTransition(
                        R.anim.zoomin,
                        R.anim.zoomout);
            }
        }
    }

    /**
     * Chooses school-district selection when no school id is stored (-1), and login otherwise. In
     * either case a non-null AppFlags value replaces the explicit class with an intent action. It
     * starts with request code 995, which handleActivityResult uses to resume a parked launch.
     */
    public final void launchLoginOrDistrict() {
        Intent intent = new Intent();
        if (UserPreferences.getSchoolId(activity) == -1) {
            String custom = AppFlags.serverHost;
            if (custom != null) {
                intent.setAction(custom);
            } else {
                intent.setClass(activity, SchoolDistrictActivity.class);
            }
        } else {
            String custom = AppFlags.cacheDir;
            if (custom != null) {
                intent.setAction(custom);
            } else {
                intent.setClass(activity, LoginActivity.class);
            }
        }
        activity.startActivityForResult(intent, 995);
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Returns true only after it has started the login flow. Types 0, 2 and 6 need login whenever
     * the stored mode equals UserPreferences.mode. In that mode, type 4 needs it when the school
     * id is negative, or when the default book collection for that id and "guest" is missing or
     * has a count of exactly 1. Every other type returns false.
     */
    public final boolean redirectIfNotLoggedIn(int shareMediaType) {
        switch (shareMediaType) {
            case 4: {
                if (UserPreferences.getMode(activity) == UserPreferences.mode) {
                    int uid = UserPreferences.getSchoolId(activity);
                    String login = "guest";
                    boolean mine = true;
                    // A negative id skips the lookup and leaves mine true, so login is required.
                    if (uid >= 0) {
                        RssCollectionsInfo info = CollectionsDao.getInstance(activity.getApplicationContext())
                            .getCollection(activity.getString(R.string.default_book_collection), uid, login);
                        mine = info == null || (info.getCount() == 1);
                    }
                    if (mine) {
                        launchLoginOrDistrict();
                        return true;
                    }
                }
                break;
            }
            case 0:
            case 2:
            case 6: {
                if (UserPreferences.getMode(activity) == UserPreferences.mode) {
                    launchLoginOrDistrict();
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Returns true for the request codes this handler owns (500, 1001 and 995) whatever the
     * resultCode, so the caller can fall back to its own handling when it gets false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = true;
        if (requestCode == 500) {
            // For request 500, result 1 opens a web viewer with the url and title from data, and
            // result 2 opens PersonalCenter with the pcInfo list. data must be non-null for these
            // two results.
            if (resultCode == 1) {
                Intent intent = new Intent(activity, BorrowingInformationWebViewer.class);
                intent.putExtra("url", data.getStringExtra("url"));
                intent.putExtra("title", data.getStringExtra("title"));
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            } else if (resultCode == 2) {// 个人中心
                Intent intent = new Intent(activity, PersonalCenter.class);
                intent.putExtra("pcInfo", data.getParcelableArrayListExtra("pcInfo"));
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        } else if (requestCode == 1001) {
            // handled, nothing to do
        } else if (requestCode == 995) {
            // Only a successful login or district selection resumes the parked launch; a cancel
            // leaves it unlaunched.
            if (delayedLauncher != null && resultCode == Activity.RESULT_OK) {
                int request = delayedLauncher.getResult();
                // The request code stored by setResult, 1001 from handleShareLink, selects
                // startActivityForResult; the MIN_VALUE case uses a plain start.
                if (request != Integer.MIN_VALUE) {
                    activity.startActivityForResult(delayedLauncher.getIntent(), request);
                } else {
                    activity.startActivity(delayedLauncher.getIntent());
                }
            }
        } else {
            handled = false;
        }
        return handled;
    }
}
