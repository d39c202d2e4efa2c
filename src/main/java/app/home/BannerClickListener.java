/*
 * Handles a tap on a home banner. With no network it only shows a toast asking the user to check
 * the connection. A banner with an empty title opens the stored collection it names, as a channel
 * in the fragment. A titled banner opens its app URL in the web viewer with a toolbar, through the
 * fragment's startLaunch, or parks the launch in pendingLaunch when a login prompt starts first.
 */
package app.home;

import com.gartetor.R;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.login.UserPreferences;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.document.bridge.DocumentConverter;

import com.gartetor.document.BannerInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.WebViewerParams;
import com.belvoro.DaYiLib.DaYiWebAppViewerActivity;

public class BannerClickListener implements View.OnClickListener{

    public final BannerInfo banner;
    public final HomeFragment page;
    
    public BannerClickListener(HomeFragment fragment, BannerInfo bannerInfo){
        page = fragment;
        banner = bannerInfo;
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtils.isNetworkAvailable(page.activity)){
            ToastUtils.showMessage(page.activity, "请检查您的网络连接");
            return;
        }
        String appName = banner.getTitle();
        String collectionId = banner.getCollectionId();
        // The title picks the branch: an empty title means a collection banner, and if the
        // collection id is empty as well the tap does nothing.
        if (TextUtils.isEmpty(appName)) {
            if(TextUtils.isEmpty(collectionId)){
                return;
            }
            // The lookup is scoped to the current school id and username, so a collection that is
            // not stored for this user comes back null and the tap is ignored.
            RssCollectionsInfo collection = page.collectionsDao.getCollection(collectionId, 
                                            UserPreferences.getSchoolId(page.activity),
                                            UserPreferences.getUsername(page.activity));
            if(collection == null){
                return;
            }
            RssChannelInfo channel = DocumentConverter.toChannelInfo(collection);
            page.onChannelSelected(channel);
        } else {
            Intent intent = new Intent(page.activity, DaYiWebAppViewerActivity.class);
            WebViewerParams params = new WebViewerParams();
            params.setTitle(appName);
            params.setAuthor(banner.getAuthor());
            params.setShowToolbar(true);
            params.setUrl(banner.getAppUrl());
            // The viewer reads its title, author, toolbar flag and URL from this one parcelled
            // extra.
            intent.putExtra("webViewerParams", params);
            LaunchRequest request = new LaunchRequest(intent, R.anim.left_in,
                                                            R.anim.no_anim);
            // When login is required and a login prompt starts, the launch is held in
            // pendingLaunch until login finishes, instead of starting now.
            if (banner.getNeedLogin() == 1 && page.loginBinder != null) {
                // Request code 992 is passed to the login prompt; when this returns false the code
                // falls through and launches at once.
                if(page.loginBinder.ensureLoginWithCode(page.activity, 992)){
                    page.pendingLaunch = request;
                    return;
                }
            }

            page.startLaunch(request);
        }
    }
}
