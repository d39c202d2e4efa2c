/*
 * Shows the user's subscribed audio channels in a shelf grid and controls their playback through a
 * bound AudioPlayerService. The service is started in onCreate, bound in onStart and unbound in
 * onStop. The binder received by AudioServiceConnection is kept in the player field, which
 * onChannelSelected, startPlayback and applyPlayState all use. Tapping a channel toggles playback
 * for it, while opening a channel launches the player screen for a result whose episode number is
 * written back to the store and the list. applyPlayState turns the three state constants into the
 * adapter's selected id and loading flag.
 */
package com.gartetor.ui;

import app.base.BaseApplication;
import app.bookimport.AudioInfo;
import a.c.l.player.AudioListLoader;
import app.rss.task.CollectionSyncTask;
import app.common.home.MyAudiosPlayerListener;
import app.home.RssChannelAdapter;
import app.home.ShelfActivity;
import app.util.StatisticsLogger;
import app.download.util.StringUtils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;

import com.elnoren.bookshelf.GridView;
import com.elnoren.core.widget.GLViewSwitcher;
import com.elnoren.video.player.AudioPlayerActivity3;
import com.elnoren.video.player.AudioPlayerService;
import com.gartetor.R;
import com.gartetor.document.RssCataInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.ui.contentcenter.ContentCenterAudioActivity;

/**
 * 我的有声读物
 */
public class MyAudios extends ShelfActivity {

    /**
     * Channel key used for playback. onChannelSelected sets it from the channel's author, and
     * startPlayback reads it, so it must be set before playback starts.
     */
    public String uuid;
    /**
     * Request code for the player screen; onActivityResult ignores results that carry any other
     * code.
     */
    public int requestCode = 1;

    /**
     * Binder to the service. It is null until onServiceConnected runs, which is why
     * onChannelSelected checks it before starting playback.
     */
    public AudioPlayerService.PlayerBinder player;

    /**
     * One AudioInfo is reused for every channel; openChannel and onChannelSelected overwrite its
     * author and link each time.
     */
    public AudioInfo audioInfo;

    public AudioServiceConnection serviceConnection;

    /**
     * Values understood by applyPlayState; any other value leaves the adapter's selection as it is
     * and only refreshes the list.
     */
    public final int stateLoading = 0, statePlaying = 1, stateStopped = 2;

    /**
     * Given to the player when the service connects and detached again on disconnect.
     */
    public AudioPlayerService.PlayerListener playerListener = new MyAudiosPlayerListener(this);

    // Static accessors for the player and its play state
    public static AudioPlayerService.PlayerBinder getPlayer(MyAudios audios) {
        return audios.player;
    }

    public static AudioPlayerService.PlayerListener getPlayerListener(MyAudios audios) {
        return audios.playerListener;
    }

    public static AudioPlayerService.PlayerBinder setPlayer(MyAudios audios, AudioPlayerService.PlayerBinder player) {
        audios.player = player;
        return player;
    }

    /**
     * Lets code outside the activity push one of the state constants into the list highlight,
     * following the same rules as applyPlayState.
     */
    public static void refreshPlayState(MyAudios audios, int state) {
        audios.applyPlayState(state);
    }

    @Override
    public int[] undragablePositions() {
        return null;
    }

    @Override
    public void setupList() {
        // The adapter has to be an RssChannelAdapter because applyPlayState casts it to that type.
        adapter = new RssChannelAdapter(this, channelList);
    }

    @Override
    public void injectViews() {
        super.injectViews();
        // The empty-state layout is inflated without a parent and also holds the grid, so gridView
        // is looked up inside it rather than in the activity layout.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_my_audios, null);
        this.gridView = (GridView) emptyView.findViewById(R.id.gridView);
        viewSwitcher = (GLViewSwitcher) findViewById(R.id.glViewSwitcher);
        titleView.setText(R.string.text_shelf_my_audios);
    }

    @Override
    public void loadChannels() {
        // An older sync that is still unfinished is cancelled so it does not run alongside the new
        // one.
        if (loadTask != null) {
            if (!loadTask.isFinished() && !loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
        }
        loadTask = new CollectionSyncTask(this);
        loadTask.setCallback(new LoadListener());
        loadTask.setCollectionDao(channelStore);
        // Results are delivered to LoadListener. The argument 4 is the same value that
        // onAddClicked puts into the catalogue's count and code.
        loadTask.execute(String.valueOf(4));
    }

    @Override
    public void onAddClicked() {
        Intent intent = new Intent(this, ContentCenterAudioActivity.class);
        // Catalogue descriptor sent to the audio content center. Its title means "audiobooks", and
        // its count 4 and code "-4" mirror the value that loadChannels sends.
        RssCataInfo cata = new RssCataInfo();
        cata.setTitle("有声读物");
        cata.setCount(4);
        cata.setCode("-4");
        intent.putExtra("cata", cata);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_completely_keep);
        StatisticsLogger.logUseSubscribe(this);
    }

