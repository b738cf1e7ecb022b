/*
 * Feeds a RecyclerView of home menu rows from a list of HomeMenuItem, choosing each row's layout
 * by the item's viewType and its look and click action by its title. getItemViewType reads
 * viewType, onCreateViewHolder inflates one of six layouts for that code and wraps it in the
 * matching holder class, and onBindViewHolder checks the holder's class and then matches the title
 * against fixed strings to set text color, image and a click listener. Listeners either start an
 * app activity by its class or send ACTION_VIEW for a web address, and some first log a
 * SELECT_CONTENT event to Firebase Analytics. The analytics field is set while holders are
 * created, so it is ready before any bind that reads it.
 */
package edu.ncsu.oncampus

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Nothing in this class reassigns menuList after construction, so the row count and each row's
 * view type stay as they were passed in.
 */
class HomeListAdapter( menuItems: List<HomeMenuItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var menuList: List<HomeMenuItem> = menuItems
    /**
     * Assigned in onCreateViewHolder and read by the social buttons' listeners; RecyclerView
     * creates a holder before it binds one, so the field is set by then, and reading it earlier
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * View type codes 0 to 5. Each HomeMenuItem.viewType must be one of them, because
     * onCreateViewHolder throws IllegalArgumentException for any other value.
     */
    companion object {
        val TYPE_HEADER = 0
        val TYPE_HEADER2 = 1
        val TYPE_ITEM = 2
        val TYPE_SAFETY = 3
        val TYPE_RADIO = 4
        val TYPE_SOCIAL = 5
    }

    /**
     * Plain text row; onBindViewHolder gives it a text color, gravity, content description and
     * click action chosen by its title.
     */
    class VHItem(view: View) : RecyclerView.ViewHolder(view){
        var txtName: TextView = view.findViewById(R.id.list_item_view)
    }

    /**
     * Section header with a title and an image; bind sets a color and picture only when the title
     * is exactly "Academics".
     */
    class VHHeader(view: View) : RecyclerView.ViewHolder(view){
        var txtTitle: TextView = view.findViewById(R.id.list_header_text_view)
        var imgView: ImageView = view.findViewById(R.id.headerImageView)
    }

    /**
     * Second header style; bind sets a color and picture only for the titles "Campus Life" and
     * "Community", and other titles get just their text.
     */
    class VHHeader2(view: View) : RecyclerView.ViewHolder(view){
        var txtTitle: TextView = view.findViewById(R.id.list_header2_text_view)
        var imgView: ImageView = view.findViewById(R.id.header2ImageView)
    }

    /**
     * Row with a title and a fixed image whose click opens CampusSafetyActivity.
     */
    class VHSafety(view: View) : RecyclerView.ViewHolder(view){
        var txtName: TextView = view.findViewById(R.id.safety_text_view)
        var imgView: ImageView = view.findViewById(R.id.safetyImageView)
    }

    // displays a radio icon; a click on the row launches the radio player
    class VHRadio(view: View) : RecyclerView.ViewHolder(view){
    }

    /**
     * Four image buttons, each given its own listener on bind that logs an analytics event and
     * then opens a fixed web address.
     */
    class VHSocial(view: View) : RecyclerView.ViewHolder(view){
        var facebookButton: ImageButton = view.findViewById(R.id.newFBButton)
        var twitterButton: ImageButton = view.findViewById(R.id.newTwitterButton)
        var youtubeButton: ImageButton = view.findViewById(R.id.newYoutubeButton)
        var instagramButton: ImageButton = view.findViewById(R.id.newInstagramButton)
    }

    /**
     * Runs once per new holder, not per row: the analytics field is reassigned from the parent's
     * context each time. Layouts are inflated with attachToRoot false because RecyclerView
     * attaches the view itself. For example, viewType 3 (TYPE_SAFETY) inflates homelist_packready
     * and wraps it in a VHSafety.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(parent.context)
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_ITEM -> {
                val view = inflater.inflate(R.layout.homelist_item, parent, false)
                VHItem(view)
            }
            TYPE_HEADER -> {
                val view = inflater.inflate(R.layout.homelist_header, parent, false)
                VHHeader(view)
            }
            TYPE_HEADER2 -> {
                val view = inflater.inflate(R.layout.homelist_header2, parent, false)
                VHHeader2(view)
            }
            TYPE_SAFETY -> {
                val view = inflater.inflate(R.layout.homelist_packready, parent, false)
                VHSafety(view)
            }
            TYPE_RADIO -> {
                val view = inflater.inflate(R.layout.homelist_radio_button, parent, false)
                VHRadio(view)
            }
            TYPE_SOCIAL -> {
                val view = inflater.inflate(R.layout.homelist_social, parent, false)
                VHSocial(view)
            }
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * With an empty list no rows exist and onBindViewHolder is never called.
     */
    override fun getItemCount(): Int {
        return menuList.size
    }

    /**
     * Branches on the holder's class rather than on item.viewType; the two agree because the class
     * was picked from that viewType in onCreateViewHolder. Holders are reused across rows, so
     * whatever a branch sets stays on the view until a later bind sets it again.
     * setOnClickListener keeps one listener, so each bind replaces the previous row's listener
     * where one is set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = menuList[position]
        if(holder is VHHeader2) {
            val title = item.title
            holder.txtTitle.text = title

            // Titles are compared by exact string equality, case included; a title matching
            // neither string gets its text but keeps whatever color and image the view already
            // has.
            if (title == "Campus Life") {
                // NC State ORANGE
                holder.txtTitle.setTextColor(Color.parseColor("#D14905"))
                holder.imgView.setImageResource(R.drawable.campus_life)
            } else if (title == "Community") {
                // NC State RED
                holder.txtTitle.setTextColor(Color.parseColor("#990000"))
                holder.imgView.setImageResource(R.drawable.belltower_main)
            }
        }
        else if(holder is VHHeader) {
            //NC State BLUE
            val title = item.title
            holder.txtTitle.text = title
            // Same exact-match rule as the other header: any other title only has its text set.
            if (title == "Academics") {
                holder.txtTitle.setTextColor(Color.parseColor("#4156A1"))
                holder.imgView.setImageResource(R.drawable.hunt_library)
            }

        }
        else if(holder is VHSafety) {
            // The row's own context is captured so the listener starts the activity from the
            // context that inflated the row.
            val context = holder.itemView.context
            holder.txtName.text = item.title
            holder.txtName.setTextColor(Color.parseColor("#000000"))
            holder.imgView.setImageResource(R.drawable.packready)
            // Starts CampusSafetyActivity with no extras and no options bundle; the item's title
            // is not passed along.
            holder.itemView.setOnClickListener { view ->
                val intent = Intent(context, CampusSafetyActivity::class.java)
                ContextCompat.startActivity(context, intent, null)
            }
        }
        else if(holder is VHRadio) {
            val context = holder.itemView.context
            // The radio row binds no data from the item; it only gets this listener, which starts
            // RadioPlayer.
            holder.itemView.setOnClickListener { view ->
                val intent = Intent(context, RadioPlayer::class.java)
                ContextCompat.startActivity(context, intent, null)
            }
        }
        else if(holder is VHSocial) {
            val context = holder.itemView.context

            // Each social listener follows the same order: log SELECT_CONTENT with the button's
            // label as ITEM_NAME and "ButtonPress" as CONTENT_TYPE, then send an ACTION_VIEW
            // intent for a fixed web address, leaving the system to pick the app that handles it.
            holder.twitterButton.setOnClickListener { view ->
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Twitter Button Pressed")
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress")
                // Logs through the adapter field set in onCreateViewHolder, not through a per-bind
                // instance.
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

                val httpsTwitter = "https://www.twitter.com/ncstate"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(httpsTwitter)
                ContextCompat.startActivity(context, intent, null)
            }
            // Same log-then-view steps as the button above, with its own label and address.
            holder.instagramButton.setOnClickListener { view ->
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Instagram Button Pressed")
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress")
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

                val httpsInstagram = "https://www.instagram.com/ncstate"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(httpsInstagram)
                ContextCompat.startActivity(context, intent, null)
            }
            // Same log-then-view steps, with this button's own label and address.
            holder.facebookButton.setOnClickListener { view ->
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Facebook Button Pressed")
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress")
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

                val httpsFacebook = "https://www.facebook.com/ncstate"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(httpsFacebook)
                ContextCompat.startActivity(context, intent, null)
            }

            // Same log-then-view steps, with this button's own label and address.
            holder.youtubeButton.setOnClickListener { view ->
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Youtube Button Pressed")
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress")
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

                val httpsYoutube = "https://www.youtube.com/ncstate"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(httpsYoutube)
                ContextCompat.startActivity(context, intent, null)
            }
        }
        else if(holder is VHItem) {
            // Each item gets NC State RED, BLUE or ORANGE text
            val title = item.title
            holder.txtName.text = title
            // Gravity and the content description are reset on every bind because holders are
            // reused: a row that was bound as "COVID-19 Updates" was set to CENTER and given its
            // own description, and without this reset a later row reusing that view would keep
            // them.
            holder.txtName.gravity = Gravity.START
            holder.itemView.setContentDescription(null)
            val context = holder.itemView.context
            // This local value shadows the adapter field, so every listener in this branch logs
            // through the instance fetched here; getInstance runs on every bind of an item row.
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            // Matching is exact string equality, so a menu title renamed elsewhere must be renamed
            // here too. A title with no case here gets only its text, START gravity and a cleared
            // description.
            when (title) {
                "About On Campus" -> {
                    holder.txtName.setTextColor(Color.parseColor("#990000"))
                    // Starts the activity by explicit class, so the intent resolves inside the app
                    // and no chooser is shown; the same pattern is used by every case below that
                    // names an activity class.
                    holder.itemView.setOnClickListener { view ->
                    val intent = Intent(context, About::class.java)
                    ContextCompat.startActivity(context, intent, null)
                    }
                }
                "Settings" -> {
                    holder.txtName.setTextColor(Color.parseColor("#990000"))
                    holder.itemView.setOnClickListener { view ->
                    val intent = Intent(context, Settings::class.java)
                    ContextCompat.startActivity(context, intent, null)
                    }
                }
                "Wolfpack Outfitters" -> {
                    holder.txtName.setTextColor(Color.parseColor("#D14905"))
                    holder.itemView.setOnClickListener { view ->
                    val intent = Intent(context, WolfpackOutfittersActivity::class.java)
                    ContextCompat.startActivity(context, intent, null)
                    }
                }
                "Wolfpack Wellness" -> {
                    holder.txtName.setTextColor(Color.parseColor("#D14905"))
                    holder.itemView.setOnClickListener { view ->
                    val intent = Intent(context, WellnessActivity::class.java)
                    ContextCompat.startActivity(context, intent, null)
                    }
                }
                "HealthyPack Portal" -> {
                    holder.txtName.setTextColor(Color.parseColor("#D14905"))
                    // Logs before starting the activity, so the event is recorded even if the
                    // start fails.
                    holder.itemView.setOnClickListener { view ->
                        // Logs click on website link
                        val bundle = Bundle()
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Healthy Pack Button Pressed")
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress")
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

                        // open in in-app browser, not user's browser
                        val generalWebIntent = Intent(context, GeneralWebActivity::class.java)
                        generalWebIntent.action = Intent.ACTION_VIEW
                        // The address travels as the "url" extra rather than as intent data,
                        // unlike the rows that send ACTION_VIEW to another app.
                        generalWebIntent.putExtra("url", "https://sso.medicatconnect.com/");
                        ContextCompat.startActivity(context, generalWebIntent, null)
                    }
                }
                "WolfBytes TV" -> {
                    holder.txtName.setTextColor(Color.parseColor("#990000"))
                    holder.itemView.setOnClickListener { view ->
                    val intent = Intent(context, WolfbytesTVActivity::class.java)
                    ContextCompat.startActivity(context, intent, null)
                    }
                }
                "Course Catalog" -> {
                    holder.txtName.setTextColor(Color.parseColor("#4156A1"))
                    holder.itemView.setOnClickListener { view ->
                    val intent = Intent(context, CoursesActivity::class.java)
                    ContextCompat.startActivity(context, intent, null)
                    }
                }

                "Directory" -> {
                    holder.txtName.setTextColor(Color.parseColor("#D14905"))
                    holder.itemView.setOnClickListener { view ->
                    val intent = Intent(context, DirectoryActivity::class.java)
                    ContextCompat.startActivity(context, intent, null)
                    }
                }
                "NC State Dining" -> {
                    holder.txtName.setTextColor(Color.parseColor("#D14905"))
                    holder.itemView.setOnClickListener { view ->
                    val intent = Intent(context, DiningActivity::class.java)
                    ContextCompat.startActivity(context, intent, null)
                    }
                }
                "My Schedule" -> {
                    holder.txtName.setTextColor(Color.parseColor("#4156A1"))
                    holder.itemView.setOnClickListener { view ->
                    val bundle = Bundle()
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "My Schedule Button Pressed")
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress")
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

                    // Uri.parse keeps everything after the '#' as the URI's fragment, so the whole
                    // string reaches the app that handles the view.
                    val httpsSchedule = "https://ncsu.guide.eab.com/app/#!/dl/sched"
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(httpsSchedule)
                    ContextCompat.startActivity(context, intent, null)
                    }
                }
                "Campus Map" -> {
                    holder.txtName.setTextColor(Color.parseColor("#D14905"))
                    holder.itemView.setOnClickListener { view ->
                    val intent = Intent(context, CampusMapActivity::class.java)
                    ContextCompat.startActivity(context, intent, null)
                    }
                }
                "Wolfline Schedule" -> {
                    holder.txtName.setTextColor(Color.parseColor("#D14905"))
                    holder.itemView.setOnClickListener { view ->
                    val intent = Intent(context, WolflineActivity::class.java)
                    ContextCompat.startActivity(context, intent, null)
                    }
                }
                "University Housing" -> {
                    holder.txtName.setTextColor(Color.parseColor("#D14905"))
                    holder.itemView.setOnClickListener { view ->
                    val intent = Intent(context, HousingActivity::class.java)
                    ContextCompat.startActivity(context, intent, null)
                    }
                }
                "Wolfware" -> {
                    holder.txtName.setTextColor(Color.parseColor("#4156A1"))
                    // Logs then opens the address with ACTION_VIEW in whichever app handles it, as
                    // the social buttons do.
                    holder.itemView.setOnClickListener { view ->
                        val bundle = Bundle()
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Wolfware Button Pressed")
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress")
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

                        val httpsWolfware = "https://wolfware.ncsu.edu"
                       val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(httpsWolfware)
                        ContextCompat.startActivity(context, intent, null)
                    }
                }
                // DEFINITION OF MARKET URL IS: market://search?q=pub:"PUBLISHER_NAME"
                "Find More NC State Apps" -> {
                    holder.txtName.setTextColor(Color.parseColor("#990000"))
                    holder.itemView.setOnClickListener { view ->
                        val bundle = Bundle()
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "More Apps Button Pressed")
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress")
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

                        val intent = Intent(Intent.ACTION_VIEW)

                        // If no installed app handles the market scheme, startActivity throws
                        // ActivityNotFoundException and the same intent is sent again with a web
                        // address for the store page. The analytics event is logged once either
                        // way, since logging happens before the try.
                        try {
                            intent.data = Uri.parse("market://search?q=pub:NC State University")
                            ContextCompat.startActivity(context, intent, null)
                        } catch (anfe: ActivityNotFoundException) {
                            intent.data = Uri.parse("https://play.google.com/store/apps/developer?id=NC+State+University")
                            ContextCompat.startActivity(context, intent, null)
                        }  // End catch block
                    }
                }
                "COVID-19 Updates" -> {
                    holder.txtName.setTextColor(Color.parseColor("#990000"))
                    // This case alone centers the text and sets a content description; the reset
                    // before the when undoes both for rows that later reuse this view.
                    holder.txtName.gravity = Gravity.CENTER
                    // Accessibility services announce this description for the whole row.
                    holder.itemView.setContentDescription("COVID-19 Updates Link")
                    holder.itemView.setOnClickListener { view ->
                    val bundle = Bundle()
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "COVID-19 Button Pressed")
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress")
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

                    val httpsCoronavirus = "https://www.ncsu.edu/coronavirus"
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(httpsCoronavirus)
                    ContextCompat.startActivity(context, intent, null)
                    }
                }
                "University News" -> {
                    holder.txtName.setTextColor(Color.parseColor("#990000"))
                    holder.itemView.setOnClickListener { view ->
                    val intent = Intent(context, NewsActivity::class.java)
                    ContextCompat.startActivity(context, intent, null)
                    }
                }
                "Wolfpack Sports" -> {
                    holder.txtName.setTextColor(Color.parseColor("#990000"))
                    holder.itemView.setOnClickListener { view ->
                    val intent = Intent(context, SportsActivity::class.java)
                    ContextCompat.startActivity(context, intent, null)
                    }
                }
            }
        }
    }

    /**
     * RecyclerView calls this before onCreateViewHolder and keeps recycled holders per returned
     * value, so a row only reuses a holder of its own type. The value comes straight from the
     * item, unchecked here; onCreateViewHolder rejects unknown codes.
     */
    override fun getItemViewType(position: Int): Int {
        return menuList[position].viewType
    }
}
