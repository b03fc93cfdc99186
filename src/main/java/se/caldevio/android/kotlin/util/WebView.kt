/*
 * Loads HTML against the asset fonts folder, so relative font references resolve there.
 */
package se.caldevio.android.kotlin.util

import android.webkit.WebView

fun WebView.loadWithFonts(htmlBody: String) {
    loadDataWithBaseURL("file:///android_asset/fonts/", htmlBody, "text/html; charset='UTF-8'", "UTF-8", null)
}
