/*
 * Forwards every review request to the reviewResolver held by GdxGameCore.core.
 */
package net.dravalix.cruise.review

import net.dravalix.cruise.GdxGameCore

object Reviewer {
    fun requestReview(callback: ReviewCallback) {
        GdxGameCore.core.reviewResolver.requestReviewFlow(callback)
    }
}
