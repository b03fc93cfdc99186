package se.caldevio.android.kotlin.flex

/**
 * DEFAULT has no documented outcome here, unlike SHOW and HIDE.
 */
enum class ActionBarBackBehaviour {
    /**
     * The back button will be shown in the action bar
     */
    SHOW,

    /**
     * The back button will never be shown
     */
    HIDE,

    DEFAULT
}
