/*
 * Passes ad requests to the game core's ad resolver. Interstitial requests go through only when a
 * counter stored in the data repository allows. Trace: stored 0 gives notNow and stores 1; 1 gives
 * notNow and stores 2; 2 resets to 0 and requests, so one call in three reaches the resolver.
 */
package net.dravalix.cruise.ads

import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.util.log.logDebug

object CoreAdManager {

    fun requestRewardedAd(callback: RewardedAdCallback) {
        logDebug("requestRewardedAd")
        GdxGameCore.core.adResolver.requestRewardedAd(callback)
    }

    fun requestInterstitialAd(callback: InterstitialAdCallback) {
        logDebug("requestInterstitialAd")
        var adInterval = DataRepository.getInterstitialAdInterval()
        logDebug("Ad interval: $adInterval")
        if (adInterval >= 2) {
            // The counter resets before the request, even if the resolver then reports that no ad
            // is loaded.
            DataRepository.changeInterstitialAdInterval(0)
            GdxGameCore.core.adResolver.requestInterstitialAd(callback)
        } else {
            DataRepository.changeInterstitialAdInterval(++adInterval)
            callback.notNow()
        }
    }

    const val GIFT_REWARD_FROM = 10
    const val GIFT_REWARD_TO = 50

}
