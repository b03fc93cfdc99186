/*
 * Bundles a bottom button's title, arrow flag, and optional image name and side.
 */
package se.caldevio.android.kotlin.flow.steps

class BottomButtonConfig(val title : String, val hasArrow : Boolean, val imageName : String?, val imageSide: String?)
