/*
 * Queries the PackageManager about installed packages.
 */
package se.caldevio.android.kotlin.util

import android.content.Context
import android.content.pm.PackageManager

fun isPackageInstalled(context: Context, packageName: String): Boolean {
    return try {
        val pm = context.packageManager
        // getPackageInfo throws NameNotFoundException for an unknown package, which becomes false.
        pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

fun getInstallerPackageName(context: Context): String? {
    val pm = context.packageManager
    // Null when the system has no installer recorded for this app.
    val installerPackageName = pm.getInstallerPackageName(context.packageName)

    return installerPackageName
}
