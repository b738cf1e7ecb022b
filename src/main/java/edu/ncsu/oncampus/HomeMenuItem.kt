/*
 * Holds one home menu entry: a view type number and its title.
 */
package edu.ncsu.oncampus

data class HomeMenuItem(
        val viewType: Int,
        val title: String
)
