/*
 * Supplies fragments for a swipeable article reader backed by a list of RssChannelItemInfo.
 * getItem picks the fragment type from the item's count value and, for ordinary articles, from
 * displayMode, resource type, digest and network state. The category and channelId set beforehand
 * are passed into those fragments. setPrimaryItem tracks the visible fragment and refreshes it
 * when it changes, while items are added to and cleared from the list directly.
 */
package app.rss.channel;

import app.home.FavoriteWebFragment;
import app.util.NetworkUtils;
import app.util.Settings2;
import app.util.AppLog;
import app.document.bridge.DocumentConverter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.document.WebViewerParams;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.JournalDetailActivity;
import com.gartetor.ui.rss.NewRssArticleFragment;
import com.gartetor.ui.rss.RssArticleFragment;

import java.util.ArrayList;
import java.util.List;

public class RssArticlePagerAdapter extends FragmentStatePagerAdapter {
    public static final String TAG = "u";
    /**
     * Holds the list passed to the constructor by reference, so clear, addItem and addItems also
     * change the caller's list.
     */
    public ArrayList<RssChannelItemInfo> items;
    public Context context;
    /**
     * Stays 0 until setDisplayMode is called; getItem tests only for the value 1.
     */
    public int displayMode;
    public String channelId;
    public String category = "";

    public RssArticlePagerAdapter(FragmentManager fm,
                                  ArrayList<RssChannelItemInfo> lists, Context context) {
        super(fm);
        this.items = lists;
        this.context = context;
    }

    public void clear() {
        items.clear();
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        RssChannelItemInfo itemInfo = items.get(position);
        Fragment fragment = null;

        // The count field works as a type code here: 11 and 12 open book and journal detail
        // fragments, 101 and 102 a web viewer, and any other value an article fragment.
        if (itemInfo.getCount() == 11) {
            Bundle args = new Bundle();
            SearchResultInfo arg = DocumentConverter
                    .toSearchResult(itemInfo);

            // The book detail fragment gets source type 3 together with the converted search
            // result, publication date and digest.
            args.putInt(BookDetailActivity.KEY_SOURCE_TYPE, 3);
            args.putParcelable(BookDetailActivity.KEY_SEARCH_RESULT_INFO, arg);
            args.putString(BookDetailActivity.KEY_PUB_DATE, itemInfo.getPubDate());
            args.putString(BookDetailActivity.KEY_DIGEST, itemInfo
                    .getDigest());

            fragment = BookDetailActivity.DetailFragment.newInstance(args);
        } else if (itemInfo.getCount() == 12) {
            fragment = new JournalDetailActivity.JournalDetailFragment();
            SearchResultInfo arg = DocumentConverter
                    .toSearchResult(itemInfo);
            Bundle args = new Bundle();
            // The journal fragment reads its arguments under literal keys, and the favorite flag
            // is always true.
            args.putParcelable("searchResultInfo", arg);
            args.putBoolean("isFromFavorite", true);
            fragment.setArguments(args);
        } else if (itemInfo.getCount() == 101) {
            // For counts 101 and 102, the image URL field carries the page's URL and the content
            // field its title. Only 101 also passes the cookie.
            WebViewerParams wp = new WebViewerParams();
            wp.setUrl(itemInfo.getImageUrl());
            wp.setTitle(itemInfo.getContent());
            wp.setPage(0);
            wp.setPageCount(101);
            // Both web cases pass the server URL as the token, start at page 0 and store their own
            // count as the page count.
            wp.setToken(Settings2.serverUrl);
            wp.setExtra(Settings2.cookie);
            fragment = FavoriteWebFragment.newInstance(wp);
        } else if (itemInfo.getCount() == 102) {
            WebViewerParams wp = new WebViewerParams();
            wp.setPage(0);
            wp.setUrl(itemInfo.getImageUrl());
            wp.setTitle(itemInfo.getContent());
            wp.setPage(0);
            wp.setPageCount(102);
            wp.setToken(Settings2.serverUrl);
            fragment = FavoriteWebFragment.newInstance(wp);
        } else {
            // In display mode 1, resource type 0 gets the plain article fragment keyed by
            // category, and any other type gets the newer fragment built from author and flag.
            if (displayMode == 1) {
                if (itemInfo.getResourceType() == 0) {
                    fragment = RssArticleFragment.newInstance(category, position, itemInfo);
                } else {
                    fragment = NewRssArticleFragment.newInstance(itemInfo.getAuthor(), position, itemInfo, itemInfo.getFlag());
                }
            } else {
                // In other modes the plain fragment is used only offline for type 0 items that
                // carry a digest; the same item while online goes to the newer fragment with the
                // channel id.
                if (itemInfo.getResourceType() == 0 && itemInfo.getDigest() != null && !NetworkUtils.isNetworkAvailable(context)) {
                    fragment = RssArticleFragment.newInstance(category, position, itemInfo);
                } else {
                    fragment = NewRssArticleFragment.newInstance(category, position, itemInfo, channelId);
                }
            }
        }
        return fragment;
    }

    /**
     * Last fragment made primary, compared by reference so the refresh work runs once per page
     * change.
     */
    public Fragment currentFragment;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        Fragment instance = (Fragment) object;
        // ViewPager can call setPrimaryItem many times for the same page, and this comparison
        // skips those repeats.
        if (currentFragment != instance) {
            AppLog.info(TAG, "setPrimaryItem:" + position);
            currentFragment = instance;
            if (currentFragment instanceof RssArticleFragment) {
                ((RssArticleFragment) currentFragment).refresh();
            } else if (currentFragment instanceof NewRssArticleFragment) {
                ((NewRssArticleFragment) currentFragment).refreshFont();
                ((NewRssArticleFragment) currentFragment).refreshSubscription();
            }
        }
    }

    /**
     * Neither add method calls notifyDataSetChanged, so the pager sees new items only after the
     * caller does.
     */
    public void addItem(RssChannelItemInfo item) {
        items.add(item);
    }

    public void addItems(List<RssChannelItemInfo> item) {
        items.addAll(item);
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
