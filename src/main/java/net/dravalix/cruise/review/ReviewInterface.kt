/*
 * Platform hook for starting a review flow, implemented by ReviewHelper.
 */
package net.dravalix.cruise.review

interface ReviewInterface {
    fun requestReviewFlow(callback: ReviewCallback)
}
