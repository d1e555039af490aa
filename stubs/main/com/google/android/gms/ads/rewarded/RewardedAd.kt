// Stand-in for the Google Mobile Ads SDK's rewarded ad (see MobileAdsStandIn.kt).
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.RewardItem
import com.google.android.gms.ads.StandInAdNetwork

class RewardedAd private constructor(adUnitId: String) : FullScreenAd(adUnitId) {

    /**
     * The activity is ignored and the reward is always type "reward", amount 1, unlike the SDK.
     */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) =
        StandInAdNetwork.show(this, fullScreenContentCallback) { listener.onUserEarnedReward(RewardItem("reward", 1)) }

    companion object {
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, callback: RewardedAdLoadCallback) =
            StandInAdNetwork.load(adUnitId, RewardedAd(adUnitId), callback)
    }
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()
