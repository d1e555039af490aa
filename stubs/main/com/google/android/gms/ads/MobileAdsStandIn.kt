// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served and
// needs Google's ad servers. Only the members that AdManger calls are here. Ads load and show at
// once on the main looper; a test may make the next load or show fail through StandInAdNetwork.
package com.google.android.gms.ads

import android.os.Handler
import android.os.Looper

/** The stand-in's ad network: what it served, and the failures a test asked for. */
object StandInAdNetwork {
    var failNextLoad = false
    var failNextShow = false
    val shown = mutableListOf<String>()

    internal fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    internal fun <T> load(adUnitId: String, ad: T, callback: AdLoadCallback<T>) = post {
        if (failNextLoad) {
            failNextLoad = false
            callback.onAdFailedToLoad(LoadAdError("No fill for $adUnitId"))
        } else {
            callback.onAdLoaded(ad)
        }
    }

    /**
     * Shown, then the reward (for a rewarded ad), then the dismissal, as a full-screen ad reports them. An ad that
     * failed to show fails again on every later show.
     */
    internal fun show(ad: FullScreenAd, callback: FullScreenContentCallback?, reward: (() -> Unit)?) = post {
        val adUnitId = ad.adUnitId
        if (failNextShow || ad.failed) {
            failNextShow = false
            ad.failed = true
            callback?.onAdFailedToShowFullScreenContent(AdError("Ad $adUnitId failed to show"))
        } else {
            shown += adUnitId
            callback?.onAdShowedFullScreenContent()
            reward?.invoke()
            callback?.onAdDismissedFullScreenContent()
        }
    }
}

open class AdError(val message: String)

class LoadAdError(message: String) : AdError(message)

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

class RewardItem(val type: String, val amount: Int)

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}

/** What both kinds of full-screen ad share. */
abstract class FullScreenAd(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    internal var failed = false
}
