/*
 * Background service that owns the single MediaPlayer for the radio stream. Clients reach it
 * in-process through LocalBinder. Each startService runs onStartCommand, which creates and
 * asynchronously prepares the player the first time. When preparation finishes, or when a later
 * start finds it already playing, it broadcasts the prepared UI action the player screen waits
 * for. playMedia and pauseMedia check isPlaying first, so repeated calls do nothing, and onDestroy
 * pauses and releases the player.
 */
package edu.ncsu.oncampus;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.IOException;

public class RadioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * Public so the activity can read isPlaying directly; null until getMediaPlayer first runs.
     */
    public MediaPlayer player;
    private final IBinder iBinder = new LocalBinder();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    public class LocalBinder extends Binder {
        public RadioService getService() {
            // Return this instance of RadioService so clients can call public methods
            return RadioService.this;
        }
    }

    /**
     * Listeners are set before prepareAsync so onPrepared cannot be missed. prepareAsync returns
     * at once and preparation continues in the background. An IOException leaves a player that is
     * created but never prepared.
     */
    private void initMediaPlayer(){
        try{
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnInfoListener(this);
            player.reset();
            player.setDataSource("http://203.0.113.12:9000/stream/1/");
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            player.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public MediaPlayer getMediaPlayer(){
        if (player == null) {
            Log.d("Service", "Null MP");
            // No media player yet, so create and prepare one
            initMediaPlayer();
        }

        return player;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every startService, such as each onResume of the screen, but only the first call
        // creates a player.
        this.player = getMediaPlayer();
        if (player.isPlaying())
        {
            // Update the UI to portray that the audio is ready
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("edu.ncsu.oncampus.RadioPlayer.Prepared_UI_Update");
            sendBroadcast(broadcastIntent);
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Intent playerIntent = new Intent();
        playerIntent.putExtra("Prepared", "true");
        playerIntent.setAction("edu.ncsu.oncampus.RadioPlayer.Prepared_UI_Update");
        sendBroadcast(playerIntent);
    }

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            pauseMedia();
            player.release();
        }
    }
}
