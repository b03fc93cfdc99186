package se.caldevio.android.kotlin.common.ui

/**
 * Key for passing view parameters; sender and receiver must both use this constant or the value is
 * not found.
 */
const val VIEW_PARAMS = "VIEW_PARAMS"
