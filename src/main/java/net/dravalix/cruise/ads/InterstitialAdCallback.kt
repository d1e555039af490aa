/*
 * Lists the outcomes of an interstitial request, including notNow when the counter skips it.
 */
package net.dravalix.cruise.ads

interface InterstitialAdCallback {
	fun onDismissed()
	fun onShowed()
	fun onAdFailedToShow()
	fun onAdNotLoadedYet()
	fun notNow()
}
