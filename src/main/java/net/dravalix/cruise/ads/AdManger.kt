/*
 * Loads and shows one rewarded ad and one interstitial ad through the Google Mobile Ads SDK,
 * keeping at most one of each in a field. Each request either reports that no ad is ready and
 * starts a load, or sets a full-screen callback and shows the stored ad on the UI thread. Show
 * events go to the caller's callback. After a show or a failed show, the field is cleared and a
 * new load starts. All SDK calls need an Activity taken from the launcher's app.
 */
package net.dravalix.cruise.ads

import android.app.Activity
import android.util.Log
import com.badlogic.gdx.backends.android.AndroidApplication
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import net.dravalix.cruise.AndroidLauncher

/**
 * Holds one loaded rewarded ad and one loaded interstitial ad. Loading of both starts at
 * construction, and each ad is dropped once shown, or once it fails to show, so the next one can
 * load.
 */
class AdManger : AdMangerInterface {

    private val logTag: String = AdManger::class.java.simpleName
    /**
     * Null while no interstitial is loaded or after one has shown; requestInterstitialAd checks
     * this to choose between showing and loading.
     */
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Null while no rewarded ad is loaded or after one has shown or failed to show;
     * requestRewardedAd checks it the same way.
     */
    private var mRewardedAd: RewardedAd? = null

    /**
     * Both loads start as soon as the object is built. If no Activity exists yet, neither starts,
     * and the first request for each kind starts it instead.
     */
    init {
        prepareRewardedAd()
        prepareInterstitialAd()
    }

    private fun prepareRewardedAd() {
        val adRequest = AdRequest.Builder().build()
        // The load is started on the UI thread, and its result arrives later in the load callback,
        // which sets or clears the field.
        withActivity { activity ->
            activity.runOnUiThread {
                RewardedAd.load(activity, "REWARDED_AD_UNIT_ID", adRequest, object :
                    RewardedAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.e(logTag, "Failed to load Rewarded Ad: ${adError.message}")
                        mRewardedAd = null
                    }

                    override fun onAdLoaded(rewardedAd: RewardedAd) {
                        Log.d(logTag, "Rewarded ad loaded")
                        mRewardedAd = rewardedAd
                    }
                })
            }
        }
    }

    private fun prepareInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        withActivity { activity ->
            activity.runOnUiThread {
                InterstitialAd.load(activity,
                    "INTERSTITIAL_AD_UNIT_ID",
                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            Log.e(logTag, "Failed to load Interstitial Ad: ${adError.message}")
                        }

                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            Log.d(logTag, "Interstitial ad loaded")
                            mInterstitialAd = interstitialAd
                        }
                    })
            }
        }
    }

    override fun requestRewardedAd(callback: RewardedAdCallback) {
        // With no stored ad, a load starts and the caller is told at once. The caller gets no
        // further callback for this request, so it must ask again after loading ends.
        if (mRewardedAd == null) {
            prepareRewardedAd()
            callback.onAdNotLoadedYet()
            return
        }

        // This callback is set before show so that each show event of this ad reaches this
        // request's caller.
        mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(logTag, "onAdDismissedFullScreenContent")
                // This is called on every dismissal, including after onReward has already fired.
                callback.onAdCancelled()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.d(logTag, "onAdFailedToShowFullScreenContent")
                // An ad that failed to show is dropped, and a new one starts loading.
                mRewardedAd = null
                callback.onAdFailedToShow()
                prepareRewardedAd()
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(logTag, "onAdShowedFullScreenContent")
                mRewardedAd =
                    null // Set ad reference to null so you don't show the ad a second time.
                callback.onShowed()
                prepareRewardedAd()
            }
        }

        withActivity { activity ->
            activity.runOnUiThread {
                // The field is read again when the UI thread runs this, so if it was cleared by
                // then, nothing shows. onReward comes from this listener, apart from the show and
                // dismiss events.
                mRewardedAd?.show(activity, OnUserEarnedRewardListener { _ ->
                    Log.d(logTag, "reward received")
                    callback.onReward()
                })
            }
        }
    }

    override fun requestInterstitialAd(callback: InterstitialAdCallback) {
        // Same pattern as the rewarded path: start a load and report that no ad is ready yet.
        if (mInterstitialAd == null) {
            prepareInterstitialAd()
            callback.onAdNotLoadedYet()
            return
        }

        mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(logTag, "Interstitial Ad was dismissed")
                callback.onDismissed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.d(logTag, "Interstitial Ad failed to show")
                mInterstitialAd = null
                callback.onAdFailedToShow()
                prepareInterstitialAd()
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(logTag, "Interstitial Ad showed fullscreen content")
                callback.onShowed()
                mInterstitialAd = null
                prepareInterstitialAd()
            }
        }

        withActivity { activity ->
            activity.runOnUiThread {
                mInterstitialAd?.show(activity)
            }
        }
    }

    /**
     * Runs the block only when the launcher's app exists and its context is an Activity. Otherwise
     * the call is skipped without notice, so no load or show happens.
     */
    private fun withActivity(block: (Activity) -> Unit) {
        val app: AndroidApplication? = AndroidLauncher.app
        val activity: Activity? = app?.context as? Activity
        if (activity != null) {
            block(activity)
        }
    }

}
