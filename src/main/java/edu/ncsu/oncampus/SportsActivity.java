/*
 * Downloads a list of games off the UI thread, then shows them either in a list or on an error
 * screen. onCreate starts DownloadSportsTask on a single-thread executor and shows a loading
 * layout. The task stores the parsed games in the shared games field and returns only an error
 * message, and the callback reads both to choose between the list layout and displayErrorMessage.
 * SportsListAdapter draws each row from that same field and marks the winning side in bold red.
 * Tapping a row opens its recap link in GeneralWebActivity, or shows a toast if it has none, and
 * analytics events are logged on each resume and each tap.
 */
package edu.ncsu.oncampus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import edu.ncsu.oncampus.model.SportsObject;
import edu.ncsu.oncampus.util.ApiResultObject;
import edu.ncsu.oncampus.util.AsyncTaskRunner;
import edu.ncsu.oncampus.util.MobileApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets information about sports then displays the games
 */
public class SportsActivity extends Activity {
    /**
     * Shared by the whole activity: DownloadSportsTask replaces it from the executor thread, and
     * the result callback, the adapter and the row click listener read it by list position, so a
     * row's position is its index here.
     */
    private List<SportsObject> games;

    /**
     * One background thread runs the download off the UI thread; the handler is bound to the main
     * looper, so work posted through it runs on the UI thread, where views may be changed.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    
    // Firebase analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before anything else because onResume, which always follows onCreate, and the
        // click listeners all log through this instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Starts empty so the size check in the callback still has a list to test when the
        // download throws and never replaces it.
        games = new ArrayList<>();
        AsyncTaskRunner.executeAsync(executor, handler, new DownloadSportsTask(), result -> {
            // Two ways to fail: the task caught an exception and set a message, or it produced no
            // games; in the second case the message is null, so the error sub-header is given
            // null.
            if (result.errorMessage != null || games.size() < 1)
            {
                Log.d("onPostExecute", "Download sports failed, games empty: " + result.errorMessage);
                displayErrorMessage(result.errorMessage);
            }
            else {
                /* Sets content to the xml file */
                setContentView(R.layout.activity_sports);

                //Display game info
                ListView listView = (ListView) findViewById(R.id.sportsListView);

                //Set up adapter
                listView.setAdapter(new SportsListAdapter(this, getLayoutInflater()));

