/*
 * Shows the campus radio screen. It starts and binds RadioService, which owns the MediaPlayer, and
 * plays or pauses through the bound service. The service reports ready or no data with two
 * broadcast actions, and their receivers hide the spinner and enable or disable the play button.
 * From onResume until onPause or pauseRadio, a Timer hands DownloadMetaData to a single-thread
 * executor. Results return on the main thread through a Handler, and onDownloadComplete fills the
 * song and artist labels. Clicks read radio.player, so they depend on onServiceConnected having
 * set radio.
 */
package edu.ncsu.oncampus;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import edu.ncsu.oncampus.util.ApiResultObject;
import edu.ncsu.oncampus.util.AsyncTaskRunner;
import edu.ncsu.oncampus.util.IcyStreamMeta;

import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RadioPlayer extends AppCompatActivity {
    /**
     * Filled by onDownloadComplete; mpArtist also shows the no-connection text when the NoData
     * broadcast arrives.
     */
    private TextView mpSong, mpArtist;
    private ImageButton playPause;
    /**
     * Acquired in playRadio and released in pauseRadio so Wi-Fi stays on while the stream plays.
     */
    private WifiManager.WifiLock wifiLock;
    /**
     * True once onServiceConnected runs, and kept through recreation by the saved-state methods;
     * onDestroy unbinds only when it is true.
     */
    private boolean serviceBound;
    /**
     * Null until onServiceConnected delivers the service through LocalBinder.
     */
    private RadioService radio;
    /**
     * Drives the metadata polling; pauseRadio sets it to null so playRadio knows to build a new
     * one.
     */
    private Timer timer;
    /**
     * The same intent is used to start, bind and later stop the service.
     */
    private Intent playerIntent;
    private ProgressBar spinner;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Uses one background thread, so metadata fetches queue one after another instead of
     * overlapping.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so fetch results are delivered where views may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        playPause = (ImageButton) findViewById(R.id.playPauseButton);
        mpSong = (TextView) findViewById(R.id.songTitle);
        mpArtist = (TextView) findViewById(R.id.artist);
        spinner = (ProgressBar)findViewById(R.id.radioProgress);
        // Restores the flag under the "ServiceState" key written by onSaveInstanceState.
        if (savedInstanceState != null){
            serviceBound = savedInstanceState.getBoolean("ServiceState");
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onResume() {
        // Receivers are registered on each resume and unregistered in onPause, so each
        // registration is paired.
        register_playAudio();
        register_noData();
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // One lock per screen, so pauseRadio releases the lock that playRadio acquired before the
        // screen was left and resumed.
        if (wifiLock == null)
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "myLock");
        //binding the radio service to the activity
        try {
            // startService keeps the service running on its own, so audio can outlive the binding.
            // bindService gives a direct reference, and BIND_AUTO_CREATE creates the service if it
            // is not running.
            playerIntent = new Intent(this, RadioService.class);
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            // The spinner shows and the button is disabled until updateUI (prepared) or
            // updateNoDataUI (no data) changes them.
            spinner.setVisibility(View.VISIBLE);
            playPause.setEnabled(false);

            // Refresh the stream metadata at regular intervals using a Timer
            TimerTask tt = new TimerTask() {

                @Override
                public void run() {

                    // The Callable runs on the executor, and the lambda runs on the main thread
                    // through handler.
                    AsyncTaskRunner.executeAsync(executor, handler, new DownloadMetaData(), apiResult ->  {
                        // A null result means the fetch threw; DownloadMetaData has already
                        // broadcast the no-data action.
                        if (apiResult.result == null) {
                            Log.e("downloadRadio", "Result was null");
                        } else {
                            onDownloadComplete((String[]) apiResult.result);
                        }
                    });
                }
            };
            // First fetch runs at once, then every 15000 ms (15 s), until onPause cancels it.
            timer = new Timer();
            timer.schedule(tt, 0, 15000);
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        // Chooses the action from the player's live state rather than from a stored flag.
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radio.player.isPlaying())
                    pauseRadio();
                else
                    playRadio();
            }
        });
        // Logs a "View" event on every resume, not only the first.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "WolfBytes Radio Screen");
        bundle.putString("activity", "RadioPlayer");
        mFirebaseAnalytics.logEvent("View", bundle);
        super.onResume();
    }

    //Handles binding to the radio service
    private ServiceConnection serviceConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because RadioService.onBind returns its LocalBinder and both run in
            // the same process.
            RadioService.LocalBinder binder = (RadioService.LocalBinder) service;
            radio = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process stops unexpectedly; radio keeps its old reference.
            serviceBound = false;
        }
    };

    /**
     * Create a BroadcastReceiver with UI Actions to be handled
     */
    private BroadcastReceiver updateUI = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the prepared action, which RadioService sends from onPrepared and from
            // onStartCommand when it is already playing.
            spinner.setVisibility(View.GONE);
            playPause.setEnabled(true);
            setPlayPauseButton();
        }
    };

    private BroadcastReceiver updateNoDataUI = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the no-data action sent by DownloadMetaData on a failed fetch, so playback
            // stays disabled.
            spinner.setVisibility(View.GONE);
            playPause.setEnabled(false);
            mpArtist.setText(R.string.no_service_connection);
        }
    };

    /**
     * Register the BroadcastReceiver(s)
     */
    private void register_playAudio() {
        //Register player prepared receiver
        IntentFilter filter = new IntentFilter("edu.ncsu.oncampus.RadioPlayer.Prepared_UI_Update");
        // The action string must match the one RadioService broadcasts exactly.
        registerReceiver(updateUI, filter);
    }

    private void register_noData() {
        //Register no data receiver
        IntentFilter filter = new IntentFilter("edu.ncsu.oncampus.RadioPlayer.NoData_UI_Update");
        registerReceiver(updateNoDataUI, filter);
    }

    private void setPlayPauseButton() {
        // Shows the action the next click will take: the pause image while audio plays, the play
        // image otherwise.
        if (radio.player.isPlaying()) {
            playPause.setImageResource(R.drawable.pausebutton200);
            playPause.setContentDescription("Pause Button");
        } else {
            playPause.setImageResource(R.drawable.playbutton200);
            playPause.setContentDescription("Play Button");
        }
    }

    //handles playing Button actions
    private void playRadio(){
        // The icon is switched before playback starts, so it already shows pause.
        playPause.setImageResource(R.drawable.pausebutton200);
        playPause.setContentDescription("Pause Button");
        radio.playMedia();
        // A WifiLock is reference counted by default, so each acquire here needs the matching
        // release in pauseRadio.
        wifiLock.acquire();
        // pauseRadio stops the polling and sets timer to null, so playing again restarts it.
        if (this.timer == null) {
            Log.d("Metadata","Run");

            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    AsyncTaskRunner.executeAsync(executor, handler, new DownloadMetaData(), apiResult -> {
                        if (apiResult.result == null) {
                            Log.e("downloadRadio", "Result was null");
                        } else {
                            onDownloadComplete((String[]) apiResult.result);
                        }
                    });
                }
            };
            timer = new Timer();
            timer.schedule(tt, 0, 15000);
        }
    }

    //Handles Pause Button actions
    private void pauseRadio(){
        // Any exception is logged and the steps after it are skipped.
        try {
            playPause.setImageResource(R.drawable.playbutton200);
            playPause.setContentDescription("Play Button");
            radio.pauseMedia();
            // A cancelled Timer cannot schedule again, so metadata polling stays stopped until
            // playRadio or onResume creates a new Timer.
            timer.cancel();
            timer = null;
            wifiLock.release();
            // Ends the started state; the service still lives while this screen stays bound.
            stopService(playerIntent);
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }

    //Unregister the receivers in onPause() to prevent leaky broadcasts
    @Override
    protected void onPause() {
        // Matches the registrations in onResume.
        unregisterReceiver(updateUI);
        unregisterReceiver(updateNoDataUI);
        // onResume starts the polling again with a new Timer.
        if (timer != null)
            timer.cancel();
        super.onPause();
    }

    /**
     * result[0] is the stream title and result[1] the artist. The title is split on '-', and the
     * second piece is kept when there is one. For example, "Band - Track" gives "Track", "Track"
     * gives "Track", and "A - B - C" gives "B".
     */
    public void onDownloadComplete(String [] result) {
        try {
            String mpSongVal = result[0];
            String artistName = result[1];
            if(mpSongVal.split("-").length>1) {
                mpSongVal = mpSongVal.split("-")[1].trim();
            }
            else {
                mpSongVal = mpSongVal.split("-")[0].trim();
            }
            mpSong.setText(mpSongVal);
            mpSong.setContentDescription("Song title: " + mpSongVal);
            mpArtist.setText(artistName);
            mpArtist.setContentDescription("Performed by: " + artistName);
        } catch (Exception e) {
            // A null title makes split throw; the exception is caught here and the labels keep
            // their old text.
            Log.e("downloadRadio", e.getMessage());
        }
    }

    /**
     * Runs on the executor. It opens the stream URL with IcyStreamMeta and reads the title and
     * artist from the stream's metadata.
     */
    private class DownloadMetaData implements Callable<ApiResultObject> {
        public DownloadMetaData() {
        }

        @Override
        public ApiResultObject call() {
            String streamURL = "http://203.0.113.12:9000/stream/1/";
            IcyStreamMeta streamMeta = new IcyStreamMeta();
            // Slot 0 holds the title and slot 1 the artist, the order onDownloadComplete reads.
            String[] streamMetaData = new String[2];

            try{
                streamMeta.setStreamUrl(new URL(streamURL));
                String metaString = streamMeta.getStreamTitle();
                String artistString = streamMeta.getArtist();
                streamMetaData[0] = metaString;
                streamMetaData[1] = artistString;
            } catch (Exception e) {
                // On any failure it broadcasts the no-data action for the UI and returns a null
                // array, which the callback logs.
                e.printStackTrace();
                Log.d("MetaError", "Metadata error");
                Intent intent = new Intent();
                intent.setAction("edu.ncsu.oncampus.RadioPlayer.NoData_UI_Update");
                sendBroadcast(intent);
                streamMetaData = null;
            }
            return new ApiResultObject(streamMetaData, "");
        }

    }

    //Below 2 methods keep the bound state across orientation change (onSaveInstanceState and onRestoreInstanceState)
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        // Saves the bound flag so a recreated activity, for example after rotation, knows whether
        // it was bound.
        savedInstanceState.putBoolean("ServiceState", serviceBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        serviceBound = savedInstanceState.getBoolean("ServiceState");
    }

    //to unBind the service
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only if bound. It stops the service only when nothing is playing, so a playing
        // stream continues after the screen closes.
        if (serviceBound) {
            unbindService(serviceConnection);
            if (!radio.player.isPlaying()){
                radio.stopSelf();
            }
        }
    }
}
