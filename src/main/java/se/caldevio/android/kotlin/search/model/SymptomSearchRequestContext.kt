/*
 * Two snake_case JSON fields of search context; care_type may be null.
 */
package se.caldevio.android.kotlin.search.model

import com.google.gson.annotations.SerializedName

data class SymptomSearchRequestContext(
    @SerializedName("is_child") val isChild: Boolean,
    @SerializedName("care_type") val careType: Int?
)
