/*
 * Runs the Play in-app review flow for an Activity in two asynchronous steps: it requests a
 * ReviewInfo, and on success launches the review flow with it. The listener fires when the
 * launched flow completes, whatever its outcome. If the request itself fails, the error is only
 * logged and the listener is never invoked, so callers cannot rely on it for cleanup.
 */
package net.dravalix.cruise.review

import android.app.Activity
import android.util.Log

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.gms.tasks.Task

class ReviewHelper(private val activity: Activity) : ReviewInterface {
    /**
     * The instance method forwards to the companion function, using the activity given at
     * construction.
     */
    override fun requestReviewFlow(callback: ReviewCallback) = requestReviewFlow(activity, callback)

    companion object {
        fun requestReviewFlow(activity: Activity, listener: ReviewCallback) {
            val manager = ReviewManagerFactory.create(activity)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { task: Task<ReviewInfo> ->
                if (task.isSuccessful) {
                    Log.i("ReviewHelper", "Review task isSuccessful: true")
                    // We got the ReviewInfo object
                    val reviewInfo = task.result
                    val flow = manager.launchReviewFlow(activity, reviewInfo)
                    flow.addOnCompleteListener {
                        listener.onReviewFlowFinished()
                    }
                } else {
                    // There was some problem, log it.
                    Log.e("ReviewHelper", "Review task isSuccessful: false", task.exception)
                }
            }
        }
    }
}
