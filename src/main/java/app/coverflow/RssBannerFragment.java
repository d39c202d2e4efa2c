/*
 * Banner of recommended RSS channels built on BannerFragment. After the base class has set up the
 * cover flow, onActivityCreated binds an ImageAdapter in mode 1 to rssItems. It then starts an
 * RssUnsubscribeTask on the recommendations URL, whose RssLoadTask callback adds each channel as
 * it arrives and queues its cover download. Each tick of the base timer sends a right D-pad key to
 * the cover flow to move one item. A click maps the wrapped position back to a channel and hands
 * it to the activity's callback.
 */
package app.coverflow;

import app.ApiUrls;
import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;
import app.rss.task.RssUnsubscribeTask;
import app.download.util.StringUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gartetor.document.RssChannelInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件名：RssBannerFragment.java
 * 描述：订阅推荐滚动条
 */
@SuppressWarnings("Convert2Diamond")
public class RssBannerFragment extends BannerFragment {

    public List<RssChannelInfo> rssItems;
    
    public ImageAdapter<RssChannelInfo> adapter;
    public RssUnsubscribeTask loadTask;
    public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
    
    public RssBannerFragment() {
    }

    public static List getRssItems(RssBannerFragment owner) {
        return owner.rssItems;
    }

    public static ImageAdapter getAdapter(RssBannerFragment owner) {
        return owner.adapter;
    }

    public static RssBannerFragment newInstance() {
        RssBannerFragment fragment = new RssBannerFragment();
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        fragment.setArguments(args);
        return fragment;
    }

    public final void downloadCover(RssChannelInfo rssItem) {
        String path = CachePaths.getIconPath(rssItem.getImage());
        // Fetches only when a cache path exists and nothing is stored there yet, so a cover
        // already on disk is not downloaded again.
        if (!StringUtils.isEmpty(path)
                && !new File(path).exists()) {
            imageLoader.loadImage(rssItem.getImage(), new CoverReloadListener(this, path));
        }
    }

    @Override
    public void autoScroll() {
        // Scrolling waits until at least one channel has arrived.
        if (rssItems.size() > 0) {
            coverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
    }

    public void loadRssData() {
        loadTask = new RssUnsubscribeTask(new RssLoadTask(this));
        loadTask.execute(new String[]{ApiUrls.npRecsUrl});
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rssItems = new ArrayList<RssChannelInfo>();
        // The adapter holds the same list object as rssItems, so channels added by RssLoadTask
        // appear once notifyDataSetChanged is called.
        adapter = new ImageAdapter<RssChannelInfo>(getActivity(), rssItems, 1);
        coverFlow.setAdapter(adapter);
        loadRssData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // A load still running is cancelled before the base class stops the timer and clears its
        // messages.
        if (loadTask != null && !loadTask.isFinished()) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(rssItems.size()>0)
        {
            // For example, with 4 channels a click on position 10 selects channel 10 % 4 = 2.
            int pos=position%rssItems.size();
            if(pos<rssItems.size())
            {
                RssChannelInfo channel=rssItems.get(pos);
                if(channel!=null && callback!=null)callback.onSelected(channel);
            }
        }
        
    }

    /**
     * Static entry point that lets RssLoadTask start a cover download for each channel it adds.
     */
    public static void queueDownload(RssBannerFragment owner, RssChannelInfo rssItem) {
        owner.downloadCover(rssItem);
    }
}
