package edu.ncsu.oncampus.model

import org.json.JSONArray

/**
 * Class describing a campus store, restaurant, café, or small services.
 *
 * Each parsed JSON object stores various pieces of data about individual services.
 * General data such as name, hours of operation, and contact information.
 *
 * @property name Service name.
 * @property locationId Location code of the service.
 * @property hours A JSON array of hours of operation.
 * @property buildingID Building code of the organization.
 * @property phone Organization's phone number.
 * @property email Email address of the organization.
 * @property url A URL denoting the organization's website.
 */
data class StoreInfoObject(
    val name: String,
    val locationId: String,
    val hours: JSONArray,
    val buildingID: String,
    val phone: String,
    val email: String,
    val url: String
) : Comparable<Any> {

    /**
     * Compares two services by name to determine the object's alphabetical order.
     *
     * Name is used to alphabetize the services. Numbers take precedence over
     * letters.
     */
    override fun compareTo(other: Any): Int {
        // String.compareTo is case-sensitive and compares UTF-16 code units. Digits therefore sort
        // before uppercase letters, and uppercase before lowercase, so "Zeta" precedes "alpha".
        return if (other is StoreInfoObject)
            name.compareTo(other.name)
        else
            -1
    }

}
