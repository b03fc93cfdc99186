/*
 * A flex node that pairs the id given to FlexNode with an HTTP call.
 */
package se.caldevio.android.kotlin.flex.models

import se.caldevio.android.kotlin.common.network.FlexHttpCall

class FlexSurveyNode(id: String, val call: FlexHttpCall) : FlexNode(id)
