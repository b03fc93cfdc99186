package se.caldevio.android.kotlin.survey

import com.google.gson.annotations.SerializedName

import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.survey.question.model.graph.GraphSurvey

/**
 * Gson-mapped survey configuration: a required save call plus an optional question graph and
 * navigation title, read from snake_case JSON names.
 */
internal data class AppSurveyConfig (
    @SerializedName("save_call") val saveCall: FlexHttpCall,
    @SerializedName("graph") val graph: GraphSurvey?,
    @SerializedName("navigation_title") val navigationTitle: String?
)
