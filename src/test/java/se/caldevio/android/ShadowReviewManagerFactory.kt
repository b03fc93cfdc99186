package se.caldevio.android

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Google Play's in-app review, a service of the Play Store app, which the host has not: the manager the app gets is
 * the review library's own FakeReviewManager (its review card shows nothing), and each activity a review flow is
 * launched over is kept in [launched], where the Play Store would show its card.
 */
@Implements(ReviewManagerFactory::class)
class ShadowReviewManagerFactory {
    companion object {
        val launched = ArrayList<Activity>()

        @JvmStatic
        @Implementation
        fun create(context: Context): ReviewManager = object : FakeReviewManager(context) {
            override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> =
                super.launchReviewFlow(activity, reviewInfo).also { launched.add(activity) }
        }
    }
}
