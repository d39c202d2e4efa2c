/*
 * Links the cloud sync service to a shelf: after local data loads it asks for a resync with false,
 * and after a sync completes it reloads the shelf's channels.
 */
package app.home;

import com.gartetor.logic.RssCloudService;

public class CloudListener implements RssCloudService.SyncListener {
    
    public final ShelfActivity shelf;
    
    public CloudListener(ShelfActivity activity){
        shelf = activity;
    }

    @Override
    public void onSyncComplete(){
        shelf.loadChannels();
    }

    @Override
    public void onLocalDataLoaded() {
        shelf.cloudService.resync(false);
    }
}
