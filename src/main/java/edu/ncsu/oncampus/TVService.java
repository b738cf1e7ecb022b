package edu.ncsu.oncampus;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * Bound and started service that owns a single streaming MediaPlayer shared with bound clients
 * through LocalBinder.
 */
public class TVService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

    private AudioManager audioManager;
    public MediaPlayer player;
    private final IBinder iBinder = new LocalBinder();
    private Context context;

    public class LocalBinder extends Binder {
        public TVService getService() {
            return TVService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }


    /**
     * Prepares the stream off the calling thread; onPrepared starts playback. On IOException the
     * player stays non-null but unprepared, and later calls will use it as is.
     */
    private void initMediaPlayer() {
        try {


            player = new MediaPlayer();
            player.setOnPreparedListener(this);

            // Set type to streaming
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Set the data source to the remote URL
            player.setDataSource("http://203.0.113.22:8080/0.m3u8");

            // Prepare asynchronously; onPrepared starts playback
            player.prepareAsync();

        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * Creates the player lazily; repeated calls return the same instance.
     */
    public MediaPlayer getMediaPlayer() {

        if (this.player == null) {
            Log.d("Service", "Null MP");
            this.initMediaPlayer();

        }
        return this.player;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first time, this creates the player, which starts playing once it is prepared.
        player = getMediaPlayer();

        // MediaPlayer is already playing, so trigger UI update from buffering to playback
        if (player.isPlaying()) {

            Intent i = new Intent();
            i.setAction("edu.ncsu.oncampus.RadioPlayer.Prepared_UI_Update");
            this.sendBroadcast(i);
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    /**
     * Fires once the stream is prepared: playback starts and the UI is told it is ready.
     */
    public void onPrepared(MediaPlayer player) {
        player.start();

        // Create prepared UI update intent and fire
        Intent i = new Intent();
        i.putExtra("Prepared", "true");
        i.setAction("edu.ncsu.oncampus.RadioPlayer.Prepared_UI_Update");
        this.sendBroadcast(i);
    }


    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }


    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }


    /**
     * Assumes getMediaPlayer has already created the player; otherwise player is null.
     */
    public void playMedia() {
        if (!player.isPlaying()) {
            player.start();
        }
    }

    public void pauseMedia() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    // Need to make sure media player does not keep playing if user exits
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Pausing before release stops the audio first; release frees the native player.
            pauseMedia();
            player.release();
        }
    }
}
