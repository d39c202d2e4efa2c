/*
 * Shows the user's subscribed newspaper channels in a cover grid. loadChannels syncs the list from
 * channelStore, onDataLoaded appends an extra entry, and tapping a cover opens that channel's
 * content screen with the whole channel object. The add button opens the newspaper subscription
 * screen with a catalogue descriptor, and an empty result shows a toast.
 */
package com.gartetor.ui;

import app.home.CoverGridAdapter;
import app.home.ShelfActivity;
import app.rss.task.CollectionSyncTask;
import app.util.ToastUtils;

import android.content.Intent;
import android.view.LayoutInflater;

import com.elnoren.bookshelf.GridView;
import com.elnoren.core.widget.GLViewSwitcher;
import com.gartetor.R;
import com.gartetor.document.RssCataInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.ui.contentcenter.NPSubscriptionActivity;
import com.gartetor.ui.rss.RssChannelContentActivity;

public class MyNewspapers extends ShelfActivity {

    @Override
    public void openChannel(RssChannelInfo channel) {
        Intent intent = new Intent(this, RssChannelContentActivity.class);
        // The whole channel object is passed, not just its link.
        intent.putExtra("channelInfo", channel);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_completely_keep);
    }

    @Override
    public void onEmptyList() {
        // Tells the user that the shelf came back empty.
        ToastUtils.showResource(this, R.string.toast_my_newspaper_no_result);
    }

    @Override
    public void onDataLoaded() {
        // A null is appended each time onDataLoaded runs, so CoverGridAdapter must accept a null
        // last item; for example, three channels become a list of four.
        channelList.add(null);
    }

    @Override
    public void setupList() {
        adapter = new CoverGridAdapter(this, channelList);
    }

    @Override
    public void injectViews() {
        super.injectViews();
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_my_newspapers, null);
        gridView = (GridView) emptyView.findViewById(R.id.newspaperGridView);
        viewSwitcher = (GLViewSwitcher) findViewById(R.id.glViewSwitcher);
        titleView.setText(R.string.text_shelf_my_newspapers);
    }

    @Override
    public void loadChannels() {
        if (loadTask != null) {
            // An unfinished earlier sync is cancelled before a new one starts.
            if (!loadTask.isFinished() && !loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
        }
        loadTask = new CollectionSyncTask(this);
        loadTask.setCallback(new LoadListener());
        loadTask.setCollectionDao(channelStore);
        // The argument 2 matches the count and the "-2" code that onAddClicked sends.
        loadTask.execute(String.valueOf(2));
    }

    @Override
    public void onAddClicked() {
        Intent intent = new Intent(this, NPSubscriptionActivity.class);
        RssCataInfo cata = new RssCataInfo();
        // The title means "newspaper"; count 2 and code "-2" match the value used by loadChannels.
        cata.setTitle("报纸");
        cata.setCount(2);
        cata.setCode("-2");
        intent.putExtra("cata", cata);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_completely_keep);
    }
}
