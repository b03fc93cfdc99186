/*
 * Wraps the ordered list of path-prefix routes that AppConfigManager scans front to back.
 */
package se.caldevio.android.kotlin.config

data class SubdomainRouteMap(
    val list: List<SubdomainRouteMatch>
)
