/*
 * Asks Google Play for an in-app review: review info is requested asynchronously, and only if that
 * succeeds is the review flow launched over the given activity; either failure is logged remotely
 * at info level.
 */
package se.caldevio.android.kotlin.common.store

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory
import se.caldevio.android.kotlin.common.log.RemoteLog

fun requestStoreReview(activity: Activity) {
    val manager = ReviewManagerFactory.create(activity)
    val request = manager.requestReviewFlow()
    request.addOnCompleteListener { task ->
        if (task.isSuccessful) {
            val reviewInfo = task.result
            manager.launchReviewFlow(activity, reviewInfo).addOnFailureListener {
                RemoteLog.i("StoreReview", "Failed to launch review flow.")
            }
        } else {
            RemoteLog.i("StoreReview", "Failed to request review flow.")
        }
    }
}
