/*
 * Guava type token for FlexFragmentData.MeetingRoom, built against the class passed in.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.ui

import com.google.common.reflect.TypeToken
import se.caldevio.android.kotlin.flex.models.FlexFragmentData

class MeetingRoomArgsTypeToken(c: Class<*>) : TypeToken<FlexFragmentData.MeetingRoom>(c)
