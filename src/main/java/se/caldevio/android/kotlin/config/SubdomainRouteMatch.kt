/*
 * Pairs a path prefix with the subdomain that requests under it are sent to.
 */
package se.caldevio.android.kotlin.config

class SubdomainRouteMatch(
    val path: String,
    val subdomain: String
)
