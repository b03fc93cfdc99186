package se.caldevio.android.kotlin.flex.nodes.schedule

/**
 * Schedule data is a base class to encompass
 * the necessary data for schedule view.
 */
sealed class ScheduleData
