/*
 * Defines requests for rewarded and interstitial ads, with outcomes reported through callback
 * objects.
 */
package net.dravalix.cruise.ads

interface AdMangerInterface {
    fun requestRewardedAd(callback: RewardedAdCallback)
    fun requestInterstitialAd(callback: InterstitialAdCallback)
}
