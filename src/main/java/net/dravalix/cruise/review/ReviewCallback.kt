/*
 * Single-method callback, invoked after a launched review flow completes.
 */
package net.dravalix.cruise.review

fun interface ReviewCallback {
    fun onReviewFlowFinished()
}
