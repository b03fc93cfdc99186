package se.caldevio.android.kotlin.survey

/**
 * The two directions, forward and backward, used within the survey package.
 */
enum class Direction { FORWARD, BACKWARD }
