/*
 * Shows a sports score delivered through the intent extras that the score notification sets.
 * onCreate binds the text views and the finish button and locks portrait below Android O. onStart
 * copies the home score, away score, upper-cased away team and sport into the views, and switches
 * the status text to the final-score label when the FINAL extra is "true". openApp starts
 * Homescreen.
 */
package edu.ncsu.oncampus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PreviewActivity extends Activity {
	private TextView homeScoreTextView;
	private TextView awayScoreTextView;
	private TextView awayTeamTextView;
	private TextView currentTextView;
	private TextView sportTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);

		homeScoreTextView = (TextView) findViewById(R.id.homeScoreTextView);
		awayScoreTextView = (TextView) findViewById(R.id.awayScoreTextView);
		awayTeamTextView = (TextView) findViewById(R.id.awayTextView);
		sportTextView = (TextView) findViewById(R.id.sportTextView);
		currentTextView = (TextView) findViewById(R.id.currentTextView);

		Button finishButton = (Button) findViewById(R.id.finishButton);

		finishButton.setOnClickListener(v -> finish());

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			//noinspection ResourceType
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Public with a single View parameter, the form a layout onClick attribute needs in order to
	 * call it.
	 */
	public void openApp(View v) {
		Log.i("Button Press Tag: ", "Button pressed. Tag.");
		Intent startApp = new Intent(this, Homescreen.class);
		startActivity(startApp);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The extras are read on each start, and all five keys are expected as strings; AWAY_TEAM
		// and FINAL are dereferenced directly.
		Bundle extras = getIntent().getExtras();
		final String homeScore = extras.getString("HOME_SCORE");
		final String awayScore = extras.getString("AWAY_SCORE");
		final String awayTeam = extras.getString("AWAY_TEAM").toUpperCase();
		final String sport = extras.getString("SPORT");
		final String isFinal = extras.getString("FINAL");

		// onStart already runs on the main thread, so runOnUiThread executes this block at once.
		runOnUiThread(() -> {
			homeScoreTextView.setText(homeScore);
			awayScoreTextView.setText(awayScore);
			awayTeamTextView.setText(awayTeam);
			sportTextView.setText(sport);
			// Any value other than "true" leaves the status text as set in the layout.
			if (isFinal.equals("true")) {
				currentTextView.setText(R.string.final_score);
			}
		});
	}
}
