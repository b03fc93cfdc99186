/*
 * Holds a single FlexNavigation value as an internal immutable data record.
 */
package se.caldevio.android.kotlin.survey

import se.caldevio.android.kotlin.flex.models.FlexNavigation

internal data class SubmitResponse(
    val navigation: FlexNavigation
)
