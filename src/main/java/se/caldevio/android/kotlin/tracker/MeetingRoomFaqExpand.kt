/*
 * A StructuredEvent subclass holding one string property, question, fixed at construction.
 */
package se.caldevio.android.kotlin.tracker

class MeetingRoomFaqExpand(
    val question: String
) : StructuredEvent()
