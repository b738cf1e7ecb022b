package edu.ncsu.oncampus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

/**
 * Screen that starts and binds TVService, shows its player's video on a SurfaceView and lets the
 * user pause and play the stream once the service reports that the player is ready.
 */
public class WolfbytesTVActivity extends Activity implements SurfaceHolder.Callback {
    private SurfaceView surfaceView;
    private ImageButton playPause;
    private ProgressBar spinner;
    private boolean serviceBound;
    private TVService tv;
    private Intent playerIntent;
    // Set while the surface exists; the player can draw on it only then
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wolfbytes_tv);
        setTitle(R.string.title_wolfbytes_tv);
        surfaceView = (SurfaceView) findViewById(R.id.tvSurface);
        playPause = (ImageButton) findViewById(R.id.tvPlayPauseButton);
        spinner = (ProgressBar) findViewById(R.id.tvProgress);
        surfaceView.getHolder().addCallback(this);

        // The spinner shows and the button stays disabled until the service broadcasts
        // Prepared_UI_Update.
        spinner.setVisibility(View.VISIBLE);
        playPause.setEnabled(false);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv.getMediaPlayer().isPlaying())
                    tv.pauseMedia();
                else
                    tv.playMedia();
                setPlayPauseButton();
            }
        });

        playerIntent = new Intent(this, TVService.class);
        startService(playerIntent);
        bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    //Handles binding to the TV service
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TVService.LocalBinder binder = (TVService.LocalBinder) service;
            tv = binder.getService();
            serviceBound = true;
            if (surfaceHolder != null)
                tv.getMediaPlayer().setDisplay(surfaceHolder);
            // The ready broadcast may have come before the connection; sync the icon now
            if (playPause.isEnabled())
                setPlayPauseButton();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * Sent when the player is prepared or already playing; enables the button and syncs its icon
     * with the player state.
     */
    private BroadcastReceiver updateUI = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            spinner.setVisibility(View.GONE);
            playPause.setEnabled(true);
            setPlayPauseButton();
        }
    };

    private void setPlayPauseButton() {
        if (tv != null && tv.getMediaPlayer().isPlaying()) {
            playPause.setImageResource(R.drawable.pausebutton200);
            playPause.setContentDescription("Pause Button");
        } else {
            playPause.setImageResource(R.drawable.playbutton200);
            playPause.setContentDescription("Play Button");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (tv != null)
            tv.getMediaPlayer().setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (tv != null)
            tv.getMediaPlayer().setDisplay(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(updateUI, new IntentFilter("edu.ncsu.oncampus.RadioPlayer.Prepared_UI_Update"));
    }

    //Unregister the receiver in onPause() to prevent leaky broadcasts
    @Override
    protected void onPause() {
        unregisterReceiver(updateUI);
        super.onPause();
    }

    // Unbinds and stops the service, whose onDestroy releases the player, so the stream does not
    // keep playing once the screen is gone.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        stopService(playerIntent);
    }
}