    @Override
    public void openChannel(RssChannelInfo channel) {

        if (audioInfo == null) {
            audioInfo = new AudioInfo();
        }
        audioInfo.setAuthor(channel.getAuthor());
        audioInfo.setLink(channel.getLink());
        Intent intent = new Intent(this, AudioPlayerActivity3.class);
        intent.putExtra("audioInfo", audioInfo);
        // Started for a result so that the episode reached in the player can be saved by
        // onActivityResult.
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_completely_keep);
    }


    @Override
    public void onActivityResult(int request, int resultCode, Intent data) {
        if (request == requestCode) {
            if (resultCode == RESULT_OK) {
                // Reads the "uuid" and "episode" extras; a missing episode reads as 0 and is
                // ignored.
                String uuid = data.getStringExtra("uuid");
                int episode = data.getIntExtra("episode", 0);
                if (episode > 0) {
                    channelStore.updateAudioEpisode(episode, uuid);
                    if (channelList != null && channelList.size() > 0) {
                        // Only the first channel whose author equals the returned uuid is updated.
                        // For example, uuid "abc" with episode 5 sets level 5 on that channel,
                        // then redraws the list and stops looking.
                        for (RssChannelInfo channel : channelList) {
                            if (channel.getAuthor().equals(uuid)) {
                                channel.setLevel(episode);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After the base setup, the service is started, not only bound. onStart binds with flags
        // 0, which does not create the service, so this start has to come first, and the service
        // keeps running after unbinding.
        super.onCreate(savedInstanceState);
        //启动服务
        startService(new Intent(this, AudioPlayerService.class));
        //注册服务
        ((BaseApplication) this.getApplication()).registerService(AudioPlayerService.SERVICE_ID);
        serviceConnection = new AudioServiceConnection();
    }

    @Override
    public void onDestroy() {
        //关闭播放器，关闭服务
        if (player != null && !player.isPlaying()) {
            // Only an idle player is released and its service stopped; if audio is still playing,
            // both keep running after the activity is destroyed.
            player.release();
            Intent playService = new Intent(this, AudioPlayerService.class);
            stopService(playService);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Binding here is paired with the unbind in onStop, so each visible period holds exactly
        // one binding.
        super.onStart();
        //绑定服务
        bindService(new Intent(this, AudioPlayerService.class), serviceConnection,
                0);
    }

    @Override
    public void onStop() {
        //解绑服务
        unbindService(serviceConnection);
        super.onStop();
    }

    //绑定服务
    class AudioServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to PlayerBinder and kept for all later player calls.
            player = (AudioPlayerService.PlayerBinder) service;
            //设置Item播放状态
            try {
                // A playing player is mapped to 0, the stateLoading value, which selects the
                // playing uuid with the loading flag on. Otherwise 2 clears the selection.
                if (player != null && player.isPlaying()) {
                    applyPlayState(0);
                } else {
                    applyPlayState(2);
                }
                // Exceptions from these binder calls are caught and printed so that they do not
                // escape the connection callback.
                player.setPlayerListener(playerListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            // Only the listener is detached; the player field still holds the old binder.
            if (player != null) {
                player.setPlayerListener((AudioPlayerService.PlayerListener) null);
            }
        }
    }

    @Override
    public void onChannelSelected(RssChannelInfo channel) {
        // The channel's author serves as its uuid, the same key that onActivityResult matches
        // against.
        uuid = channel.getAuthor();
        if (audioInfo == null) {
            audioInfo = new AudioInfo();
        }
        audioInfo.setLink(channel.getLink());
        audioInfo.setAuthor(uuid);
        // Nothing plays until the service is bound and the channel has an author, but audioInfo is
        // still updated.
        if(player!=null && !StringUtils.isBlank(uuid)){
            // Toggle behaviour: tapping the channel that is playing stops it, and tapping it while
            // it is stopped starts it again. Tapping a different channel, for example "b" while
            // "a" plays, goes to startPlayback, which stops "a" first.
            if (!StringUtils.isBlank(player.getPlayingUuid()) && player.getPlayingUuid().equals(uuid)) {
                if(player.isPlaying()){
                    player.stop();
                    applyPlayState(stateStopped);
                }else{
                    startPlayback();
                }
            } else {
                startPlayback();
            }
        }
    }

    /**
     * 开始播放
     */
    public final void startPlayback() {
        // Requires a bound player and a uuid already set by onChannelSelected.
        AudioListLoader listLoader = new AudioListLoader(uuid);
        //先停止正在播放的
        if(!StringUtils.isBlank(player.getPlayingUuid())){
            // Current playback is stopped before the player is given a new channel.
            player.stop();
        }
        // The loader, uuid and info are all set before play() so that playback starts on the new
        // channel. The highlight is then taken from player.getPlayingUuid().
        player.setListLoader(listLoader);
        player.setUuid(uuid);
        player.setAudioInfo(audioInfo);
        player.play();
        applyPlayState(statePlaying);
    }

    public final void applyPlayState(int statePlay){
        // Casts the adapter to RssChannelAdapter. The playing and loading states also need a
        // non-null player, because they read its playing uuid.
        if (statePlay == stateStopped) {
            ((RssChannelAdapter) adapter).setSelectedId(null);
            ((RssChannelAdapter) adapter).setLoading(false);
        } else if (statePlay == statePlaying) {
            ((RssChannelAdapter) adapter).setSelectedId(player.getPlayingUuid());
            ((RssChannelAdapter) adapter).setLoading(false);
        } else if (statePlay == stateLoading) {
            ((RssChannelAdapter) adapter).setSelectedId(player.getPlayingUuid());
            ((RssChannelAdapter) adapter).setLoading(true);
        }
        // Runs for every value, including unknown ones, so the grid always redraws.
        adapter.notifyDataSetChanged();
    }
}