                //Set up handler for selecting a sport
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // A row whose recap_link is the empty string gets a toast; any other link
                    // opens in GeneralWebActivity with the sports title and the link as the
                    // "title" and "url" extras. Both branches log SELECT_CONTENT, told apart only
                    // by the item name.
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //Sends user to a web view to see the game recap
                        if (games.get(position).recap_link.equals("")) {
                            //Creates bundle
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Game Recap Button Pressed no link");
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                            Toast toast = Toast.makeText(getBaseContext(), "No recap link", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0,0);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0,0);
                            toast.show();
                        }
                        else {
                            //Creates bundle
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Game Recap Button Pressed");
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                            //Send user to a web view of the game recap page
                            Intent intent = new Intent(SportsActivity.this, GeneralWebActivity.class);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.putExtra("title", getResources().getString(R.string.title_sports));
                            intent.putExtra("url", games.get(position).recap_link);
                            startActivity(intent);
                            return;
                        }
                    }
                }); //end of OnItemClickListener()
            }
        });
        // The loading layout stays until the callback swaps in either the list layout or the error
        // layout.
        setContentView(R.layout.loading); //Set the content to a loading screen
        setTitle(R.string.title_sports);
    }

    /**
     * Runs after onCreate and again on every return to this screen, for example back from a recap
     * page, so each visit logs one more "View" event.
     */
    @Override
    public void onResume() {
        super.onResume();

        //Create analytics bundle
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Sports Main Screen");
        bundle.putString("activity", "SportsActivity");
        mFirebaseAnalytics.logEvent("View", bundle);
    }

    @Override
    public void onStart() {
      super.onStart();
    }

    @Override
    public void onStop() {
      super.onStop();
    }

    /**
     * Replaces the whole content with the error layout; its back button just finishes this
     * activity.
     */
    private void displayErrorMessage(String errorMessage) {
        setContentView(R.layout.error);

        TextView errorHeader = (TextView) findViewById(R.id.textErrorHeader);
        TextView errorSubHeader = (TextView) findViewById(R.id.textErrorSubHeader);
        errorHeader.setText(R.string.no_sports_info);
        errorSubHeader.setText(errorMessage);

        Button buttonErrorBack = (Button) findViewById(R.id.buttonErrorBack);
        buttonErrorBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /* responsible for creating the ListView out of all the sports games */
    public class SportsListAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        /**
         * Scratch flag set from location_indicator on every getView call before the winner styling
         * reads it, so no value carries over from one row to the next.
         */
        private boolean home;

        public SportsListAdapter(Context context, LayoutInflater inflater) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Reuses convertView when one is given; its ViewHolder, stored as the view's tag, saves
         * the nine findViewById lookups. Because rows are recycled, every text and style below is
         * set again on each call, or a row would keep the previous game's look.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout
                        .sports_individual, parent, false);
                holder = new ViewHolder();

                holder.sportName = (TextView) convertView.findViewById(R.id.sportName);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.homeScore = (TextView) convertView.findViewById(R.id.homeScore);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.awayScore = (TextView) convertView.findViewById(R.id.awayScore);
                holder.homeName = (TextView) convertView.findViewById(R.id.homeName);
                holder.location = (TextView) convertView.findViewById(R.id.location);
                holder.facility = (TextView) convertView.findViewById(R.id.facility);
                holder.awayName = (TextView) convertView.findViewById(R.id.awayName);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            //Get information about this sport
            SportsObject currGame = games.get(position);
            holder.sportName.setText(currGame.sport);

            //set date
            holder.date.setText(currGame.date);
            //Set home and away
            holder.location.setText(currGame.location);
            holder.facility.setText(currGame.facility);
            //Set time
            holder.time.setText(currGame.time);
            //Set team names
            //Set opponent names if location_indicator == "H" than home else away
            if (currGame.location_indicator.equals("H")) {
              // Indicator "H" means the team is at home, so its name and score fill the home slots
              // and the opponent fills the away slots; any other value swaps them.
              home = true;

              holder.homeScore.setText(currGame.team_score);
              holder.homeName.setText(currGame.hometeam);
              holder.awayScore.setText(currGame.opponent_score);
              holder.awayName.setText(currGame.opponent);
            }
            else {
              home = false;

              holder.homeScore.setText(currGame.opponent_score);
              holder.homeName.setText(currGame.opponent);
              holder.awayScore.setText(currGame.team_score);
              holder.awayName.setText(currGame.hometeam);
            }

            //If game has finished
            //Set the winning score to be bold red
            if (currGame.status.equals("O") && !currGame.result.equals("")) {
                // Marks whichever side won and resets the other to plain black. Example: result
                // "W" with indicator "H" marks the home slots; result "L" with a non-"H" indicator
                // also marks the home slots, because the opponent sits there and won.
                if (currGame.result.equals("W")) { //If Win
                    if (home) {
                        holder.homeName.setTypeface(null, Typeface.BOLD);
                        holder.homeScore.setTypeface(null, Typeface.BOLD);
                        holder.homeName.setTextColor(Color.rgb(204, 0, 0));
                        holder.homeScore.setTextColor(Color.rgb(204, 0, 0));

                        holder.awayName.setTypeface(null, Typeface.NORMAL);
                        holder.awayScore.setTypeface(null, Typeface.NORMAL);
                        holder.awayName.setTextColor(Color.BLACK);
                        holder.awayScore.setTextColor(Color.BLACK);
                    }
                    else {
                        holder.awayName.setTypeface(null, Typeface.BOLD);
                        holder.awayScore.setTypeface(null, Typeface.BOLD);
                        holder.awayName.setTextColor(Color.rgb(204, 0, 0));
                        holder.awayScore.setTextColor(Color.rgb(204, 0, 0));

                        holder.homeName.setTypeface(null, Typeface.NORMAL);
                        holder.homeScore.setTypeface(null, Typeface.NORMAL);
                        holder.homeName.setTextColor(Color.BLACK);
                        holder.homeScore.setTextColor(Color.BLACK);
                    }
                }
                else if (currGame.result.equals("L")) { //If Loss
                    // A loss means the opponent won, so the side holding the opponent is marked:
                    // away when home is true, home otherwise.
                    if (home) {
                        holder.awayName.setTypeface(null, Typeface.BOLD);
                        holder.awayScore.setTypeface(null, Typeface.BOLD);
                        holder.awayName.setTextColor(Color.rgb(204, 0, 0));
                        holder.awayScore.setTextColor(Color.rgb(204, 0, 0));

                        holder.homeName.setTypeface(null, Typeface.NORMAL);
                        holder.homeScore.setTypeface(null, Typeface.NORMAL);
                        holder.homeName.setTextColor(Color.BLACK);
                        holder.homeScore.setTextColor(Color.BLACK);
                    }
                    else {
                        holder.homeName.setTypeface(null, Typeface.BOLD);
                        holder.homeScore.setTypeface(null, Typeface.BOLD);
                        holder.homeName.setTextColor(Color.rgb(204, 0, 0));
                        holder.homeScore.setTextColor(Color.rgb(204, 0, 0));

                        holder.awayName.setTypeface(null, Typeface.NORMAL);
                        holder.awayScore.setTypeface(null, Typeface.NORMAL);
                        holder.awayName.setTextColor(Color.BLACK);
                        holder.awayScore.setTextColor(Color.BLACK);
                    }
                }
                else { //If no result
                    Log.d("Status over", "No result + " + currGame.opponent + " " + currGame.date);
                    // A tie or other result marks neither side, so a recycled row is reset.
                    holder.homeName.setTypeface(null, Typeface.NORMAL);
                    holder.homeScore.setTypeface(null, Typeface.NORMAL);
                    holder.homeName.setTextColor(Color.BLACK);
                    holder.homeScore.setTextColor(Color.BLACK);

                    holder.awayName.setTypeface(null, Typeface.NORMAL);
                    holder.awayScore.setTypeface(null, Typeface.NORMAL);
                    holder.awayName.setTextColor(Color.BLACK);
                    holder.awayScore.setTextColor(Color.BLACK);
                }
            }
            else {
                // Games not marked "O", or with an empty result, show both sides plain; the reset
                // is needed because a recycled row may still carry bold red from a finished game.
                holder.homeName.setTypeface(null, Typeface.NORMAL);
                holder.homeScore.setTypeface(null, Typeface.NORMAL);
                holder.homeName.setTextColor(Color.BLACK);
                holder.homeScore.setTextColor(Color.BLACK);

                holder.awayName.setTypeface(null, Typeface.NORMAL);
                holder.awayScore.setTypeface(null, Typeface.NORMAL);
                holder.awayName.setTextColor(Color.BLACK);
                holder.awayScore.setTextColor(Color.BLACK);
            }

            //Style every other event (changes its color)
            if (position % 2 == 1) {
                // Odd positions such as 1 and 3 get a semi-transparent grey, while even ones such
                // as 0 and 2 are set transparent explicitly so a recycled grey row does not keep
                // its shade.
                convertView.setBackgroundColor(0x77bbbbbb);
            }
            else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

            return convertView;
        }

        /**
         * Holds one inflated row's views so a recycled row skips the lookups; one is made per
         * inflated row and attached as that row's tag.
         */
        private class ViewHolder {
            public TextView sportName;
            public TextView date;
            public TextView homeScore;
            public TextView time;
            public TextView awayScore;
            public TextView homeName;
            public TextView location;
            public TextView facility;
            public TextView awayName;
        }

        @Override
        public Object getItem(int i) {
            if (games == null) {
                return null;
            }
            return games.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of a call on a missing list.
            if (games == null) {
                Log.d("getCount", "games null");
                return 0;
            }
            return games.size();
        }
    }

    /**
     * Runs on the executor thread. It writes the games straight into the shared field and returns
     * an ApiResultObject carrying only the error message, so the callback must read games, not the
     * result, for the data.
     */
    private class DownloadSportsTask implements Callable<ApiResultObject> {

        public DownloadSportsTask() {
        }

        @Override
        public ApiResultObject call(){
            String errorMessage = null;
            try {
                // On an IOException or XmlPullParserException this assignment never completes, so
                // games keeps the empty list made in onCreate.
                games = MobileApi.getSports();
            } catch (IOException e) {
                // getMessage() can be null, which Log.e rejects, so the exception is logged whole.
                Log.e("DownloadXmlTask1", "getSports failed", e);
                errorMessage = e.getMessage();
            } catch (XmlPullParserException e) {
                Log.e("DownloadXmlTask2", "getSports failed", e);
                errorMessage = e.getMessage();
            }
            return new ApiResultObject(null, errorMessage);
        }
    }
}
