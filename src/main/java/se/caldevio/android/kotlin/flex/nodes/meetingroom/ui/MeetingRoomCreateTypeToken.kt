/*
 * Same Guava token type for FlexFragmentData.MeetingRoom, also built from a given class.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.ui

import com.google.common.reflect.TypeToken
import se.caldevio.android.kotlin.flex.models.FlexFragmentData

class MeetingRoomCreateTypeToken(c: Class<*>) : TypeToken<FlexFragmentData.MeetingRoom>(c)
