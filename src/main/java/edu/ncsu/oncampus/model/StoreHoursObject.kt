package edu.ncsu.oncampus.model

/**
 * Class describing the hours of operation for a [StoreInfoObject].
 *
 * Each object must contain the day of the week and the hours of operation
 * for a service.
 *
 * @property day The denoted day of the hours.
 * @property hours Hours of operation for a service.
 */
data class StoreHoursObject(val day: String, val hours: String)
