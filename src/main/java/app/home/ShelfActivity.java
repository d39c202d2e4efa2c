/*
 * Base screen for managing subscribed channels in a draggable grid, with an edit mode for deleting
 * several at once. On create the subclass's setupList builds the grid and adapter, a
 * CollectionSyncTask streams each stored collection in as a channel, and the cloud sync service is
 * bound so that finished syncs reload the grid. Reordering and deleting write back to the
 * collections store for the current school id and username. onResume reloads when the stored
 * subscription version has changed.
 */
package app.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.bookshelf.GridView;
import com.elnoren.core.widget.GLViewSwitcher;
import com.gartetor.R;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.logic.RssCloudService;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.download.util.StringUtils;
import app.cache.CachePaths;
import app.collections.db.CollectionsDao;
import app.collections.db.RssPreferences;
import app.document.bridge.DocumentConverter;
import app.login.UserPreferences;
import app.rss.task.CollectionSyncTask;
import app.rss.task.ResourceUrlTask;
import app.util.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class ShelfActivity extends SwipeBackActivity 
                                        implements View.OnClickListener,
                                           ChannelGridAdapter.SelectionListener, ServiceConnection,
                                                    ChannelGridAdapter.CountListener{
    
    public static final String TAG = "W";
    
    public List<RssChannelInfo> channelList;
    public ChannelGridAdapter adapter;
    public GLViewSwitcher viewSwitcher;
    public GridView gridView;
    
    public Button addButton;
    public Button deleteButton;
    
    public Button homeButton;
    public Button finishButton;
    
    /**
     * The subscription version seen at the last load; onResume compares it with the stored one to
     * decide whether to reload.
     */
    public long lastUpdate = 0;
    /**
     * True until the first load finishes, so onEmptyList can fire only after an empty first load.
     */
    public boolean initialLoad;
    public View emptyView;
    public CollectionsDao channelStore;
    public CollectionSyncTask loadTask;
    public RssCloudService.SyncListener cloudListener;
    public RssCloudService.LocalBinder cloudService;
    
    /**
     * Index of the last channel opened or long-selected; the add placeholder leaves it unchanged.
     */
    public int selectedPosition = 0;
    
    public TextView titleView;
    
    
    @Override
    public void onBackPressed(){
        // In edit mode, back only leaves edit mode; the screen stays open.
        if (adapter.isSelectionMode()){
            setEditMode(false);
        } else{
            super.onBackPressed();
        }
    }
    
    public void injectViews(){
        ((ImageView) findViewById(R.id.btn_add)).setVisibility(View.GONE);
        addButton = (Button)findViewById(R.id.btn_channel_add);
        addButton.setText("添加");
        deleteButton = (Button)findViewById(R.id.btn_channel_delete);
        // Must come after the deleteButton lookup, because showCount writes that button's label.
        showCount(0);
        
        finishButton = (Button)findViewById(R.id.btn_back);
        finishButton.setText("完成");
        homeButton = (Button)findViewById(R.id.btn_home);
        homeButton.setText("首页");
        
        titleView = (TextView)findViewById(R.id.tv_title);
        
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        
        finishButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }
    
    public abstract void setupList();

    public abstract void onAddClicked();

    @Override
    public void onClick(View view) {
        if (view.equals(addButton)) {
            onAddClicked();
        } else if (view.equals(deleteButton)) {
            // Delete runs before leaving edit mode, because leaving clears the selection the
            // delete reads.
            deleteSelected();
            setEditMode(false);
        } else if (view.equals(homeButton) ||
                view.equals(finishButton)) {
            onBackPressed();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_manager);
        injectViews();
        channelList = new ArrayList<RssChannelInfo>();
        // setupList must assign adapter, gridView, viewSwitcher and emptyView, because the lines
        // that follow use them.
        setupList();
        gridView.setOnDragListener(new DragListener(this));
        gridView.setAdapter(adapter);
        adapter.setSelectionListener(this);
        adapter.setCountListener(this);
        viewSwitcher.setEmptyView(emptyView);
        channelStore = CollectionsDao.getInstance(getApplicationContext());
        lastUpdate = RssPreferences
                .getSubscriptionVersion(this);
        initialLoad = true;
        // Starting in normal mode also sets the first button visibility and a count of 0 on the
        // delete button.
        setEditMode(false);
        loadChannels();
        // Flags 0 leaves out BIND_AUTO_CREATE, so this bind does not create the service;
        // onServiceConnected runs only once the service exists.
        bindService(new Intent(this, RssCloudService.class), this, 0);
    }
    
    public void onDataLoaded(){}
    
    public void onEmptyList(){}
    
    /**
     * Only the last cell is locked against dragging: with 5 items that is position 4, and an empty
     * adapter gives -1.
     */
    public int[] undragablePositions(){
        return new int[] {adapter.getCount() - 1};
    }
    
    public void loadChannels() {
        AsyncTask2 task = loadTask;
        // A load still running is cancelled before the new one replaces it in loadTask.
        if ((task != null) && !(task.isFinished()) && !task.isCancelled()) {
            task.cancel(true);
        }

        loadTask = new CollectionSyncTask(this);
        loadTask.setCallback(new LoadListener());
        loadTask.setCollectionDao(channelStore);
        loadTask.execute(String.valueOf(2));
    }
    
    public class LoadListener implements AsyncCallback {

        @Override
        public void onPreExecute() {
            // The list is emptied when a load begins and refilled one collection at a time from
            // progress updates.
            channelList.clear();
        }

        @Override
        public void onUpdateProgress(Object progress) {
            RssCollectionsInfo collections = (RssCollectionsInfo) progress;
            RssChannelInfo channelInfo = DocumentConverter.toChannelInfo(collections);
            channelInfo.setCount(2);
            // A cover download may start for each channel as it arrives, so its cover can appear
            // after the channel does.
            downloadCover(collections, channelInfo);
            channelList.add(channelInfo);
            adapter.notifyDataSetChanged();
            gridView.requestLayout();
        }

        @Override
        public void onPostExecute(Object result) {
            // Only the first load can report an empty list; later empty loads skip onEmptyList.
            if (initialLoad) {
                if (channelList.size() == 0) {
                    onEmptyList();
                }
                initialLoad = false;
            }
            onDataLoaded();
            adapter.notifyDataSetChanged();
            gridView.requestLayout();
            // Set after loading, when the final item count is known.
            gridView.setUndragablePositions(undragablePositions());
        }
    }
    
    /**
     * Fetches a channel's cover into the site cover cache through a ResourceUrlTask, whose
     * RefreshCallback redraws the grid when it ends. It stops early for a null channel, for an id
     * with the tag prefix, or when the cached cover is younger than 24 hours.
     */
    public void downloadCover(RssCollectionsInfo info, RssChannelInfo channel) {

        if (channel == null) {
            return;
        }

        String id = channel.getAuthor();
        String coverUrl = null;
        if (!StringUtils.isEmpty(channel.getImage())) {
            coverUrl = channel.getImage();
        }

        // Tag channels return before any backup or download.
        if (id.startsWith(getString(R.string.tag_id_prefix))) {
            return;
        }
        // Until RssPreferences reports the site covers as moved, each loaded collection's cover is
        // backed up first.
        if (info != null && !RssPreferences.isMySiteCoverMoved(this)) {
            CollectionSyncTask.backUpSiteCover(info);
        }

        String siteCoverPath = CachePaths.getSiteCoverPath(id);
        // The age check below compares against 24 * 60 * 60 * 1000 = 86,400,000 ms, using a long
        // literal.
        File file = new File(siteCoverPath);
        
        // a cover downloaded within the last 24 hours is reused
        if (file.exists()
                && System.currentTimeMillis() - file.lastModified() < 24 * 60 * 60 * 1000l) {
            return;
        }
        ResourceUrlTask resourceTask = new ResourceUrlTask();
        resourceTask.setCallback(new RefreshCallback(this));
        // A null or empty image URL both send an empty string, so the task always receives id,
        // path and URL.
        if (coverUrl != null && !coverUrl.equals("")) {
            resourceTask.execute(id, siteCoverPath, coverUrl);
        } else {
            resourceTask.execute(id, siteCoverPath, "");
        }
    }
    
    @Override
    public void onSelectionChanged(int pos, boolean longClick) {
        // Positions past the end of the list are ignored, and a null entry is the add placeholder,
        // which starts the add flow.
        if(channelList.size() <= pos){
            return;
        }
        RssChannelInfo selected = channelList.get(pos);
        if(selected == null){
            onAddClicked();
        }else{
            // false opens the channel and true hands it to onChannelSelected, which is empty here;
            // ItemClickListener always passes false.
            if(!longClick){
                openChannel(selected);
            }else{
                onChannelSelected(selected);
            }
            selectedPosition = pos;
        }
    }
    
    public void onChannelSelected(RssChannelInfo selected){
        
    }
    
    public abstract void openChannel(RssChannelInfo selected);
    
    /**
     * Persists the grid order as a list of authors, without the null placeholder: [A, B, null] is
     * saved as [A, B]. Nothing is written while channelStore is null.
     */
    public final void saveChannels(){
        List<String> authors = new ArrayList<String>();
        for(RssChannelInfo channel: channelList){
            if(channel != null){
                authors.add(channel.getAuthor());
            }
        }
        int dbId = UserPreferences.getSchoolId(this);
        String username = UserPreferences.getUsername(this);
        if(channelStore != null){
            channelStore.reorder(authors, dbId, username);
        }
    }
    
    /**
     * The one switch between modes: the adapter clears the selection on exit, and the buttons swap
     * so add and home show in normal mode, and delete and finish in edit mode.
     */
    public final void setEditMode(boolean editMode) {
        adapter.setSelectionMode(editMode);
        addButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        homeButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        finishButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Removes each selected channel from the list, the store and the raw image cache, and records
     * the delete with the cloud service when bound. The set is cleared only after the loop, since
     * changing it during iteration would break the iterator.
     */
    public void deleteSelected(){
        int dbId = UserPreferences.getSchoolId(this);
        String username = UserPreferences.getUsername(this);
        Set<RssChannelInfo> selected = adapter.getSelected();
        RssChannelInfo channel;
        for(Iterator<RssChannelInfo> it = selected.iterator(); it.hasNext();){
            channel = it.next();
            channelList.remove(channel);
            channelStore.delete(channel.getAuthor(), dbId, username);
            if(cloudService != null){
                cloudService.recordDelete(channel.getAuthor(), channel.getStatus());
            }
            String rawPath = CachePaths.getRawImagePath(channel.getAuthor());
            File rawFile = new File(rawPath);
            if(rawFile.exists()){
                rawFile.delete();
            }
        }
        selected.clear();
        adapter.notifyDataSetChanged(); 
    }

    @Override
    public void onCountChanged(int selectCount) {
        showCount(selectCount);
        deleteButton.setText(String.format(
                getResources().getString(R.string.delete_channel), selectCount));
    }
    
    public final void showCount(int selectCount){
        deleteButton.setText(String.format(
                getResources().getString(R.string.delete_channel), selectCount));
    }
    
    @Override
    public void onDestroy() {
        // Any load task is cancelled whether or not it has finished; the cloud listener is removed
        // while the binder is still held, before unbinding.
        AsyncTask2 task = loadTask;
        if ((task != null)) {
            task.cancel(true);
            loadTask = null;
        }
        unbindCloud();
        unbindService(this);
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        long updateTime = RssPreferences.getSubscriptionVersion(this);
        // Reloads only when the stored version differs from the one last seen, then records the
        // new version.
        if(updateTime != lastUpdate){
            loadChannels();
            lastUpdate = updateTime;
        }
        super.onResume();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is cast to the service's local binder, and the listener added here makes
        // completed syncs reload this screen.
        cloudService = (RssCloudService.LocalBinder) binder;
        if (cloudService != null) {
            cloudListener = new CloudListener(this);
            cloudService.addListener(cloudListener);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AppLog.info(TAG, "onServiceDisconnected");
        unbindCloud();
    }
    
    /**
     * Clears both references only when both are set; both onServiceDisconnected and onDestroy call
     * it.
     */
    public final void unbindCloud() {
        if (cloudService != null && cloudListener != null) {                
            cloudService.removeListener(cloudListener);
            cloudService = null;
            cloudListener = null;
        }
    }
    
    
    /**
     * Static entry points that DragListener calls.
     */
    public static void setEditModeOf(ShelfActivity shelf, boolean value){
        shelf.setEditMode(value);
    }
    
    public static void saveChannelsOf(ShelfActivity shelf){
        shelf.saveChannels();
    }
}
