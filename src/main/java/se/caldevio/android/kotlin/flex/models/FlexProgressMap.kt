package se.caldevio.android.kotlin.flex.models

data class FlexProgressMap(
    val segments: List<Segment>
) {
    /**
     * From and to carry no range or order check here.
     */
    data class Segment(
        /**
         * The id of the node associated with this segment.
         * */
        val nodeId: String,
        val from: Double,
        val to: Double
    )
}
