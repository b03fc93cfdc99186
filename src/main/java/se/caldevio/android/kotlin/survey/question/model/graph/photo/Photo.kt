package se.caldevio.android.kotlin.survey.question.model.graph.photo

import android.net.Uri

import se.caldevio.android.kotlin.event.StateEvent

/**
 * Editable photo model, to handle adding and removing photos from a question.
 */
class Photo(var uri: Uri) {
    /**
     * Unique image code, exchanged to the server.
     */
    var code: String? = null

    /**
     * Set only from a thumbnail event. update() leaves it unchanged.
     */
    var isEncrypted = false

    /**
     * Starts IDLE. The question counts as uploading until every photo reaches SUCCESS.
     */
    var state: StateEvent.State = StateEvent.State.IDLE
}
