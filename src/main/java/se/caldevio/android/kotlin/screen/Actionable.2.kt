package se.caldevio.android.kotlin.screen

/**
 * Distinct values, so onActivityResult can tell these codes apart. DISMISS_ACTION_CODE is passed
 * to setResult as a result code; the others are request codes.
 */
const val VIEW_ACTION_CODE = 11254
const val DISMISS_ACTION_CODE = 11255
const val SEARCH_STRING_RESULT_CODE = 11256
