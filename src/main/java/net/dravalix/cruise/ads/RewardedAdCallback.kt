/*
 * Lists the outcomes of a rewarded request; onReward arrives apart from the show and dismiss
 * events.
 */
package net.dravalix.cruise.ads

interface RewardedAdCallback {
	fun onAdCancelled()
	fun onAdNotLoadedYet()
	fun onAdFailedToShow()
	fun onReward()
	fun onShowed()
}
