// Stand-in for the Google Mobile Ads SDK's interstitial ad (see MobileAdsStandIn.kt).
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.StandInAdNetwork

/**
 * Load ignores the context and request, and show ignores the activity, unlike the SDK.
 */
class InterstitialAd private constructor(adUnitId: String) : FullScreenAd(adUnitId) {

    fun show(activity: Activity) = StandInAdNetwork.show(this, fullScreenContentCallback, null)

    companion object {
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, callback: InterstitialAdLoadCallback) =
            StandInAdNetwork.load(adUnitId, InterstitialAd(adUnitId), callback)
    }
}

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
