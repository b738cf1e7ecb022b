/*
 * Turns a list of StoreHoursObject into ListView rows, each with a day label and that day's hours.
 * The store card's adapter builds a new one on every bind and supplies the context and the list.
 */
package edu.ncsu.oncampus

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import edu.ncsu.oncampus.model.StoreHoursObject

/**
 * An adapter to build the hours row in the Wolfpack Outfitters Menu.
 */
class WolfpackOutfittersHoursAdapter(
    private val context: Context,
    private val dataSource: ArrayList<StoreHoursObject>
): BaseAdapter() {

    /**
     * Gets the inflater from the context's layout-inflater system service.
     */
    private val inflater: LayoutInflater
            = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int = dataSource.size

    override fun getItem(position: Int): Any = dataSource[position]

    /**
     * An item's position serves as its ID, since the items have no ID of their own.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * The lint warning is suppressed because convertView is not reused; every call inflates a new
     * row.
     */
    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // getItem returns Any, so the cast turns it back into the StoreHoursObject held in
        // dataSource.
        val hoursObject: StoreHoursObject = getItem(position) as StoreHoursObject

        // Passes the parent so the row's layout params are resolved, with attachToRoot false
        // because the ListView attaches the row itself.
        val rowView = inflater.inflate(R.layout.wolfpack_outfitters_hours_row, parent, false)

        // Get day title element
        val dayText = rowView.findViewById<TextView>(R.id.store_day)

        // Get hours title element
        val hoursText = rowView.findViewById<TextView>(R.id.store_hours)

        dayText.text = hoursObject.day
        dayText.setTextColor(Color.parseColor("#000000"))

        hoursText.text = hoursObject.hours
        hoursText.setTextColor(Color.parseColor("#000000"))

        return rowView
    }
}
